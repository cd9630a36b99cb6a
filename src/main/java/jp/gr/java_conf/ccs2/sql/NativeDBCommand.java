package jp.gr.java_conf.ccs2.sql;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * DB固有のSQLコマンドをラップする
 */
public interface NativeDBCommand {
	/**
	 * @return このインスタンスが適用されるDBの名前
	 */
	public String getDBName ();
	/**
	 * @param tables テーブルのリスト まとめてロックする場合、dbによって順序が
	 *               関係する場合もあるので注意 通常MySQLなどでは書き込み禁止で
	 *               ロックするテーブルをまず最初に持ってくる
	 * @param isReadLock trueはread lock :: falseはwrite lock
	 */
	public void lockTables (Statement stat, String[] tables, boolean isReadLock) throws SQLException;
	/**
	 * @param tables テーブル名
	 */
	public void unlockTables (Statement stat, String[] tables) throws SQLException;
	/**
	 * @return 引数をエスケープしたStringを返す
	 * @param str 元文字列
	 */
    public String escape (String str);
}

/*
 * MySQL/MariaDB forms of the table-lock and escape commands behind NativeDBCommand.
 */
package jp.gr.java_conf.ccs2.sql;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * MySQL(MariaDB)固有のSQLコマンド
 */
public class MySQLCommand implements NativeDBCommand {
	public String getDBName () {
		return "MySQL";
	}
	public void lockTables (Statement stat, String[] tables, boolean isReadLock) throws SQLException {
		String mode = isReadLock ? " READ" : " WRITE";
		// Builds one statement for all tables, e.g. {"a","b"} with a read lock gives LOCK TABLES a
		// READ, b READ.
		StringBuffer sql = new StringBuffer ("LOCK TABLES ");
		for (int i=0; i<tables.length; i++) {
			if (i > 0) sql.append (", ");
			sql.append (tables[i]).append (mode);
		}
		stat.executeUpdate (sql.toString ());
	}
	public void unlockTables (Statement stat, String[] tables) throws SQLException {
		// Releases every lock the session holds; the tables argument is not used.
		stat.executeUpdate ("UNLOCK TABLES");
	}
	public String escape (String str) {
		return JDBCUtil.defaultEscape (str);
	}
}

/*
 * Turns query rows into text by substituting each column's value into a layout template,
 * optionally passing the value through a per-column java.text.Format. The connection overload runs
 * the query itself through DBAccessContext with a LocalAccess and returns what that access
 * collected.
 */
package jp.gr.java_conf.ccs2.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.Format;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jp.gr.java_conf.ccs2.util.StringUtil;

/**
 * 問い合わせの結果行をレイアウトに従って文字列にする
 * <p>レイアウトの{カラム名}(小文字)がその行の値に置き換わる</p>
 */
public class SQL2String {
	/**
	 * @param transformers カラム名からその値を文字列にするjava.text.Formatへのマップ
	 * @return 一行ごとの文字列
	 */
	public static String[] layoutData (String layout, ResultSet set, Map transformers)
		throws SQLException {
		Vector lines = new Vector ();
		// One map is reused across rows and filled by row2map for each row.
		HashMap map = new HashMap ();
		while (set.next ()) {
			JDBCUtil.row2map (set, map);
			String line = layout;
			for (Iterator it = map.keySet ().iterator (); it.hasNext ();) {
				String column = (String)it.next ();
				Object value = map.get (column);
				Format format = transformers == null ? null : (Format)transformers.get (column);
				String text = "";
				// A NULL column replaces its placeholder with an empty string, and the formatter
				// is applied only to non-null values.
				if (value != null)
					text = format == null ? value.toString () : format.format (value);
				// Placeholders naming columns absent from the row stay in the line unchanged.
				line = StringUtil.replace (line, "{" + column + "}", text);
			}
			lines.addElement (line);
		}
		String[] results = new String[lines.size ()];
		lines.copyInto (results);
		return results;
	}

	public static String[] layoutData (Connection con, String sql, String layout, Map transformers) {
		LocalAccess access = new LocalAccess (transformers, sql, layout);
		new DBAccessContext (con).doAccess (access);
		return access.getResultString ();
	}
}

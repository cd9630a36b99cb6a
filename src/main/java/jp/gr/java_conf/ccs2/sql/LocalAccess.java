/*
 * Runs one fixed query and keeps the rows formatted by SQL2String.layoutData with the given layout
 * and transformers; getResultString returns null until access has run.
 */
package jp.gr.java_conf.ccs2.sql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

class LocalAccess implements DBAccess {
	String[] results;
	Map ltransformers;
	String sql;
	String layout;
	LocalAccess (Map transformers, String asql, String alayout) {
		ltransformers = transformers;
		sql = asql;
		layout = alayout;
	}
	String[] getResultString () {
		return results;
	}
	public void access (Statement stat) throws SQLException {
        ResultSet set = stat.executeQuery (sql);
        results = SQL2String.layoutData (layout, set, ltransformers);
    }
	public void exceptionHandler (SQLException e) {
		e.printStackTrace ();
	}
}

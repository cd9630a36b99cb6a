/*
 * Partial DBAccess whose exception handling prints the stack trace.
 */
package jp.gr.java_conf.ccs2.sql;

import java.sql.SQLException;

public abstract class DBAccessClass implements DBAccess {
	public void exceptionHandler (SQLException e) {
		e.printStackTrace ();
	}
}

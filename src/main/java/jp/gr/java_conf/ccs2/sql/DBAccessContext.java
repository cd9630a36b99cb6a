/*
 * Runs DBAccess callbacks against one held Connection, building a Statement for each run and
 * passing SQLExceptions to a client's exceptionHandler instead of throwing them. Methods ending in
 * AtOnce close the connection when done, so initConnection must supply a new one before the
 * context is used again. The transactional methods turn off auto-commit, lock tables through the
 * NativeDBCommand chosen for the database, run the clients, then unlock and commit.
 */
package jp.gr.java_conf.ccs2.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class DBAccessContext {
	private Connection connection;
	/**
	 * When set, each run gets a PreparedStatement for this SQL instead of a plain Statement.
	 */
	private String preparedSql = null;
	public DBAccessContext () {
	}
	public DBAccessContext (Connection connection) {
		initConnection (connection);
	}
	public void initConnection (Connection con) {
		connection = con;
	}
	public void setPreparedSql (String sql) {
		preparedSql = sql;
	}
	private Statement getStatement () throws SQLException {
		if (preparedSql == null)
			return connection.createStatement ();
		else
			return connection.prepareStatement (preparedSql);
	}
	/**
	 * The statement is closed in finally even if access fails; the connection stays open.
	 */
	public void doAccess (DBAccess client) {
		Statement stat = null;
		try {
			stat = getStatement ();
			client.access (stat);
		} catch (SQLException e) {
			client.exceptionHandler (e);
		} finally {
			try {
				if (stat != null) stat.close ();
			} catch (SQLException e) {
				client.exceptionHandler (e);
			}
		}
	}
	public void doAccessAtOnce (DBAccess client) {
		doAccessAtOnce (new DBAccess[] { client });
	}
	/**
	 * Each client gets its own statement through doAccess, so one client's failure is handled and
	 * the loop continues; close errors go to the first client.
	 */
	public void doAccessAtOnce (DBAccess[] clients) {
		if (clients == null || clients.length == 0) return;
		try {
			for (int i=0; i<clients.length; i++) {
				doAccess (clients[i]);
			}
		} finally {
			try {
				if (connection != null && ! connection.isClosed ())
					connection.close ();
			} catch (SQLException e) {
				clients[0].exceptionHandler (e);
			}
		}
	}
	public void doTransactionAccessAtOnce (DBAccess client, String[] tables) {
		doTransactionAccessAtOnce (new DBAccess[] { client }, tables);
	}
	/**
	 * All clients share one statement under read locks; on failure it rolls back and unlocks, and
	 * finally restores auto-commit but leaves the connection open.
	 */
	public void doTransactionAccess (DBAccess[] clients, String[] tables) {
		if (clients == null || clients.length == 0) return;
		Statement stat = null;
		NativeDBCommand dbc = null;
		try {
			connection.setAutoCommit (false);
			dbc = JDBCUtil.getNativeDBCommand (connection);
			stat = getStatement ();
			dbc.lockTables (stat, tables, true);
			for (int i=0; i<clients.length; i++) {
				clients[i].access (stat);
			}
			dbc.unlockTables (stat, tables);
			connection.commit ();
		} catch (SQLException e) {
			if (dbc != null && stat != null)
				try {
					connection.rollback ();
					dbc.unlockTables (stat, tables);
				} catch (SQLException q) {
					clients[0].exceptionHandler (q);
				}
			clients[0].exceptionHandler (e);
		} finally {
			try {
				if (stat != null) stat.close ();
				connection.setAutoCommit (true);
			} catch (SQLException e) {
				clients[0].exceptionHandler (e);
			}
		}
	}
	public void doTransactionAccessAtOnce (DBAccess[] clients, String[] tables) {
		try {
			doTransactionAccess (clients, tables);
		} finally {
			try {
				if (connection != null && ! connection.isClosed ())
					connection.close ();
			} catch (SQLException e) {
				clients[0].exceptionHandler (e);
			}
		}
	}

	/**
	 * Takes write locks for a single client; on failure it rolls back, and the statement and
	 * connection are closed in finally.
	 */
	public void doLockedAccessAtOnce (DBAccess client, String[] tables) {
		Statement stat = null;
		NativeDBCommand dbc = null;
		try {
			dbc = JDBCUtil.getNativeDBCommand (connection);
			stat = getStatement ();
			connection.setAutoCommit (false);
			dbc.lockTables (stat, tables, false);
			client.access (stat);
			dbc.unlockTables (stat, tables);
			connection.commit ();
		} catch (SQLException e) {
			if (dbc != null && stat != null)
				try {
					connection.rollback ();
				} catch (SQLException q) {
					client.exceptionHandler (q);
				}
			client.exceptionHandler (e);
		} finally {
			try {
				if (stat != null) stat.close ();
				if (connection != null && ! connection.isClosed ()) connection.close ();
			} catch (SQLException e) {
				client.exceptionHandler (e);
			}
		}
	}

	/**
	 * Close failures go to the given client's handler; the no-argument form prints them.
	 */
	public void closeConnection (DBAccess client) {
		try {
			connection.close ();
		} catch (SQLException e) {
			client.exceptionHandler (e);
		}
	}
	public void closeConnection () {
		try {
			connection.close ();
		} catch (SQLException e) {
			e.printStackTrace ();
		}
	}
}

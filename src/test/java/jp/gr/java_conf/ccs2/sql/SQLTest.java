/*
 * Runs the sql package against a live MariaDB. Each test rebuilds a book table with two rows and
 * an empty shelf table. It then drives DBAccessContext with Client objects that log the statement
 * kind, each query's first value and any SQLException into one shared list. Assertions read that
 * list by position, so the order of entries is what is checked. The AtOnce calls are expected to
 * close the connection and the others to leave it open. count opens its own connection, so it sees
 * only what was committed.
 */
package jp.gr.java_conf.ccs2.sql;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** needs the MariaDB database ccs2 and its user ccs2/ccs2 on localhost (see README) */
public class SQLTest {
	Connection con;
	ArrayList log = new ArrayList ();

	static Connection connect () throws SQLException {
		assertTrue (JDBCUtil.registDriver ("org.mariadb.jdbc.Driver"));
		return DriverManager.getConnection ("jdbc:mariadb://localhost:3306/ccs2", "ccs2", "ccs2");
	}

	@Before
	public void setUp () throws SQLException {
		con = connect ();
		Statement stat = con.createStatement ();
		// Dropping first makes every test start from the same two book rows, one of them with a
		// NULL price.
		stat.execute ("DROP TABLE IF EXISTS book, shelf");
		stat.execute ("CREATE TABLE book (id INT, Title VARCHAR(40), price INT) ENGINE=InnoDB");
		stat.execute ("CREATE TABLE shelf (id INT) ENGINE=InnoDB");
		stat.execute ("INSERT INTO book VALUES (1, 'Java', 1200), (2, 'SQL', NULL)");
		stat.close ();
	}

	@After
	public void tearDown () throws SQLException {
		if (! con.isClosed ()) con.close ();
	}

	/** a client that runs its sql and logs what it saw */
	class Client extends DBAccessClass {
		String[] sqls;
		Client (String[] s) {
			sqls = s;
		}
		public void access (Statement stat) throws SQLException {
			log.add (stat instanceof PreparedStatement ? "prepared" : "statement");
			for (int i=0; i<sqls.length; i++) {
				// execute returns true only for queries; the first column of the first row is
				// logged, and updates log nothing.
				if (stat.execute (sqls[i])) {
					ResultSet rs = stat.getResultSet ();
					rs.next ();
					log.add (rs.getString (1));
				}
			}
		}
		/**
		 * Logs the exception so a test can find it at its position in the list.
		 */
		public void exceptionHandler (SQLException e) {
			log.add (e);
		}
	}

	int count (String sql) throws SQLException {
		Connection c = connect ();
		ResultSet rs = c.createStatement ().executeQuery (sql);
		rs.next ();
		int n = rs.getInt (1);
		c.close ();
		return n;
	}

	@Test
	public void accessAtOnceRunsClientsInOrderAndCloses () throws SQLException {
		// Two clients share one call, and the log shows each got a plain Statement and ran in
		// array order.
		new DBAccessContext (con).doAccessAtOnce (new DBAccess[] {
			new Client (new String[] { "SELECT title FROM book WHERE id=1" }),
			new Client (new String[] { "SELECT title FROM book WHERE id=2" }) });
		assertEquals ("[statement, Java, statement, SQL]", log.toString ());
		assertTrue (con.isClosed ());

		con = connect ();
		DBAccessContext ctx = new DBAccessContext (con);
		// With a prepared SQL set, the client receives a PreparedStatement and binds the parameter
		// itself.
		ctx.setPreparedSql ("SELECT price FROM book WHERE id=?");
		ctx.doAccess (new DBAccessClass () {
			public void access (Statement stat) throws SQLException {
				PreparedStatement ps = (PreparedStatement)stat;
				ps.setInt (1, 1);
				ResultSet rs = ps.executeQuery ();
				rs.next ();
				log.add (rs.getString (1));
			}
		});
		// Entries 0 to 3 came from the first call, so the price is entry 4.
		assertEquals ("1200", log.get (4));
		assertFalse (con.isClosed ());
	}

	@Test
	public void transactionAccessReadsUnderReadLocks () throws SQLException {
		// Both tables are read-locked: the counts 2 and 0 are logged at 1 and 2, and entry 3 is
		// the second client's statement kind.
		new DBAccessContext (con).doTransactionAccessAtOnce (new DBAccess[] {
			new Client (new String[] { "SELECT count(*) FROM book", "SELECT count(*) FROM shelf" }),
			new Client (new String[] { "INSERT INTO shelf VALUES (1)" }) },
			new String[] { "book", "shelf" });
		assertEquals ("statement", log.get (0));
		assertEquals ("2", log.get (1));
		assertEquals ("0", log.get (2));
		// the READ lock refuses the second client's write, and the first client is told
		assertTrue (log.get (4) instanceof SQLException);
		assertTrue (con.isClosed ());
		// Seen from another connection, shelf is still empty after the refused insert.
		assertEquals (0, count ("SELECT count(*) FROM shelf"));

		// on an open connection a failed access leaves no lock and auto-commit back on
		con = connect ();
		DBAccessContext ctx = new DBAccessContext (con);
		// The failing client logs its kind at 5 and the exception at 6.
		ctx.doTransactionAccess (new DBAccess[] { new Client (new String[] { "INSERT INTO shelf VALUES (1)" }) },
			new String[] { "shelf" });
		assertTrue (log.get (6) instanceof SQLException);
		assertTrue (con.getAutoCommit ());
		// A plain access afterwards adds two entries, and its insert is visible from another
		// connection.
		ctx.doAccess (new Client (new String[] { "INSERT INTO book (id) VALUES (3)" }));
		assertEquals (8, log.size ());
		assertEquals (3, count ("SELECT count(*) FROM book"));
	}

	@Test
	public void lockedAccessWritesAndRollsBack () throws SQLException {
		// A locked write commits, and the new row is counted from a separate connection.
		new DBAccessContext (con).doLockedAccessAtOnce (
			new Client (new String[] { "INSERT INTO shelf VALUES (1)" }), new String[] { "shelf" });
		assertEquals (1, count ("SELECT count(*) FROM shelf"));
		assertTrue (con.isClosed ());

		con = connect ();
		// The second insert fails on a missing table, and the first insert in the same access must
		// not survive.
		new DBAccessContext (con).doLockedAccessAtOnce (
			new Client (new String[] { "INSERT INTO shelf VALUES (2)", "INSERT INTO nowhere VALUES (3)" }),
			new String[] { "shelf" });
		// Entries 0 and 1 are the two statement kinds, so the exception is at 2.
		assertTrue (log.get (2) instanceof SQLException);
		assertEquals (0, count ("SELECT count(*) FROM shelf WHERE id=2"));
		assertTrue (con.isClosed ());
	}

	@Test
	public void jdbcUtil () throws SQLException {
		// A scrollable result set lets getRowNumber count the two rows, and next still reaches a
		// row afterwards.
		Statement stat = con.createStatement (ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = stat.executeQuery ("SELECT * FROM book ORDER BY id");
		assertEquals (2, JDBCUtil.getRowNumber (rs));
		assertTrue (rs.next ());
		HashMap map = new HashMap ();
		JDBCUtil.row2map (rs, map);
		// row2map keys are lower-case column names, so Title is found as title, and all three
		// columns are present.
		assertEquals ("Java", map.get ("title"));
		assertEquals (3, map.size ());

		assertEquals (Types.VARCHAR, JDBCUtil.getColumnType (con, "book", "Title"));
		assertTrue (JDBCUtil.isCharTypeColumn (con, "book", "Title"));
		assertFalse (JDBCUtil.isCharTypeColumn (con, "book", "price"));
		try {
			JDBCUtil.getColumnType (con, "book", "author");
			fail ();
		} catch (SQLException e) {
			assertTrue (e.getMessage ().startsWith ("No such column"));
		}

		// A character column value comes back quoted with its quote and backslash escaped, and a
		// numeric one comes back unquoted; a non-number such as 1,200 is rejected.
		String title = JDBCUtil.makeSqlConstant (stat, "book", "Title", "O'Reilly\\100");
		assertEquals ("'O\\'Reilly\\\\100'", title);
		assertEquals ("3", JDBCUtil.makeSqlConstant (con, "book", "price", "3"));
		try {
			JDBCUtil.makeSqlConstant (con, "book", "price", "1,200");
			fail ();
		} catch (SQLException e) {
			assertEquals ("Not a number [1,200]", e.getMessage ());
		}
		// Inserting the built constant and reading it back shows the escaped text returns
		// unchanged.
		stat.executeUpdate ("INSERT INTO book (id, title) VALUES (3, " + title + ")");
		rs = stat.executeQuery ("SELECT title FROM book WHERE id=3");
		rs.next ();
		assertEquals ("O'Reilly\\100", rs.getString (1));

		assertFalse (JDBCUtil.registDriver ("no.such.Driver"));
		assertTrue (JDBCUtil.getNativeDBCommand (stat) instanceof MySQLCommand);
		// defaultEscape puts a backslash before % too.
		assertEquals ("100\\% plain", JDBCUtil.defaultEscape ("100% plain"));
	}

	@Test
	public void sql2StringLaysOutRows () throws SQLException {
		HashMap transformers = new HashMap ();
		// Only price has a format, so 1200 becomes 1,200 yen, NULL prices stay empty, and other
		// columns use toString.
		transformers.put ("price", new DecimalFormat ("#,##0 yen"));
		String layout = "{id}:{title}:{price}";
		ResultSet rs = con.createStatement ().executeQuery ("SELECT * FROM book ORDER BY id");
		assertArrayEquals (new String[] { "1:Java:1,200 yen", "2:SQL:" },
			SQL2String.layoutData (layout, rs, transformers));
		// The connection overload runs the query itself, and with null transformers it leaves 1200
		// unformatted.
		assertArrayEquals (new String[] { "1:Java:1200", "2:SQL:" },
			SQL2String.layoutData (con, "SELECT * FROM book ORDER BY id", layout, null));
	}
}

/*
 * Static JDBC helpers that copy a row into a map, register drivers once, pick a database-specific
 * NativeDBCommand, count rows, look up column types and build SQL literals. Driver instances and
 * column types sit in static maps shared by all callers. makeSqlConstant asks getColumnType
 * whether a column is character-like, then either quotes and escapes the value or normalises it as
 * a number.
 */
package jp.gr.java_conf.ccs2.sql;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import jp.gr.java_conf.ccs2.util.StringUtil;

/**
 * JDBCのUtilityクラス
 * <pre>
    Statement stat = null;
    try {
        stat = con.createStatement ();
        ResultSet rs = stat.executeQuery ("select * from hoge");
        HashMap map = new HashMap ();
        while (rs.next ()) {
            JDBCUtil.row2map (rs, map);
            ......
        }
    } catch (SQLException e) {
        e.printStackTrace ();
    } finally {
        try {
            if (stat != null) stat.close ();
        } catch (SQLException e2) {
            e2.printStackTrace ();
        }
    }
 * </pre>
 * @see java.sql.ResultSet
 */
public class JDBCUtil {
	public static void row2map (ResultSet set, HashMap map) throws SQLException {
		// Clearing first lets one map be reused per row without keeping old columns; indexes are
		// 1-based, hence i+1, and names are lower-cased, so a later column differing only by case
		// overwrites an earlier one.
		map.clear ();
		ResultSetMetaData rsmd = set.getMetaData ();
		int cols = rsmd.getColumnCount ();
		for (int i=0; i<cols; i++) {
			String colName = rsmd.getColumnName (i+1).toLowerCase ();
			map.put (colName, set.getObject (i+1));
		}
	}

	private static Map driverMap = new HashMap ();
	private static ResourceBundle dbResource = null;

	public static boolean registDriver (String driverClassName) {
		// A stored driver instance marks the class as loaded, so later calls return true without
		// reflection.
		if (driverMap.get (driverClassName) != null)
			return true;
		try {
			driverMap.put (driverClassName, Class.forName (driverClassName).newInstance ());
		} catch (Exception e) {
			System.err.println ("Unable to load driver ["+driverClassName+"].");
			e.printStackTrace ();
			return false;
		}
		return true;
	}

	public static NativeDBCommand getNativeDBCommand (Statement stat) throws SQLException {
		return getNativeDBCommand (stat.getConnection ());
	}

	public static NativeDBCommand getNativeDBCommand (Connection con) throws SQLException {
		String name = con.getMetaData ().getDatabaseProductName ();
		// Spaces in the product name become underscores to form the bundle key, so product name A
		// B looks up key A_B.
		name = StringUtil.replace (name, " ", "_");
		// The bundle is loaded once and reused for every later lookup.
		if (dbResource == null)
			dbResource = ResourceBundle.getBundle ("jp.gr.java_conf.ccs2.sql.nativedb");
		String cname = "";
		try {
			cname = dbResource.getString (name);
			Class cls = Class.forName (cname);
			return (NativeDBCommand)(cls.newInstance ());
		} catch (MissingResourceException e) {
			System.err.println ("Missing DB class name ["+name+"]");
			e.printStackTrace ();
		} catch (InstantiationException e) {
			System.err.println ("InstantiationException ["+e.getMessage ()+"]");
			e.printStackTrace ();
		} catch (IllegalAccessException e) {
			System.err.println ("IllegalAccessException ["+e.getMessage ()+"]");
			e.printStackTrace ();
		} catch (ClassNotFoundException e) {
			System.err.println ("can not load the class ["+ cname +"]");
			e.printStackTrace ();
		}
		// Each lookup or instantiation failure is printed and ends here; escape catches this error
		// and falls back to defaultEscape.
		throw new InternalError ();
	}

	/**
	 * ResultSetの結果行数を返す
	 * @return ResultSetの結果行数 得られなければ0
	 */
	public static int getRowNumber (ResultSet rs) throws SQLException {
		if (rs == null) return 0;
	    // Needs a scrollable result set: it jumps to the last row to read its number, then rewinds
	    // before the first row so the caller can still iterate.
	    rs.last();
	    int rows = rs.getRow ();
	    rs.beforeFirst();
		return rows;
	}

	// Column type relatives
	private static HashMap tableMap = new HashMap ();

	/**
	 * カラムSQL種別を返す
	 * <p style="font-size:10pt">
	 * DatabaseMetaDataより内部的に調べて返す
	 * </p>
	 * @param con コネクション
	 * @param table テーブル名
	 * @param column カラム名
	 * @return java.sql.Typesの値
	 * @exception SQLException 該当カラムがない場合
	 * @see java.sql.Types
	 * @see java.sql.DatabaseMetaData#getColumns(String, String, String, String)
	 */
	public static int getColumnType (Connection con, String table, String column)
		throws SQLException {
		// Types are cached per table, then per column; only found columns are cached, so a missing
		// column queries metadata and throws each time.
		HashMap columnOfTable = (HashMap)tableMap.get (table);
		if (columnOfTable == null) {
			columnOfTable = new HashMap ();
			tableMap.put (table, columnOfTable);
		}
		Integer it = (Integer)columnOfTable.get (column);
		if (it != null)
			return it.intValue ();
		DatabaseMetaData meta = con.getMetaData ();
		// Table and column are passed as metadata patterns in the current catalog, and the first
		// matching row supplies the type.
		ResultSet rs = meta.getColumns (con.getCatalog (), null, table, column);
		if (rs.next ()) {
			int tp = rs.getInt ("DATA_TYPE");
			rs.close ();
			columnOfTable.put (column, new Integer (tp));
			return tp;
		} else {
			rs.close ();
			throw new SQLException ("No such column ... ["+table+"."+column+"]");
		}
	}

    public static boolean isCharTypeColumn (Connection con, String table, String column)
        throws SQLException {
        int type = getColumnType (con, table, column);
        // Date and time types count as character-like, so their values are quoted too.
        if (
            type == Types.VARCHAR ||
            type == Types.CHAR ||
            type == Types.TIME ||
            type == Types.TIMESTAMP ||
            type == Types.DATE ||
            type == Types.LONGVARCHAR) return true;
        return false;
    }

    public static String makeSqlConstant (Statement stat, String table, String column, String in)
        throws SQLException {
        return makeSqlConstant (stat.getConnection (), table, column, in);
    }

    public static String makeSqlConstant (Connection con, String table, String column, String in)
        throws SQLException {
        if (isCharTypeColumn (con, table, column))
            return "'" + escape (in, con) + "'";
        else
            try {
                // Numeric values pass through BigDecimal, so "007" becomes "7"; null stays null
                // and a non-number raises SQLException.
                return in == null ? in : new BigDecimal (in).toString ();
            } catch (NumberFormatException e) {
                throw new SQLException ("Not a number ["+in+"]");
            }
    }

	public static String escape (String in, Statement stat) {
		try {
			return escape (in, stat.getConnection ());
		} catch (SQLException e) {
			System.err.println ("SQLException : "+ e.getMessage ());
			return defaultEscape (in);
		}
	}

	/**
	 * Uses the database's native escaping, falling back to defaultEscape when the command cannot
	 * be obtained.
	 */
	public static String escape (String in, Connection con) {
		try {
			NativeDBCommand com = getNativeDBCommand (con);
			return com.escape (in);
		} catch (SQLException e) {
			System.err.println ("SQLException : "+ e.getMessage ());
			return defaultEscape (in);
		} catch (InternalError e) {
			return defaultEscape (in);
		}
	}

	/**
	 * Pairs by index with replaceChars: backslash, single quote and percent map to the same
	 * character preceded by a backslash.
	 */
	private static char[] orgChars = {'\\', '\'', '%'};
	private static String[] replaceChars = {"\\\\", "\\\'", "\\%"};

	public static String defaultEscape (String text) {
		return StringUtil.escape (text, orgChars, replaceChars);
	}
}

/*
 * Callback pair: access does its work on a supplied Statement, and exceptionHandler receives
 * SQLExceptions raised around it.
 */
package jp.gr.java_conf.ccs2.sql;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * データベースアクセスの抽象化
 */
public interface DBAccess {
    public void access (Statement stat)
        throws SQLException;
    public void exceptionHandler (SQLException e);
}

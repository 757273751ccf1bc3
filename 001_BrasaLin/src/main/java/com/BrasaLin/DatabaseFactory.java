package com.BrasaLin;

/**
 * Opens an SQL table store by name (a local one, or the server's).
 */
public class DatabaseFactory {
    /** Opens every store through the server's prefix, local ones too. */
    public static boolean enabled = false;

    public static JdbcDatabase open(boolean local, String name) throws Exception {
        return new JdbcDatabase(local, name);
    }
}

/*
 * Opens a JDBC connection to the named database when constructed and fills the inherited
 * DataSource fields: URL prefix, database name, full URL, the live connection and the connected
 * flag. The URL is built as prefix + database + a fixed suffix taken from the static string table.
 * Any failure during setup is printed, shown in an error dialog titled with the database name, and
 * ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class JdbcConnection extends DataSource
{
    private static final String[] strings;
    
    public JdbcConnection(final String database) throws Exception {
        try {
            super.urlPrefix = JdbcConnection.strings[3];
            super.database = database;
            super.url = String.valueOf(super.urlPrefix) + database;
            super.url = String.valueOf(super.url) + JdbcConnection.strings[2];
            super.connection = DriverManager.getConnection(super.url);
            // Auto-commit is off, so work done through this connection takes effect only when a
            // caller commits it.
            super.connection.setAutoCommit(false);
            super.connected = true;
        }
        catch (Exception exception) {
            //noinspection CallToPrintStackTrace,CallToPrintStackTrace
            exception.printStackTrace();
            JOptionPane.showMessageDialog(null, JdbcConnection.strings[1], String.valueOf(JdbcConnection.strings[0]) + database, JOptionPane.ERROR_MESSAGE);
            // Status 1 ends the whole JVM, so a failed connection never yields a constructed
            // instance.
            System.exit(1);
        }
    }
    
    static {
        final String[] encoded = { "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] charArray = encoded[n].toCharArray();
            for (int i = 0, length = charArray.length; i < length; i++) {
                // Each character is XORed with one of five key values, picked by its position
                // modulo 5, and the results fill the table read by the constructor.
                charArray[i] = (char)(charArray[i] ^ ((i % 5 == 0) ? 55 : ((i % 5 == 1) ? 31 : ((i % 5 == 2) ? 93 : ((i % 5 == 3) ? 99 : 125)))));
            }
            decoded[n] = new String(charArray).intern();
        }
        strings = decoded;
    }
}

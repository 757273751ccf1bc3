/*
 * Opens a JDBC connection to a named database when constructed and fills the URL and connection
 * fields inherited from DataSource. The URL is a prefix chosen by the local flag, then the name,
 * then a fixed suffix. Autocommit is turned off. Any failure shows an error dialog and ends the
 * program.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class JdbcDatabase extends DataSource
{

  private static final String[] strings;

  // Decodes the XOR-masked string table.
  static
  {
    final String[] encoded = {"", "", "", "", "", ""};
    final String[] decoded = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
    {
      char[] cs = encoded[i].toCharArray();
      for (int i1 = 0, length = cs.length; length > i1; i1++)
      {
        char c = cs[i1];
        switch (i1 % 5)
        {
          case 0:
            c ^= 61;
            break;
          case 1:
            c ^= 123;
            break;
          case 2:
            c ^= 98;
            break;
          case 3:
            c ^= 5;
            break;
          default:
            c ^= 90;
            break;
        }
        cs[i1] = c;
      }
      decoded[i] = new String(cs).intern();
    }
    strings = decoded;
  }

  /**
   * The strings[3] prefix is used only when local is true and DatabaseFactory.enabled is false;
   * every other case uses strings[2].
   */
  public JdbcDatabase(boolean local,String name) throws Exception
  {
    boolean state = DatabaseFactory.enabled;
    try
    {
      if (!state)
      {
        if (local)
        {
          urlPrefix = strings[3];
        }
        else
        {
          urlPrefix = strings[2];
        }
      }
      else
      {
        urlPrefix = strings[2];
      }
      database = name;
      url = urlPrefix + name;
      url += strings[1];
      System.out.println(strings[0] + url);
      connection = DriverManager.getConnection(url);
      // With autocommit off, statements on this connection stay in one open transaction until
      // something commits them.
      connection.setAutoCommit(false);
      // connected is set only after getConnection has returned.
      connected = true;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      JOptionPane.showMessageDialog(null,strings[4],strings[5] + name,JOptionPane.ERROR_MESSAGE);
      // Any failure ends the JVM with status 1 once the modal dialog is closed, so no half-built
      // instance is ever returned.
      System.exit(1);
    }
  }
}

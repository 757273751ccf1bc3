/*
 * Holds the state a StationTableTab keeps for one table: text fields, a loaded flag, the widgets
 * shown for it and an in-memory table. The constructor starts every entry empty and unloaded, and
 * raises CounterState.count by one when AppContext.verbose is set.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;

public class TableEntry
{
  public boolean loaded;
  public String name,description;
  public TablePanel detailsModel;
  public JButton actionButton;
  public JLabel statusLabel;
  public Table_Abstract table;
  /**
   * Set once by the constructor.
   */
  final StationTableTab owner;

  /**
   * Filled once by the static block and used as the label of every entry's own button.
   */
  private static final String buttonText;

  // Decodes the XOR-masked button text.
  static
  {
    char[] cs = "".toCharArray();
    for (int i = 0, length = cs.length; length > i; i++)
    {
      char c = cs[i];
      switch (i % 5)
      {
        case 0:
          c ^= 65;
          break;
        case 1:
          c ^= 23;
          break;
        case 2:
          c ^= 65;
          break;
        case 3:
          c ^= 51;
          break;
        default:
          c ^= 92;
          break;
      }
      cs[i] = c;
    }
    buttonText = new String(cs).intern();
  }

  protected TableEntry(StationTableTab instance)
  {
    // The counter is read before the fields are set and written back as count + 1 only when
    // verbose; otherwise it is left unchanged.
    int count = CounterState.count;
    owner = instance;
    loaded = false;
    name = "";
    description = "";
    detailsModel = new TablePanel();
    actionButton = new JButton(buttonText);
    statusLabel = new JLabel("",JLabel.CENTER);
    table = new Table_Memory();
    if (AppContext.verbose) CounterState.count = count + 1;
  }
}

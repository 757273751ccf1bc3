/*
 * Builds one labelled grid row holding a check box and an integer text field, and relays actions
 * from either widget to its listeners. Toggling the box or pressing Enter in the field calls
 * actionPerformed, which broadcasts this row. The listener can then read isChecked and getValue.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class IntegerInputRow implements ActionListener {
  public JLabel label;
  public JCheckBox checkBox;
  public JTextField textField;
  /**
   * The constructor's listener is registered before the widgets are wired, so it receives every
   * action they fire.
   */
  public GenericObjectListener listeners = new GenericObjectListener();
  final WidgetPanel panel;
  
  public IntegerInputRow(WidgetPanel panel, GridLayoutWidget grid, int gridRow, String text, GenericObjectListener.Listener listener) {
    this.panel = panel;
    // Created outside the try block, so a failure here reaches the caller instead of going to
    // ExceptionMonitor.
    checkBox = new JCheckBox(strings[0]);
    textField = new JTextField(strings[1]);
    try {
      label = new JLabel(text);
      listeners.addListener(listener);
      checkBox.addActionListener(this);
      textField.addActionListener(this);
      // Places the label, box and field on gridRow; 0, 3 and 4 are passed to addSimple as given.
      grid.addSimple(gridRow, label, checkBox, textField, 0, 3, 4);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  public boolean isChecked() {
    return checkBox.isSelected(); 
  }

  public int getValue() {
    // Parses the field text again on each call, so typed edits count even before Enter; 0, 0 and
    // 100000000 go to extractInteger unchanged.
    return Tools_Widget.extractInteger(textField, 0, 0, 100000000);
  }

  public void actionPerformed(ActionEvent event) {
    try {
      // The row itself is the source and no payload is sent, so listeners must query the row for
      // its state.
      listeners.broadcast(this, null);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  /**
   * Slot 0 is the check box caption and slot 1 the field's starting text; both are filled when the
   * class loads.
   */
  private static final String[] strings;
  // Decodes the string table.
  static {
    // Two passes: state -1 fills slot 0 and moves to state 0, which fills slot 1 and leaves the
    // loop.
    String[] temp = new String[2];
    String[] cstrings = temp;
    {
      int cip = 0;
      String obfStr = "";
      int state = -1;
      String deobfStr;
      while (true) {
        deobfStr = obfStr;
        int nextState = state;
        int key = 0;
        char[] tmp = deobfStr.toCharArray();
        int i = 0;
        while (i < tmp.length) {
          switch (key) {
            case 0: tmp[i] ^= 'S'; break;
            case 1: tmp[i] ^= ' '; break;
            case 2: tmp[i] ^= '\33'; break;
            case 3: tmp[i] ^= 'K'; break;
            default: tmp[i] ^= 'L'; break;
          }
          i++;
          key = (key + 1) % 5;
        }
        String newString = new String(tmp);
        newString = newString.intern();
        switch (nextState) {
          case 0:
            cstrings[cip] = newString;
            break;
          default:
            cstrings[cip] = newString;
            cip = 1;
            obfStr = "";
            state = 0;
            continue;
        }
        break;
      }
      strings = temp;
    }
  }
}

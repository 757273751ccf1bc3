/*
 * Holds one key assignment for a KeyMap: a virtual key code, the text shown for it and the
 * required state of Shift, Control and Alt. The constructor derives the display text from the code
 * when none is given. It also overrides that text for four punctuation keys.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.KeyEvent;

public class KeyBinding {
  public int keyCode = KeyEvent.VK_0;  // Java VK_KeyCodes constants
  public String text = "";             // the user-readable text
  public ToggleState shiftState = ToggleState.Off;
  public ToggleState controlState = ToggleState.Off;
  public ToggleState altState = ToggleState.Off;

  /**
   * Assigned before the try block, so it is set even if the rest of the constructor fails.
   */
  final KeyMap owner;

  public KeyBinding(KeyMap owner, int code, String text, ToggleState shiftState, ToggleState controlState, ToggleState altState) {
    this.owner = owner;
    try {
      this.keyCode = code;
      // Null text falls back to the AWT name for the code; for example, KeyEvent.VK_A shows as A.
      this.text = (text != null) ? text : KeyEvent.getKeyText(code);
      // These checks run after the fallback, so comma and period always take their table text,
      // replacing even text the caller supplied. Semicolon and slash always end with empty text.
      if (this.keyCode == KeyEvent.VK_COMMA)
        this.text = strings[1];
      if (this.keyCode == KeyEvent.VK_PERIOD)
        this.text = strings[0];
      if (this.keyCode == KeyEvent.VK_SEMICOLON)
        this.text = ""; 
      if (this.keyCode == KeyEvent.VK_SLASH)
        this.text = ""; 
      this.shiftState = shiftState;
      this.controlState = controlState;
      this.altState = altState;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  /**
   * Slot 1 holds the comma text and slot 0 the period text, both filled by the static block when
   * the class loads.
   */
  private static final String[] strings;
  // Decodes the string table.
  static {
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
            case 0: tmp[i] ^= '+'; break;
            case 1: tmp[i] ^= 'z'; break;
            case 2: tmp[i] ^= '\37'; break;
            case 3: tmp[i] ^= '-'; break;
            default: tmp[i] ^= 'w'; break;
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

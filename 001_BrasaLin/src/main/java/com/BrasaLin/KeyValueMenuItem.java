/*
 * Swing menu item that carries public key and value strings, set by the constructor; the item's
 * text is left unset.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class KeyValueMenuItem extends JMenuItem {
    public String key = "";
    public String value = "";
    
    public KeyValueMenuItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}

/*
 * Combo box for a PolygonDialog that lists three usage labels and maps the selected position back
 * to a PolygonUsage constant.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class PolygonUsageComboBox extends JComboBox<String> {
    
    final PolygonDialog owner;
  
    private static final String[] strings;
    
    public PolygonUsageComboBox(PolygonDialog owner) { 
        this.owner = owner;
        // Labels are added in the order strings[1], [0], [2]. getSelectedUsage maps by position
        // into PolygonUsage.values(), so this order must match the enum's declaration order.
        this.addItem(strings[1]);
        this.addItem(strings[0]);
        this.addItem(strings[2]);
    }
    
    public PolygonUsage getSelectedUsage() {
        // With no selection, getSelectedIndex returns -1 and the array lookup throws
        // ArrayIndexOutOfBoundsException.
        return PolygonUsage.values()[getSelectedIndex()];
    }

    static {
        // Decode the XOR-masked string table.
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            // Each character is XORed with 67, 16, 28, 42 or 89, chosen by its position mod 5.
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0: key = 67; break;
                    case 1: key = 16; break;
                    case 2: key = 28; break;
                    case 3: key = 42; break;
                    default: key = 89; break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
    }

}

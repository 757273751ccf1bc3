/*
 * Adds one menu to the main menu bar, holding one item that opens an integer input dialog for four
 * values and stores them as grid settings in the shared application context. The constructor
 * builds the menu, createMenuItem registers this object as the item's listener, and
 * actionPerformed acts only when the event source is the stored item. Menu and dialog labels come
 * from the string table built in the static initializer, which Java runs before any constructor
 * can read it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AnalysisMenu implements ActionListener {

    protected JMenu menu;
    protected JMenuItem menuItem;

    public AnalysisMenu(JMenuBar mainMenuBar){

        JMenu newMenu = new JMenu(strings[1]);
        // When RuntimeFlags.mode is nonzero, the menu is never added to the bar and no listener is
        // attached, so actionPerformed is never triggered through this menu.
        if (RuntimeFlags.mode != 0) {
            menuItem = newMenu;
            return;
        }

        try {

            // Add Menu
            menu = newMenu;
            mainMenuBar.add(menu);

            // If the context is not ready, the menu stays empty and menuItem stays null.
            if (AppContext.getInstance().isReady() == false) { return; }

            // Add Menu Items
            menuItem = createMenuItem(menu, strings[0]);
        }

        catch (Exception ex){
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Returns null when creating or adding the item throws; the exception is recorded rather than
     * rethrown.
     */
    protected JMenuItem createMenuItem(JMenu menu, String name){
        try {
            JMenuItem menuItem = new JMenuItem(name);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception ex){ ExceptionMonitor.add(ex);  }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            SharedApplicationData.singleton().getComponentManager();

            // Events from any other source are ignored, which keeps this listener tied to its
            // single item.
            if (e.getSource() != menuItem) { return; }

            IntegerInputDialog dlg = new IntegerInputDialog(null, strings[0], strings[6], strings[4], strings[5], strings[3]);
            dlg.showDialog(strings[2]);

            if (dlg.accepted){

                // A fresh GridSettings replaces the context's settings only when the dialog was
                // accepted, so cancelling leaves the previous settings in place.
                GridSettings gs = new GridSettings();
                gs.replacementVelocity = dlg.getValue(0, 2000, 200, 12000);
                gs.cellSize = dlg.getValue(1, 100, 25, 2000);
                gs.minValue = dlg.getValue(2, 0, 0, 50000);
                gs.maxValue = dlg.getValue(3, 20000, 0, 50000);

                AppContext.getInstance().setGridSettings(gs);

            }
        }
        catch (Exception ex){
            ExceptionMonitor.add(ex);
        }
    }

    // Encrypted Strings
    private static final String[] strings;
    static {
        String[] encoded = { "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        // Each string is decoded by XORing every char with one of five keys chosen by its position
        // modulo 5, so positions 0 and 5 share a key; the results are interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 0x5) {
                    case 0: key = 0x75; break;
                    case 1: key = 0x19; break;
                    case 2: key = 0x0E; break;
                    case 3: key = 0x1C; break;
                    default: key = 0x73; break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}

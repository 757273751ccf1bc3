/*
 * Adds one menu with two items to a menu bar and marks the application as activated when either
 * item is chosen; the second item also starts the AppController. When FlowControl.mode is 0,
 * activation is also stored in the shared parameter tree and saved.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolMenu
        implements ActionListener
{
    protected JMenuItem enableItem;
    /**
     * Entries 0 and 1 label the items, 2 titles the menu and 3 is the parameter-tree key.
     */
    private static final String[] strings;

    protected JMenuItem runItem;

    /**
     * Static initialization completes before any instance field initializer runs, so strings is
     * filled even though the static block comes later.
     */
    protected JMenu menu = new JMenu(strings[2]);

    public ToolMenu(JMenuBar menuBar) {
        try {
            menuBar.add(this.menu);

            this.enableItem = createItem(this.menu, strings[0]);
            this.runItem = createItem(this.menu, strings[1]);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * On failure it logs and returns null, leaving the matching field null.
     */
    protected JMenuItem createItem(JMenu menu, String label)
    {
        try
        {
            JMenuItem item = new JMenuItem(label);

            menu.add(item);

            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        int mode = FlowControl.mode;
        try
        {
            SharedApplicationData.singleton().getComponentManager();

            // In mode 0 only clicks on the two items persist the flag; other modes set
            // AppController.activated without touching the parameter tree.
            if (mode == 0) {
                Object source = event.getSource();
                if (source == this.enableItem || source == this.runItem) {
                    SharedApplicationData.singleton().getParameterTree().bool_put(strings[3], true);
                    SharedApplicationData.singleton().saveParameterTree();
                    AppController.getInstance();
                    AppController.activated = true;
                }
            }
            else {
                AppController.activated = true;
            }
            if (event.getSource() == this.runItem)
                AppController.getInstance().start();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // Menu labels and the parameter key are stored XOR-encoded.
    static
    {
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        // Each character is XORed with a key picked by position modulo 5, e.g. index 7 gives 7 % 5
        // = 2 and key 64.
        for (int j = 0; j < encoded.length; j++) {
            char[] chars = encoded[j].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int n;
                switch (k % 5) {
                    case 0:
                        n = 36; break;
                    case 1:
                        n = 101; break;
                    case 2:
                        n = 64; break;
                    case 3:
                        n = 89; break;
                    default:
                        n = 122;
                }
                chars[k] = (char) (chars[k] ^ n);
            }
            decoded[j] = new String(chars).intern();
        }
        strings = decoded;
    }
}

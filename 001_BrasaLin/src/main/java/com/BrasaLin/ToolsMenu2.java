/*
 * Adds a menu to a menu bar with two items split by a separator, and opens a component through the
 * shared component manager when either is clicked. The menu field is built from the decoded string
 * table as each instance is created, so the table, the menu and the items come into being in that
 * order; the class initializer and Java's rule that field initializers run before the constructor
 * body ensure it. Each failure is handed to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Tools Menu 2
 */
public class ToolsMenu2 implements ActionListener {
    public ToolsMenu2(JMenuBar bar) {
        try {
            bar.add(menu);

            primaryStationsItem = createItem(menu, strings[2]);
            menu.addSeparator();
            secondaryStationsItem = createItem(menu, strings[3]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Registers this object as the item's listener so its clicks reach actionPerformed; returns
     * null if creation fails, leaving the field null, which then never matches an event source.
     */
    protected JMenuItem createItem(JMenu menu, String caption) {
        try {
            JMenuItem item = new JMenuItem(caption);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            IComponentManager manager = SharedApplicationData.singleton().getComponentManager();
            Object source = event.getSource();
            JMenuItem item = primaryStationsItem;
            // With the flag clear, a click on the primary item opens PrimaryComponent with
            // strings[1], the same text as the menu title, and returns; otherwise the source is
            // compared with the secondary item. With the flag set, only the primary item is
            // compared, and a match opens SecondaryComponent.
            if (!PrimaryComponent.skipFlag) {
                if (source == item) {
                    manager.showComponent(PrimaryComponent.class.getName(), strings[1], strings[1], true);
                    return;
                }
                source = event.getSource();
                item = secondaryStationsItem;
            }
            if (source == item) {
                manager.showComponent(SecondaryComponent.class.getName(), strings[0], strings[0], true);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected JMenuItem primaryStationsItem;
    protected JMenuItem secondaryStationsItem;
    protected JMenu menu = new JMenu(strings[1]);

    private static final String[] strings;

    // Decodes the XOR-masked string table.
    static {
        String[] decoded = new String[4];
        // The decode loop runs four times, moving keyIndex from 0 to 1 to 2 to 3 as dataIndex goes
        // -1, 0, 1, 2, and stops after the pass whose type is 2, so each slot is filled once in
        // order.
        int keyIndex = 0;
        String encoded = "";
        int dataIndex = -1;

        while (true) {
            int stringType = dataIndex;
            char[] data = encoded.toCharArray();
            for (int dataCount = 0; dataCount < data.length; dataCount++) {
                int keyValue;
                switch (dataCount % 5) {
                    case 0:
                        keyValue = 11;
                        break;
                    case 1:
                        keyValue = 43;
                        break;
                    case 2:
                        keyValue = 'q';
                        break;
                    case 3:
                        keyValue = '>';
                        break;
                    default:
                        keyValue = '\'';
                        break;
                }
                data[dataCount] = (char) (data[dataCount] ^ keyValue);
            }
            String stringValue = new String(data).intern();
            decoded[keyIndex] = stringValue;

            if (stringType == 2) {
                break;
            }
            switch (stringType) {
                case 0:
                    keyIndex = 2;
                    dataIndex = 1;
                    break;
                case 1:
                    keyIndex = 3;
                    dataIndex = 2;
                    break;
                default:
                    keyIndex = 1;
                    dataIndex = 0;
                    break;
            }
            encoded = "";
        }
        strings = decoded;
    }
}

/*
 * Lists each station table twice, once per kind (SPS and Pattern). When a selection settles it
 * stores the chosen name and kind and broadcasts the name to the owner registered on the listener.
 * items holds name/kind pairs in the same order as the list labels, so a selected index maps back
 * to both. The static table(String) turns a broadcast name back into the shot or receiver table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the open project's station tables, each as a table (SPS) and as a layout (Pattern); choosing
 * one tells the owner its name and kind.
 */
@SuppressWarnings("serial")
public class SelectorPanel extends LinearLayoutWidget implements ListSelectionListener {
    public String selectedName = "";
    public String selectedKind = "";
    protected final ArrayList<String[]> items = new ArrayList<String[]>();
    protected final JList<String> list = new JList<String>();
    protected final GenericObjectListener listener = new GenericObjectListener();

    public SelectorPanel(ConfigSplitPane owner) {
        super(Direction.Vertical, 0, null);
        try {
            if (!AppContext.getInstance().checkProject(this)) {
                return;
            }
            listener.addListener(owner);
            AppContext context = AppContext.getInstance();
            // Kind is the outer loop, so the order is shot SPS, receiver SPS, shot Pattern,
            // receiver Pattern. Each list index therefore equals its items index.
            for (String kind : new String[] { Pecos.SPS, Pecos.Pattern }) {
                for (Table_Abstract table : new Table_Abstract[] { context.shotTable(), context.receiverTable() }) {
                    items.add(new String[] { table.name(), kind });
                }
            }
            String[] labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = items.get(i)[0] + " (" + items.get(i)[1] + ")";
            }
            list.setListData(labels);
            list.addListSelectionListener(this);
            addComponent(new JScrollPane(list), 10);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        try {
            int index = list.getSelectedIndex();
            // Skips the events fired while the selection is still being adjusted, and those with
            // no selection (index -1), so the owner hears only settled choices.
            if (event.getValueIsAdjusting() || index < 0) {
                return;
            }
            selectedName = items.get(index)[0];
            selectedKind = items.get(index)[1];
            listener.broadcast(this, selectedName);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** The project's station table of the given name, or null. */
    public static Table_Abstract table(String name) {
        AppContext context = AppContext.getInstance();
        for (Table_Abstract table : new Table_Abstract[] { context.shotTable(), context.receiverTable() }) {
            // Matching ignores case, and the shot table is checked before the receiver table, so
            // the first match wins.
            if (table.name().equalsIgnoreCase(name)) {
                return table;
            }
        }
        return null;
    }
}

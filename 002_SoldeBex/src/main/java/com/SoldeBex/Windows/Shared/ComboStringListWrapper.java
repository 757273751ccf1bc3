package com.SoldeBex.Windows.Shared;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A combo box of strings. listener() is told (sender = this wrapper, argument null) when the user
 * changes the selection; filling the list or selecting from code tells no one.
 */
public class ComboStringListWrapper extends JPanel
{
    private final JComboBox<String> combo = new JComboBox<String>();
    private final GenericObjectListener listener = new GenericObjectListener();
    private boolean updating = false;

    public ComboStringListWrapper()
    {
        this(null);
    }

    public ComboStringListWrapper(String title)
    {
        super(new BorderLayout());
        if (title != null && !title.isEmpty())
            setBorder(BorderFactory.createTitledBorder(title));
        add(combo, BorderLayout.CENTER);
        combo.addItemListener(e -> {
            if (!updating && e.getStateChange() == ItemEvent.SELECTED)
                listener.broadcast(this, null);
        });
    }

    public GenericObjectListener listener()
    {
        return listener;
    }

    // replaces the items, keeping the selected string when it is still there
    public void setStringArray(ArrayList<String> strings)
    {
        updating = true;
        try {
            Object selected = combo.getSelectedItem();
            combo.removeAllItems();
            for (String s : strings)
                combo.addItem(s);
            if (selected != null && strings.contains(selected))
                combo.setSelectedItem(selected);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        updating = false;
    }

    // selects the string when the list has it
    public void setPreferredSelected(String s)
    {
        updating = true;
        try {
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (combo.getItemAt(i).equals(s)) {
                    combo.setSelectedIndex(i);
                    break;
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        updating = false;
    }

    // the selected string, "" when nothing is selected
    public String getSelectedString()
    {
        Object selected = combo.getSelectedItem();
        return selected == null ? "" : selected.toString();
    }
}

/*
 * Plots one column of the shot or receiver table against another. Three combo boxes pick the table
 * and the X and Y columns. update builds a PlotData from the two column indices, and the graph
 * panel draws it in red. Changing the table refills both column boxes through fillColumns, then
 * replots. Changing a column only replots.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Graphs one column of the project's shot or receiver table against another (a cross plot).
 */
@SuppressWarnings("serial")
public class GraphWindow extends LinearLayoutWidget implements ItemListener {
    protected JComboBox<String> tableBox;
    protected JComboBox<String> xBox;
    protected JComboBox<String> yBox;
    protected PlotData data;
    /**
     * Paints a blank background while data is null, that is, before any plot or when a column is
     * unselected.
     */
    protected final JPanel graph = new JPanel() {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (data != null) {
                data.draw((Graphics2D) g, getWidth(), getHeight(), Color.RED);
            }
        }
    };

    public GraphWindow() {
        super(Direction.Vertical, 3, null);
        try {
            // Without a project the panel stays empty, and the combo boxes remain null.
            if (!AppContext.getInstance().checkProject(this)) {
                return;
            }
            tableBox = createSubComboBox("Table", null);
            xBox = createSubComboBox("X", null);
            yBox = createSubComboBox("Y", null);
            graph.setBackground(Color.WHITE);
            addComponent(graph, 10);
            AppContext context = AppContext.getInstance();
            tableBox.addItem(context.shotTable().name());
            tableBox.addItem(context.receiverTable().name());
            // The listener is attached after the items, so filling the box fires no updates. The
            // constructor calls fillColumns and update itself.
            tableBox.addItemListener(this);
            fillColumns();
            update();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected void fillColumns() {
        Table_Abstract table = SelectorPanel.table((String) tableBox.getSelectedItem());
        // Detaching the listeners stops removeAllItems, addItem and setSelectedItem from firing
        // update on half-filled lists. itemStateChanged calls update once afterwards.
        xBox.removeItemListener(this);
        yBox.removeItemListener(this);
        xBox.removeAllItems();
        yBox.removeAllItems();
        for (int col = 0; col < table.column_count(); col++) {
            xBox.addItem(table.column_name(col));
            yBox.addItem(table.column_name(col));
        }
        // Prefers columns named X and Y. If no such column exists, the selection stays on the
        // first column, which a Swing combo box selects automatically on the first addItem.
        xBox.setSelectedItem("X");
        yBox.setSelectedItem("Y");
        xBox.addItemListener(this);
        yBox.addItemListener(this);
    }

    protected void update() {
        Table_Abstract table = SelectorPanel.table((String) tableBox.getSelectedItem());
        // An index of -1 (a table with no columns) gives null data and a blank graph. Otherwise,
        // with X at index 1 and Y at index 2, the plot is PlotData(table, 1, 2).
        data = xBox.getSelectedIndex() < 0 || yBox.getSelectedIndex() < 0 ? null
                : new PlotData(table, xBox.getSelectedIndex(), yBox.getSelectedIndex());
        graph.repaint();
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        try {
            // A change fires DESELECTED for the old item and SELECTED for the new one. Acting only
            // on SELECTED keeps it to one refresh per change.
            if (event.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            if (event.getSource() == tableBox) {
                fillColumns();
            }
            update();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}

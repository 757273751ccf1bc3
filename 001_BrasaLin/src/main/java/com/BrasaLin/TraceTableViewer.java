/*
 * The constructor checks for a project, then chains the view, ListTableModel and JTable, with a
 * TableRowSorter. It places the options panel at weight 0 beside the table at weight 10, applies
 * the filter once, and hands the widget to the component manager. Both the options panel's
 * broadcasts and its action button lead through handleGenericObjectListener to applyFilter. Each
 * applyFilter call replaces the sorter's row filter with one built from the panel's current
 * settings.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

/**
 * A view of a trace table on the desktop: its rows, and beside them the trace options panel whose column
 * range, while checked, limits the rows shown.
 */
@SuppressWarnings("serial")
public class TraceTableViewer extends LinearLayoutWidget implements GenericObjectListener.Listener, ActionListener {
    protected TraceTableView rows;
    protected ListTableModel model;
    protected TableRowSorter<ListTableModel> sorter;
    protected JTable table = new JTable();
    protected TraceOptionsPanel options;

    public TraceTableViewer(ITraceTable traceTable) {
        super(Direction.Horizontal, 3, null);
        try {
            // Without a project the constructor returns early, leaving rows, model, sorter and
            // options null.
            if (!AppContext.getInstance().checkProject("Trace table")) {
                return;
            }
            rows = new TraceTableView(traceTable);
            model = new ListTableModel(rows);
            sorter = new TableRowSorter<ListTableModel>(model);
            table.setModel(model);
            table.setRowSorter(sorter);
            options = new TraceOptionsPanel(3, "Row filter", new ParameterTree());
            options.getBroadcaster().addListener(this);
            options.actionButton.addActionListener(this);
            addComponent(options, 0);
            addComponent(new JScrollPane(table), 10);
            applyFilter();
            SharedApplicationData.singleton().getComponentManager().showComponent(this, "Trace table", null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** Shows only the rows whose value in the panel's column lies from its lower to its upper limit, while its box is checked. */
    protected void applyFilter() {
        // The column is found by the name chosen in the combo. A negative index means no matching
        // column, and then every row is shown, just as when the box is unchecked.
        final int col = rows.column_indexOfColumn(options.columnCombo.getSelectedString());
        if (!options.enableCheckBox.isSelected() || col < 0) {
            sorter.setRowFilter(null);
            return;
        }
        // Both limits are read once here. Edits to the fields take effect only on the next
        // applyFilter call.
        final double lower = Tools_Widget.extractDouble(options.lowerField, 0.0, -1e20, 1e20);
        final double upper = Tools_Widget.extractDouble(options.upperField, 0.0, -1e20, 1e20);
        // Both bounds are inclusive: lower 10 and upper 20 keep values 10, 15 and 20 and drop 21.
        // If lower exceeds upper, no row passes.
        sorter.setRowFilter(new RowFilter<ListTableModel, Integer>() {
            @Override
            public boolean include(Entry<? extends ListTableModel, ? extends Integer> entry) {
                // The identifier is the model row index, not the sorted view position, so the
                // value is read from the underlying view at that row.
                double value = rows.getDouble(entry.getIdentifier(), col);
                return value >= lower && value <= upper;
            }
        });
    }

    @Override
    public void handleGenericObjectListener(Object sender, Object arg) {
        try {
            // Failures go to ExceptionMonitor, so an error never propagates out of a broadcast.
            applyFilter();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The button reuses the listener path; the sender argument is not used there.
        handleGenericObjectListener(e.getSource(), null);
    }
}

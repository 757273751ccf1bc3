/*
 * Compares one column's value distribution in the shot table with its distribution in the receiver
 * table. The combo box offers only the columns both tables have. compare bins both tables into 40
 * bins of the same origin and width and hands the two ChartSeries to the check-box panel and to
 * the two SeriesPanel charts. Changing the selection reruns compare. The check boxes hide or show
 * each chart and enable or disable its series.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Compares the distribution of a column between the shot table (left) and the receiver table (right),
 * in the same bins; the check boxes show or hide each side.
 */
@SuppressWarnings("serial")
public class ComparisonSplitPane extends JSplitPane implements ActionListener, GenericObjectListener.Listener {
    protected CheckBoxPanel controls;
    protected final JSplitPane charts = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    protected final SeriesPanel leftPanel = new SeriesPanel(Color.RED);
    protected final SeriesPanel rightPanel = new SeriesPanel(Color.BLUE);
    protected static final int BINS = 40;

    public ComparisonSplitPane() {
        super(JSplitPane.VERTICAL_SPLIT);
        try {
            // Without a project the pane stays empty and controls is never created.
            if (!AppContext.getInstance().checkProject(this)) {
                return;
            }
            // The pane is passed as every listener, so checking a box reaches actionPerformed and
            // changing the selection reaches handleGenericObjectListener.
            controls = new CheckBoxPanel(this, this, this);
            controls.firstCheckBox.setSelected(true);
            controls.secondCheckBox.setSelected(true);
            LinearLayoutWidget top = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
            top.addComponent(controls.firstCheckBox, 0);
            top.addComponent(controls.secondCheckBox, 0);
            top.addComponent(controls.comboList, 10);
            setTopComponent(top);
            charts.setLeftComponent(leftPanel);
            charts.setRightComponent(rightPanel);
            charts.setResizeWeight(0.5);
            setBottomComponent(charts);
            AppContext context = AppContext.getInstance();
            Table_Abstract receivers = context.receiverTable();
            // Columns are offered in shot-table order, and only when the receiver table has a
            // column of the same name.
            ArrayList<String> columns = new ArrayList<String>();
            Table_Abstract shots = context.shotTable();
            for (int col = 0; col < shots.column_count(); col++) {
                if (receivers.column_exists(shots.column_name(col))) {
                    columns.add(shots.column_name(col));
                }
            }
            controls.comboList.setStringArray(columns);
            compare(controls.comboList.getSelectedString());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** Bins the column of both tables over their common range into the left and right series. */
    public void compare(String column) {
        Table_Abstract[] tables = { AppContext.getInstance().shotTable(), AppContext.getInstance().receiverTable() };
        // The range is taken over both tables so both series share one set of bins. A table
        // lacking the column gives an index below zero and adds nothing.
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (Table_Abstract table : tables) {
            int col = table.column_indexOfColumn(column);
            for (int row = 0; col >= 0 && row < table.row_count(); row++) {
                min = Math.min(min, table.getDouble(row, col));
                max = Math.max(max, table.getDouble(row, col));
            }
        }
        // The width is enlarged a little so the maximum lands in the last bin instead of one past
        // it. With min 0 and max 100 the width is just over 2.5, and 100 falls in bin 39. If all
        // values are equal, or no table has the column, the width is 1.
        double width = max > min ? (max - min) / BINS * (1 + 1e-9) : 1;
        ChartSeries[] sides = new ChartSeries[2];
        for (int t = 0; t < tables.length; t++) {
            sides[t] = new ChartSeries(min, width, BINS);
            sides[t].setName(tables[t].name());
            sides[t].setLabel(column);
            int col = tables[t].column_indexOfColumn(column);
            for (int row = 0; col >= 0 && row < tables[t].row_count(); row++) {
                // Each row adds a weight of 1, so each bin holds a count of rows.
                sides[t].setPoint(tables[t].getDouble(row, col), width, 1);
            }
        }
        // The series are kept on the controls so actionPerformed can enable or disable them.
        controls.leftSide = sides[0];
        controls.rightSide = sides[1];
        leftPanel.series = sides[0];
        rightPanel.series = sides[1];
        charts.repaint();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        leftPanel.setVisible(controls.firstCheckBox.isSelected());
        rightPanel.setVisible(controls.secondCheckBox.isSelected());
        controls.leftSide.setEnabled(controls.firstCheckBox.isSelected());
        controls.rightSide.setEnabled(controls.secondCheckBox.isSelected());
        // Resetting the divider lets the visible chart take the space a hidden one leaves.
        charts.resetToPreferredSizes();
    }

    @Override
    public void handleGenericObjectListener(Object sender, Object arg) {
        compare(controls.comboList.getSelectedString());
    }

    /** Draws a series as bars scaled to its largest weight, with its name and total. */
    protected static class SeriesPanel extends JPanel {
        protected ChartSeries series;
        protected final Color color;

        SeriesPanel(Color color) {
            this.color = color;
            setBackground(Color.WHITE);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (series == null) {
                return;
            }
            g.setColor(Color.BLACK);
            // The header shows the table name, the column and the row count binned, rounded down
            // to an int.
            g.drawString(series.name + ": " + series.label + " (" + (int) series.total() + ")", 5, 15);
            double most = 0;
            for (int i = 0; i < series.size(); i++) {
                most = Math.max(most, series.weightAt(i));
            }
            // For bars, 10 pixels of margin are taken from the width, and each bar is at least one
            // pixel wide. A 410-pixel panel gives 40 bars of 10 pixels.
            int barWidth = Math.max(1, (getWidth() - 10) / series.size());
            g.setColor(color);
            // If no weight is above zero, no bars are drawn, which also avoids dividing by zero.
            for (int i = 0; most > 0 && i < series.size(); i++) {
                // Bars are scaled to the largest weight within the height less 30 pixels for the
                // header and margins. A weight of 5 against a largest of 20 in a 230-pixel panel
                // gives a 50-pixel bar.
                int height = (int) (series.weightAt(i) / most * (getHeight() - 30));
                g.fillRect(5 + i * barWidth, getHeight() - 5 - height, barWidth - 1, height);
            }
        }
    }
}

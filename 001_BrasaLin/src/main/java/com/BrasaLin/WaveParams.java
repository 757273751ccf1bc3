/*
 * The constructor shows the dialog at once, and ask reads back the name, velocity and elevation
 * whichever button closed it. The fields' starting values are the defaults below.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Asks for the converted-wave time column: its name, the replacement velocity and the datum elevation;
 * accepted tells whether OK closed the dialog with a name.
 */
public class WaveParams {
    public boolean accepted = false;

    public WaveParams() {
        try {
            // Running ask from the constructor means a new instance already holds the answer. If
            // an exception occurs, it is logged and accepted stays false.
            ask();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** Shows the modal dialog and keeps its values when OK closes it. */
    protected void ask() {
        // Without an open project no dialog shows, so the defaults stay and accepted stays false.
        if (!AppContext.getInstance().checkProject("Converted-wave time")) {
            return;
        }
        JTextField nameField = new JTextField(name, 12);
        JTextField velocityField = new JTextField(Double.toString(replacementVelocity), 12);
        JTextField elevationField = new JTextField(Double.toString(datumElevation), 12);
        GridLayoutWidget grid = new GridLayoutWidget(3);
        grid.addSimple(0, new JLabel("Column"), nameField);
        grid.addSimple(1, new JLabel("Replacement velocity"), velocityField);
        grid.addSimple(2, new JLabel("Datum elevation"), elevationField);
        int answer = JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(), grid, "Converted-wave time",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // These values are read even when the dialog is cancelled, so the getters can return
        // edited values while accepted is false.
        name = nameField.getText().trim();
        replacementVelocity = Tools_Widget.extractDouble(velocityField, replacementVelocity, 1, 100000);
        datumElevation = Tools_Widget.extractDouble(elevationField, datumElevation, -100000, 100000);
        // A name of only spaces trims to empty, so accepted stays false even after OK.
        accepted = answer == JOptionPane.OK_OPTION && name.length() > 0;
    }

    public String waveName() {
        return name;
    }

    public double replacementVelocity() {
        return replacementVelocity;
    }

    public double datumElevation() {
        return datumElevation;
    }

    protected String name = "ConvWaveTime";
    protected double replacementVelocity = 2000;
    protected double datumElevation = 0;
}

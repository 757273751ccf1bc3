package com.SoldeBex.Tools;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JTextField;

public class Tools_Widget
{
    // the field's number, or def when it does not parse, clamped to [min, max]
    public static double extractDouble(JTextField field, double def, double min, double max)
    {
        double value = def;
        try {
            value = Double.parseDouble(field.getText().trim());
            if (Double.isNaN(value))
                value = def;
        } catch (NumberFormatException e) {
            value = def;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return Math.max(min, Math.min(max, value));
    }

    // the field's integer, or def when it does not parse, clamped to [min, max]
    public static int extractInteger(JTextField field, int def, int min, int max)
    {
        int value = def;
        try {
            value = Integer.parseInt(field.getText().trim());
        } catch (NumberFormatException e) {
            value = def;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return Math.max(min, Math.min(max, value));
    }
}

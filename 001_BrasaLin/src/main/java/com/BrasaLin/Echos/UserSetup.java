package com.BrasaLin.Echos;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import javax.swing.JOptionPane;

/** Asks for the name the host processing system knows the user by and keeps it in the settings. */
public class UserSetup {

    public static void promptForUser() {
        try {
            SharedApplicationData data = SharedApplicationData.singleton();
            String name = JOptionPane.showInputDialog(null, "User name for the processing system:", data.getEchosUser());
            if (name != null && name.trim().length() > 0) {
                data.getParameterTree().string_put("EchosUser", name.trim());
                data.saveParameterTree();
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}

package com.SoldeBex.Tools;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

import javax.swing.JFileChooser;

public class Tools_Chooser
{
    // a directory picked by the user, ending with a separator; null when cancelled
    public static String getDirectory(String title)
    {
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle(title);
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
                return chooser.getSelectedFile().getAbsolutePath() + File.separator;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }

    // an existing file picked by the user; null when cancelled
    public static String getFileName()
    {
        try {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
                return chooser.getSelectedFile().getAbsolutePath();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }

    // a file name to save to, picked by the user; null when cancelled
    public static String getSaveFileName(String title)
    {
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle(title);
            if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION)
                return chooser.getSelectedFile().getAbsolutePath();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }
}

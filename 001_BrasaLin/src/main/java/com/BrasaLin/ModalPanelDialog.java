/*
 * An application-modal dialog that holds a ContentPanel and disposes itself when the panel reports
 * cancel or error. The constructor builds, shows and blocks on the dialog, so creating one runs
 * the whole interaction. The generic-listener and action callbacks do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class ModalPanelDialog extends JDialog implements ActionListener, GenericObjectListener.Listener, PanelListener
{
    protected ContentPanel panel;
    protected int state = 0;

    public ModalPanelDialog(boolean showFileBrowser, boolean pushSchedulerSchemes)
    {
        try
        {
            // The dialog hands itself to the panel, which is how the panel can later reach
            // onCancel and onError here.
            panel = new ContentPanel(showFileBrowser, this, pushSchedulerSchemes);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(panel, $(0));

            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            setSize(650, 750);
            setTitle($(1));
            setLocationRelativeTo(null);
            // For a modal dialog setVisible(true) blocks until the dialog is closed, so
            // requestFocus runs only after the user has finished.
            setVisible(true);
            requestFocus();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    @Override
    public void handleGenericObjectListener(Object source1, Object source2)
    {
    }
    @Override
    public void actionPerformed(ActionEvent ev)
    {
    }
    @Override
    public void onCancel(ContentPanel panelSource)
    {
        try
        {
            // Disposal also ends the blocking setVisible call in the constructor.
            dispose();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    @Override
    public void onError(ContentPanel panelSource)
    {
        try
        {
            // Reports the error on standard output before closing, then disposes exactly as
            // onCancel does.
            System.out.println($(2));

            dispose();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    private static final String[] strings;
    private static String $(int i)
    {
        return strings[i];
    }
    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 56; break;
                case 1: key = 11; break;
                case 2: key = 50; break;
                case 3: key = 112; break;
                default: key = 79; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    static
    {
        strings = new String[] { decode(""), decode(""), decode("") };
    }
}

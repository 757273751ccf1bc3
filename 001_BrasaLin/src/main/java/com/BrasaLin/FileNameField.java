/*
 * A labelled text field for typing a name, with a status line and a preview of the full path
 * beneath it. Every edit to the text reruns checkInput, which shows the outcome in the status
 * label and then notifies registered listeners. Listeners are passed no result and read the text
 * back through getInputText. The static mode is shared by every instance and selects which checks
 * checkInput applies.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FileNameField extends GridLayoutWidget implements DocumentListener
{
    protected GenericObjectListener listeners = new GenericObjectListener();
    protected JTextField inputField = new JTextField("");
    protected JLabel statusLabel = new JLabel("", JLabel.LEFT);
    protected JLabel pathLabel = new JLabel("", JLabel.LEFT);
    /**
     * Static, so changing it changes how every FileNameField validates, including fields already
     * on screen.
     */
    public static int mode = 0;

    public FileNameField(int rows)
    {
        super(rows, $(3));
        try
        {
            // Registers this widget as the listener on its own document, so each insert, remove or
            // attribute change calls checkInput.
            inputField.getDocument().addDocumentListener(this);
            int i = 0;

            addComponent(new JLabel($(2)), i, 0, 0.0, 0.0);
            addComponent(inputField, i, 1, 0.0, 10.0);
            i++;

            addComponent(new JLabel($(0)),i, 0);
            addComponent(statusLabel, i, 1, 1.0, 10.0);
            i++;

            addComponent(new JLabel($(1)), i, 0, 0.0, 0.0);
            addComponent(pathLabel, i, 1, 1.0, 10.0);
            Tools_FontChanger.changeSizeOfFont(pathLabel, -2);
            i++;

            // Runs the checks once on the empty initial text so the status label shows a message
            // before the user types.
            checkInput();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    public GenericObjectListener getListeners()
    {
        return listeners;
    }
    public String getInputText()
    {
        return inputField.getText();
    }
    /**
     * Returns true only when every check for the current mode passes. In mode 0, "ab" fails the
     * length test, "a-b" fails if the alphanumeric check rejects it, "1abc" fails because
     * startsWithNumber sets length to 1, and "abc" passes only if the projects directory has no
     * entry "abc".
     */
    public boolean checkInput()
    {
        try
        {
            String text = inputField.getText();

            // Clears the previous message first so each early return shows only its own message.
            statusLabel.setText("");

            int length = text.length();
            // a non-zero mode skips the name checks and uses the raw length instead
            if (mode == 0)
            {
                if (length < 3)
                {
                    statusLabel.setForeground(Color.red);
                    statusLabel.setText($(6));
                    return false;
                }
                boolean isAlphaNumeric = Tools_Strings.isAlphaNumeric(text, true, false);
                if (!isAlphaNumeric)
                {
                    statusLabel.setForeground(Color.red);
                    statusLabel.setText($(5));
                    return false;
                }
                length = Tools_Strings.startsWithNumber(text) ? 1 : 0;
            }
            if (length != 0)
            {
                statusLabel.setForeground(Color.red);
                statusLabel.setText($(7));
                return false;
            }
            // The projects directory and the text are joined with no separator, so the directory
            // string must already end with one for the preview and existence test to hit the
            // intended path.
            String homePath = AppContext.getInstance().projectsDirectory();
            String fullPath = homePath+""+text;

            pathLabel.setText(fullPath);

            boolean exists = Tools_FileSystem.exists_path(fullPath);
            // In non-zero mode the result is simply whether the path exists, and the status label
            // keeps the cleared text.
            if (mode != 0)
                return exists;
            if (exists)
            {
                statusLabel.setForeground(Color.red);
                statusLabel.setText($(8));
                return false;
            }
            statusLabel.setForeground(Color.blue);
            statusLabel.setText($(9));
            return true;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);

            statusLabel.setText($(4));
            // In non-zero mode each failure flips the shared AppContext.errorFlag, so two failures
            // in a row restore its earlier value.
            if (mode != 0)
                AppContext.errorFlag = !AppContext.errorFlag;
            return false;
        }
    }
    @Override
    public void insertUpdate(DocumentEvent ev)
    {
        try
        {
            checkInput();

            // Broadcast happens after checkInput, so listeners see labels that are already
            // updated; the boolean from checkInput is discarded here.
            listeners.broadcast(this, null);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    @Override
    public void removeUpdate(DocumentEvent ev)
    {
        try
        {
            checkInput();

            listeners.broadcast(this, null);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    @Override
    public void changedUpdate(DocumentEvent ev)
    {
        try
        {
            checkInput();
            
            listeners.broadcast(this, null);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    private static final String[] strings;
    /**
     * Indexes the static strings table, which the static block fills when the class initialises,
     * before any constructor can call this.
     */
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
                case 0: key = 101; break;
                case 1: key = 85; break;
                case 2: key = 2; break;
                case 3: key = 102; break;
                default: key = 71; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    static
    {
        strings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }
}

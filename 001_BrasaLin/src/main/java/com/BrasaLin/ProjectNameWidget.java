/*
 * Lets the user type a project name and checks it on every edit. Each change to the text field
 * reaches the DocumentListener methods, which rerun checkName, store the result in valid and then
 * broadcast to the listeners with this as source and a null event. checkName checks the name's
 * length, characters and first character, then builds the target path from the root directory
 * chosen by projectType, and rejects the name if that root is missing or the project already
 * exists. statusLabel reports the outcome, pathLabel shows the path and isNameValid returns the
 * stored result. All label and status texts come from the strings table, which a static
 * initializer transforms before first use.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ProjectNameWidget extends GridLayoutWidget implements DocumentListener
{
////////////////////////////////////////////////////////////////////////////////////////////////////
// PUBLIC DATA AND METHODS
////////////////////////////////////////////////////////////////////////////////////////////////////

    // Must first create a widget with a gap and a project type, like so
    //      nameWidget = new ProjectNameWidget(nGapPixels, ProjectKind.AVO);

    // Must add the widget to the desired parent
    //      parentJPanel.add(nameWidget);

    //  Listen for events sent by this widget through
    //      nameWidget.getListeners()

    // event source will be passed as this and event will be null

    // Can get and set project name using
    //      nameWidget.setNameText(someString);
    //                  Set and fires an event.
    //      String someString = nameWidget.getNameText();
    //                  fires no events

    // Input can be switched off and on using
    //      nameWidget.disableInput()
    //      nameWidget.enableInput()
    
    // To determine validity of contents can use
    //      nameWidget.isNameValid()            returns valid status of contents

    public ProjectKind projectType;                   // Selects the root directory the project is created in

    /**
     * Lays out the labels, name field, status label and path label in four grid rows, then runs
     * checkName once so that valid and the status text match the field's initial text.
     */
    public ProjectNameWidget(int nGapPixels, ProjectKind projectType)
    {
        // strings is already transformed here, because the static initializer runs when the class
        // loads, before any constructor.
        super(nGapPixels, strings[13]);

        try
        {
            this.projectType = projectType;

            // The listener is attached before any text is set, so every later edit reruns
            // checkName and broadcasts.
            nameField.getDocument().addDocumentListener(this);

            // row++ advances only after the value component in column 1 is placed, so each label
            // in column 0 shares its row with the component beside it. Row 0 holds only a label in
            // column 1.
            int row = 0;
            addComponent(new JLabel(strings[12]), row++, 1, 0.0, 10.0);
            addComponent(new JLabel(strings[11]), row, 0, 0.0, 0.0);
            addComponent(nameField, row++, 1, 0.0, 10.0);
            addComponent(new JLabel(strings[9]), row, 0);
            addComponent(statusLabel, row++, 1, 1.0, 10.0);
            addComponent(new JLabel(strings[10]), row, 0, 0.0, 0.0);
            addComponent(pathLabel, row++, 1, 1.0, 10.0);

            Tools_FontChanger.changeSizeOfFont(pathLabel, -2);

            valid = checkName();
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * setText fires document events that already reach the listener methods, which revalidate and
     * broadcast. The direct checkName call recomputes valid once more from the final text.
     */
    public void setNameText(String text)
    {
        try
        {
            nameField.setText(text);
            valid = checkName();
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    public GenericObjectListener getListeners()
    {
        return listeners;
    }

    public String getNameText()
    {
        return nameField.getText();
    }

    /**
     * Skips the direct checkName call that setNameText makes, so valid is left to whatever the
     * document listener methods compute from the change.
     */
    public void setNameTextQuietly(String text)
    {
        try
        {
            nameField.setText(text);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Runs the checks in a fixed order and returns at the first failure, with red status text. The
     * name fails if it has fewer than 3 characters, fails Tools_Strings.isAlphaNumeric or has a
     * bad first character. It also fails if the root directory is missing or a project already
     * exists at the bare or the suffixed path. For example "ab" fails the length check with
     * strings[4] and leaves pathLabel as it was, because the path is computed only after the first
     * three checks pass.
     */
    public boolean checkName()
    {
        try
        {
            String name = nameField.getText();

            int sanityMinimumProjectNameLength = 3;
            statusLabel.setText("");
            if(name.length() < sanityMinimumProjectNameLength)
            {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[4] );
                return false;
            }

            boolean projectNameAlphaNumeric = Tools_Strings.isAlphaNumeric(name, true, true, true);
            if(!projectNameAlphaNumeric)
            {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[5] );
                return false;
            }          

            boolean isStartOK = Tools_Strings.startsWithLetterOrNumber(name);
            if(!isStartOK)
            {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[3] );
                return false;
            }

            // A projectType that matches none of the five kinds leaves root empty, so projectPath
            // becomes the bare name.
            String root = "";
            if(projectType == ProjectKind.Statics)
                root = SharedApplicationData.staticsProjectPath();
            else if(projectType == ProjectKind.AVO)
                root = SharedApplicationData.avoProjectPath();
            else if(projectType == ProjectKind.Velocity)         
                root = SharedApplicationData.velocityProjectPath();  
            else if(projectType == ProjectKind.Geometry)
                root = SharedApplicationData.geometryProjectPath();
            else if (projectType == ProjectKind.Residual)
                root = SharedApplicationData.residualProjectPath();

            // The name is appended to root with no separator inserted between them.
            String projectPath = root +  "" + name;
            String projectPathFull = projectPath;
            // Only Statics and Residual projects get a suffix from the strings table; for the
            // other kinds the full path equals projectPath.
            if(projectType == ProjectKind.Statics)
                projectPathFull += strings[1];
            else if (projectType == ProjectKind.Residual)
                projectPathFull += strings[7];

            pathLabel.setText(projectPathFull);

            boolean exists = Tools_FileSystem.exists_path(root);
            if(!exists)
            {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[2] );
                return false;
            }
            
            // Both forms are checked so that a name is rejected if either the bare or the suffixed
            // path exists. For kinds without a suffix, the second check repeats the first.
            exists = Tools_FileSystem.exists_path(projectPath);
            if(exists)
            {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[8] );
                return false;
            }
            
            exists = Tools_FileSystem.exists_path(projectPathFull);
            if(exists)
            {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[8] );
                return false;
            }
            
            // Blue text with strings[0] is set only on this path, which is the only one that
            // returns true.
            statusLabel.setForeground(Color.blue);
            statusLabel.setText(strings[0]);
            return true;           
        }
        catch(Exception ex)
        {
            // Any exception makes the name count as invalid and replaces the status text with
            // strings[6].
            ExceptionMonitor.add(ex);
            statusLabel.setText( strings[6]);

            return false;
        }

    }


// Listeners
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        // All three document callbacks revalidate before they broadcast, so listeners that read
        // isNameValid during the broadcast see the result for the current text.
        try
        {
            valid = checkName();
            listeners.broadcast(this, null);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    @Override
    public void removeUpdate(DocumentEvent e)
    {
        try
        {
            valid = checkName();
            listeners.broadcast(this, null);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    @Override
    public void changedUpdate(DocumentEvent e)
    {
        try
        {
            valid = checkName();
            listeners.broadcast(this, null);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Disables both the text field and the widget itself; enableInput turns both back on.
     */
    public void disableInput()
    {
        try
        {
            nameField.setEnabled(false);
            setEnabled(false);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    public void enableInput()
    {
        try
        {
            nameField.setEnabled(true);
            setEnabled(true);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Returns the result stored by the last checkName run from the constructor, setNameText or a
     * document event. The file system is not checked again, so a directory created later goes
     * unnoticed until the text changes.
     */
    public boolean isNameValid()
    {
        return valid;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// PROTECTED DATA
////////////////////////////////////////////////////////////////////////////////////////////////////

    protected boolean valid;

    /**
     * Returned by getListeners and used for every broadcast after a text change.
     */
    protected GenericObjectListener listeners = new GenericObjectListener();

    protected JTextField nameField = new JTextField("");
    protected JLabel statusLabel = new JLabel("",JLabel.LEFT);
    protected JLabel pathLabel = new JLabel("",JLabel.LEFT);

////////////////////////////////////////////////////////////////////////////////////////////////////
// STRINGS
////////////////////////////////////////////////////////////////////////////////////////////////////

    private static final String strings[] = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    /**
     * Runs once when the class loads. It transforms each entry character by character and replaces
     * it with the interned result, so every use of strings sees the transformed text.
     */
    static
    {
        // Each entry is decoded by XOR with a repeating five-value key
        char key0 = 8;
        char key1 = 27;
        char key2 = 69;
        char key3 = 47;
        char key4 = 61;

        for(int count = 0; count < strings.length; count++)
        {
            char[] chars = strings[count].toCharArray();
            for(int position = 0; chars.length > position; position++)
            {
                // The mask is chosen by position modulo 5: position 7 gives 7 % 5 = 2 and uses
                // key2, while position 5 wraps back to key0.
                char mask = key0;
                if(position % 5 == 1)
                    mask = key1;
                if(position % 5 == 2)
                    mask = key2;
                if(position % 5 == 3)
                    mask = key3;
                if(position % 5 == 4)
                    mask = key4;
                chars[position] = (char) (chars[position] ^ mask);
            }
            strings[count] = new String(chars).intern();
        }
    }
}

/*
 * Edits a JTable cell through a button that shows the cell's text and, when the value is requested
 * after editing has started, can launch a job for the cell's FileStore.
 * getTableCellEditorComponent records the value, sets the label and colours, and raises isClicked.
 * getCellEditorValue consumes that flag: it runs a JobRunner when the store is Working, shows a
 * dialog otherwise, and returns the label text. The static FileStore.enabled flag is read on each
 * call and, when set, bypasses the selection colours, the null check and the job launch.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor extends DefaultCellEditor
{
  /**
   * One button is reused for every edited cell, so its text and colours are reset on each call.
   */
  protected JButton editorButton;
  /**
   * Text taken from the edited value; getCellEditorValue returns a copy of it, so the table stores
   * text, not the original object.
   */
  private String displayText;
  /**
   * Raised when editing begins and cleared by getCellEditorValue or stopCellEditing, so the job
   * launch runs at most once for each start of editing.
   */
  private boolean isClicked;
  /**
   * The raw cell value, kept so getCellEditorValue can act on it when it is a FileStore.
   */
  private Object originalValue;

  private static final String[] strings;

  // Decodes the XOR-masked string table.
  static
  {
    final String[] encoded = {"", "", ""};
    final String[] decoded = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
    {
      char[] cs = encoded[i].toCharArray();
      for (int i1 = 0, length = cs.length; length > i1; i1++)
      {
        char c = cs[i1];
        switch (i1 % 5)
        {
          case 0:
            c ^= 102;
            break;
          case 1:
            c ^= 18;
            break;
          case 2:
            c ^= 64;
            break;
          case 3:
            c ^= 9;
            break;
          default:
            c ^= 108;
            break;
        }
        cs[i1] = c;
      }
      decoded[i] = new String(cs).intern();
    }
    strings = decoded;
  }

  /**
   * The check box only satisfies DefaultCellEditor's constructor; the component JTable shows is
   * editorButton, made opaque so that the background set for each edit is painted.
   */
  public ButtonCellEditor(JCheckBox checkBox)
  {
    super(checkBox);
    editorButton = new JButton();
    editorButton.setOpaque(true);
    editorButton.addActionListener(new CellEditorAction(this));
  }

  @Override
  public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int column)
  {
    boolean state = FileStore.enabled;
    if (!state)
    {
      if (isSelected)
      {
        editorButton.setForeground(table.getSelectionForeground());
        editorButton.setBackground(table.getSelectionBackground());
        if (state)
        {
          editorButton.setForeground(table.getForeground());
          editorButton.setBackground(table.getBackground());
        }
      }
      else
      {
        editorButton.setForeground(table.getForeground());
        editorButton.setBackground(table.getBackground());
      }
    }
    else
    {
      editorButton.setBackground(table.getBackground());
    }
    if (!state)
    {
      // A null cell gets an empty button label rather than the text "null".
      if (value == null)
      {
        displayText = "";
      }
      else displayText = value.toString();
    }
    else displayText = value.toString();
    editorButton.setText(displayText);
    isClicked = true;
    originalValue = value;
    return editorButton;
  }

  @Override
  public Object getCellEditorValue()
  {
    boolean state = FileStore.enabled;
    if (!state)
    {
      if (isClicked)
      {
        if (!state)
        {
          // Only FileStore values trigger any action; any other value is just returned as text.
          if (originalValue instanceof FileStore)
          {
            FileStore store = (FileStore) originalValue;
            if (store.getState() == TaskState.Working)
            {
              // succeeded() is checked right after execute(); on success the WorkspaceManager
              // entry with the store's key is removed.
              JobRunner runner = new JobRunner(store.getName(),store.getPath(),store.getKey());
              runner.execute();
              if (runner.succeeded()) WorkspaceManager.getInstance().removeEntry(store.getKey());
            }
            else
            {
              // Any state other than Working gets an information dialog that names the state, and
              // no job is run.
              String warnMessage = strings[2] + store.getState().toString() + strings[1];
              JOptionPane.showMessageDialog(null,warnMessage + strings[0],"",JOptionPane.INFORMATION_MESSAGE);
            }
          }
        }
      }
    }
    isClicked = false;
    // A new String copy of the label becomes the cell's model value after the edit.
    return new String(displayText);
  }

  @Override
  public boolean stopCellEditing()
  {
    // JTable's editingStopped reads getCellEditorValue, so clearing the flag first means an edit
    // ended through stopCellEditing stores the text without launching the job.
    isClicked = false;
    return super.stopCellEditing();
  }

  @Override
  protected void fireEditingStopped()
  {
    super.fireEditingStopped();
  }
}

/*
 * Lays out a horizontal row holding a label, a combo box that lists every ItemKind constant, and a
 * button. Their texts come from a four-entry string table built in the static initializer.
 * selectItem shows a dataset's one-based number in the label and moves the combo box to that
 * dataset's kind. The event callbacks have empty bodies, so user changes in the row trigger
 * nothing here.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

///////////////////////////////////////////////////////////////////////////////////
/// \class ItemSelectorBar
///
/// \brief Label and gui to show items that can be selected.
///
///////////////////////////////////////////////////////////////////////////////////
public class ItemSelectorBar extends LinearLayoutWidget implements DocumentListener, ItemListener, ActionListener
{
  protected JLabel label;
  protected JComboBox itemSelector;
  protected JButton actionButton;

  public ItemSelectorBar() {
    super(Direction.Horizontal, 3, null);

    // Created before the try so that getLabelText and setLabelText still have a label if building
    // the widgets throws.
    label = new JLabel("");

    try {
      label = createLabel(com.BrasaLin.ItemSelectorBar.strings[2], 0, 10);
      itemSelector = createSubComboBox(com.BrasaLin.ItemSelectorBar.strings[1], this);
      actionButton = createButton(com.BrasaLin.ItemSelectorBar.strings[0], this, 10);
      // Caps the label and the combo box at 300 by 25. The trailing stretch takes up any extra
      // width.
      Dimension stretchableSize = new Dimension();
      stretchableSize.height = 25;
      stretchableSize.width = 300;
      label.setMaximumSize(stretchableSize);
      itemSelector.setMaximumSize(stretchableSize);

      // Combo entries follow ItemKind declaration order, which is the order selectItem's search
      // scans.
      ItemKind[] kinds = ItemKind.values();

      for (int i = 0; i < kinds.length; i++) {
        itemSelector.addItem(kinds[i]);
      }

      addStretch(10);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  public void selectItem(Dataset dataset) {
    // The label shows a one-based number, so a dataset with index 0 gives strings[3] followed by
    // 1.
    int number = dataset.getIndex() + 1;
    String text = strings[3] + Integer.toString(number);

    label.setText(text);

    int i = 0;
    int index = -1;
    int count = itemSelector.getItemCount();

    for (i = 0; i < count; i++) {
      Object item = itemSelector.getItemAt(i);

      // Matches by reference, not by equals. If several entries match, the last one wins; if none
      // does, the current selection is left as it is.
      if (item == dataset.getKind()) {
        index = i;
      }
    }

    if (index >= 0) {
      itemSelector.setSelectedIndex(index);
    }
  }

  public String getLabelText() { return label.getText(); }
  public void setLabelText(String text) { label.setText(text); }

  @Override
  public void insertUpdate(DocumentEvent e) {
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
  }

  @Override
  public void actionPerformed(ActionEvent e) {
  }

private static final String[] strings;
static
{
// Each loop pass XORs the accumulator's characters with a rotating cycle of five key chars and
// stores the result at offset. The state switch then picks the next offset: the first pass (state
// -1) fills index 0, later passes fill 1, 2 and 3, and state 2 ends the loop.
String[] decoded = new String[4];
String[] string = decoded;
int offset = 0;
String accumulator = "";
int state = -1;
while (true)
{
	char[] ca = accumulator.toCharArray();
	int keyIndex = 0;
	for (int length = ca.length; keyIndex < length; keyIndex++) {
		switch (keyIndex % 5) {
		case 0: {
			ca[keyIndex] ^= '\025';
			break;
		}
		case 1: {
			ca[keyIndex] ^= '|';
			break;
		}
		case 2: {
			ca[keyIndex] ^= 'G';
			break;
		}
		case 3: {
			ca[keyIndex] ^= '\031';
			break;
		}
		default: {
			ca[keyIndex] ^= 'F';
		}
		}
	}
	
	String decodedStr = new String(ca).intern();
	
	switch (state) {
	case 0: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 2;
		accumulator = "";
		state = 1;
		continue;
	}
	case 1: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 3;
		accumulator = "";
		state = 2;
		continue;
	}
	case 2: {
		string[offset] = decodedStr;
		break;
	}
	default: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 1;
		accumulator = "";
		state = 0;
		continue;
	}
	}
	break;
}

strings = decoded;
}
}

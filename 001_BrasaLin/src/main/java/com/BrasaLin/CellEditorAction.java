package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The press of a ButtonCellEditor's button: ends the editing, which acts on the cell's task. */
public class CellEditorAction implements ActionListener {
	public CellEditorAction(ButtonCellEditor owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.fireEditingStopped();
	}

	protected final ButtonCellEditor owner;
}

/*
 * A horizontal row with one radio button per ShotKind, labelled by its name, in one button group
 * so that just one can be on; getMode turns the chosen button back into its kind.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * A row of radio buttons that choose how the shots are identified.
 */
public class ModeSelector extends LinearLayoutWidget {
	public ModeSelector(int gap) {
		super(Direction.Horizontal, gap, null);
		ButtonGroup group = new ButtonGroup();
		// Buttons sit in the array at their kind's ordinal, so getMode can map back by index; the
		// first kind starts selected.
		for (ShotKind kind : ShotKind.values()) {
			buttons[kind.ordinal()] = new JRadioButton(kind.name(), kind == ShotKind.values()[0]);
			group.add(buttons[kind.ordinal()]);
			addComponent(buttons[kind.ordinal()], 0);
		}
		addStretch(10);
	}

	public ShotKind getMode() {
		for (ShotKind kind : ShotKind.values()) {
			if (buttons[kind.ordinal()].isSelected()) {
				return kind;
			}
		}
		// Reached only if no button is selected; the first kind is then taken, the same as the
		// starting choice.
		return ShotKind.values()[0];
	}

	protected final JRadioButton[] buttons = new JRadioButton[ShotKind.values().length];
}

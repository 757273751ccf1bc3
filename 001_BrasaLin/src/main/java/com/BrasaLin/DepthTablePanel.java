/*
 * Builds a vertical form around a ProfileTable: two gridded tables show its elevation and velocity
 * lists, a combo box picks a FixedMode, and a card panel swaps in the text fields for that mode.
 * Selecting a combo entry fires itemStateChanged, which shows the card whose name equals the
 * selected description. initialize() copies the combo index and the parsed field values back into
 * the ProfileTable, and commitChanges() runs it before setting column limits. refresh() and
 * dispose() rebuild table models from the current lists, so edits to those lists appear only after
 * one of them runs.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class DepthTablePanel extends LinearLayoutWidget implements ItemListener, ActionListener, ComponentLifecycle {

	/**
	 * Shared with the caller: both tables read its lists, and initialize() writes its mode and
	 * numeric settings.
	 */
	protected ProfileTable data;
	protected JComboBox<String> modeCombo;
	/**
	 * Cards are keyed by FixedMode descriptions, so the combo's selected text can name the card to
	 * show.
	 */
	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();
	
	protected JTextField sizeField;
	
	protected LinearLayoutWidget depthPanel;
	/**
	 * The constructor replaces this instance with the field that createSubTextField builds, so
	 * this initial text field is never shown.
	 */
	protected JTextField offsetField = new JTextField(strings[0]);
	protected JTextField spanField = new JTextField("");

	protected LinearLayoutWidget elevationPanel;
	protected JTextField baseField = new JTextField(strings[1]);
	
	protected JTable topTable = new JTable();
	protected JTable bottomTable = new JTable();
	
	public DepthTablePanel(ProfileTable sounding) {
		super(LinearLayoutWidget.Direction.Vertical, 0, null);
        // Read once here; it decides both how many modes the combo lists and whether the card
        // panel and size field are built.
        boolean active = ConfigFlags.active;

		try {
			
			data = sounding;
			
			addComponent(new JLabel(strings[5]), 0);
			topTable.setShowGrid(true);
			topTable.setGridColor(Color.LIGHT_GRAY);
			topTable.setModel(new ListTableModel(data.elevationTable));
			addComponent(new JScrollPane(topTable), 11);
			
			addComponent(new JLabel(strings[4]), 0);
			bottomTable.setShowGrid(true);
			bottomTable.setGridColor(Color.LIGHT_GRAY);
			bottomTable.setModel(new ListTableModel(data.velocityTable));
			addComponent(new JScrollPane(bottomTable), 11);
			
			cardPanel.setLayout(cardLayout);
			
			depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
			elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);

			offsetField = depthPanel.createSubTextField(strings[8], strings[0], null);
			spanField = depthPanel.createSubTextField(strings[3], "", null);
			depthPanel.addStretch(10);
			
			baseField = elevationPanel.createSubTextField(strings[2], "", null);
			elevationPanel.addStretch(10);
			
			createGapLabel(14);
			modeCombo = createSubComboBox(strings[7], this);
			// Items go in declaration order, so a combo index equals the FixedMode ordinal;
			// initialize() depends on this when it indexes FixedMode.values().
			for (FixedMode mode : FixedMode.values()) {
				modeCombo.addItem(mode.Description);
				if (active)
					break;
			}
			// with the flag set only the first mode is listed and the rest of the layout is skipped
			if (!active) {
				modeCombo.setSelectedIndex(0);
				
				// Each card is registered under its mode's description, which is the same text the
				// combo shows.
				cardPanel.add(elevationPanel, FixedMode.FixedElevation.Description);
				cardPanel.add(depthPanel, FixedMode.FixedDepth.Description);
				addComponent(cardPanel, 10);
				
				sizeField = createSubTextField(strings[6], strings[1], null);
				createGapLabel(14);
			}
			
			AppContext.getInstance();
			// Matches the card to the initial selection, because CardLayout would otherwise show
			// the first card added rather than the selected mode's card.
			cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());

		} catch (Exception e) {
			// A failure part way through is only reported, so the panel may be left with some
			// components missing.
			ExceptionMonitor.add(e);
		}

	}

	@Override
	public void refresh() {
		try {
			topTable.setModel(new ListTableModel(data.elevationTable));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Pushes the field values into the data first, then sets limits of -888 to 888 on the data's
	 * column.
	 */
	protected void commitChanges() {
		try {
			initialize();
			DataUtils.setLimits(data.columnName, -888, 888);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	//////////////////////////////////////////// ComponentLifecycle ///////////////////////////////////////
	
	@Override
	public GenericObjectListener getListener() {
		return null;
	}
	
	@Override
	public boolean isReady() {
		return true;
	}
	
	@Override
	public void initialize() {
		try {
			int index = modeCombo.getSelectedIndex();
			data.measureMode = FixedMode.values()[index];
			data.distanceScale = Tools_Widget.extractDouble(sizeField, 200, 10, 999999);
			data.referenceLevel = Tools_Widget.extractDouble(offsetField, 200, -999999, 999999);
			data.rangeLimit = Tools_Widget.extractDouble(spanField, 0, 0, 999999);
			data.fixedValue = Tools_Widget.extractDouble(baseField, 0, -999999, 999999);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void dispose() {
		try {
			topTable.setModel(new ListTableModel(data.elevationTable));
			bottomTable.setModel(new ListTableModel(data.velocityTable));
			Collections.sort(DataUtils.getList(strings[9]));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Filled by the static block during class initialization, before any instance initializer or
	 * constructor reads it.
	 */
	private static final String[] strings;
	// decodes the string table
	static {
		String[] D = new String[10];
		String d = "";
		int i = 0;
		int c = -1;
		// Each pass stores one entry and advances c from -1 through 8, giving ten passes for the
		// ten slots; the last case publishes the array and leaves the loop.
		decode: for (;;) {
			char[] D2 = d.toCharArray();
			int k, l;
			for (k = 0, l = D2.length; l > k; ++k)
				D2[k] ^= (char) ((new int[] { 0x6A, 0x2, 0x18, 0x33,
						0x42 })[k % 5]);
			d = (new String(D2)).intern();
			switch (c) {
			default:
				D[i++] = d;
				c = 0;
				d = "";
				break;
			case 0:
				D[i++] = d;
				c = 1;
				d = "";
				break;
			case 1:
				D[i++] = d;
				c = 2;
				d = "";
				break;
			case 2:
				D[i++] = d;
				c = 3;
				d = "";
				break;
			case 3:
				D[i++] = d;
				c = 4;
				d = "";
				break;
			case 4:
				D[i++] = d;
				c = 5;
				d = "";
				break;
			case 5:
				D[i++] = d;
				c = 6;
				d = "";
				break;
			case 6:
				D[i++] = d;
				c = 7;
				d = "";
				break;
			case 7:
				D[i++] = d;
				c = 8;
				d = "";
				break;
			case 8:
				D[i++] = d;
				strings = D;
				break decode;
			}
		}
	}

}

/*
 * Horizontal widget that puts a column of titled control groups beside a HistogramPanel2, which is
 * added with weight 10. The groups hold a combo, two radio buttons, four result labels, and a
 * button with a text field. The caller's listener receives both radio actions and the button
 * action. updateResults turns the histogram's bin counts into cumulative totals for the labels,
 * and it blanks them through clearResults first.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Horizontal widget with split controls, result labels and a histogram panel.
 *
 * @see LinearLayoutWidget
 */
public class SplitStatsWidget extends LinearLayoutWidget
{
	public HistogramPanel2 model;
	public ComboStringListWrapper comboList;
	public JComboBox<String> combo;
	public ButtonGroup radioGroup;
	public JRadioButton firstRadio;
	public JRadioButton secondRadio;
	public JButton button;
	public JTextField textField;

	public JLabel pageLabel;
	public JLabel firstCountLabel;
	public JLabel secondCountLabel;
	public JLabel percentLabel;
	/**
	 * Owner handed on to the histogram panel.
	 */
	final ChoiceListWidget host;

	/**
	 * Builds the controls and attaches the histogram panel.
	 */
	public SplitStatsWidget(final ChoiceListWidget host, final Color histogramColor, final ActionListener listener)
	{
		super(Direction.Horizontal, 0, null);

		this.host = host;
		model = new HistogramPanel2(this.host);
		comboList = new ComboStringListWrapper();
		combo = new JComboBox<String>();
		radioGroup = new ButtonGroup();
		firstRadio = new JRadioButton(strings[10]);
		secondRadio = new JRadioButton(strings[11]);
		textField = new JTextField(strings[7]);
		pageLabel = new JLabel(" ");
		firstCountLabel = new JLabel(" ");
		secondCountLabel = new JLabel(" ");
		percentLabel = new JLabel(" ");

		try
		{
			// Left-hand column holding the four groups; the histogram goes into this widget itself
			// afterwards.
			final LinearLayoutWidget features = createVertical(0, null, 0);

		// Group for the combo
			final LinearLayoutWidget splitCB = features.createVertical(0, strings[4], 0);
			splitCB.addComponent(comboList, 0);
			splitCB.addComponent(combo, 0);

		// Group for the radio buttons
			final LinearLayoutWidget splitBy = features.createVertical(0, strings[5], 0);
			splitBy.addComponent(firstRadio, 0);
			splitBy.addComponent(secondRadio, 0);

			radioGroup.add(firstRadio);
			radioGroup.add(secondRadio);
			// The second radio starts selected, and the ButtonGroup keeps at most one of the pair
			// selected.
			secondRadio.setSelected(true);

			// Both radios share the caller's listener, which must tell them apart by the event
			// source.
			firstRadio.addActionListener(listener);
			secondRadio.addActionListener(listener);

		// Group for the results panels
			final LinearLayoutWidget vLayout = features.createVertical(0, strings[8], 0);
			vLayout.addComponent(pageLabel, 0);
			vLayout.addComponent(firstCountLabel, 0);
			vLayout.addComponent(secondCountLabel, 0);
			vLayout.addComponent(percentLabel, 0);

		// Group for the parameter section
			final LinearLayoutWidget paramLayout = features.createVertical(0, strings[6], 0);
			// The button also reports to the same caller listener.
			button = paramLayout.createButton(strings[6], listener, 0);
			final JLabel whichLabel = new JLabel(strings[9]);
			paramLayout.addComponent(whichLabel, 0);
			paramLayout.addComponent(textField, 0);

			features.addStretch(10);
			addComponent(model, 10);
			model.color = histogramColor;
		}
		catch (final Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Shows the counts up to and above the given bin.
	 * 
	 * @param number bin index, clamped to the histogram range
	 */
	public void updateResults(final int number)
	{
		// Labels are reset first, so an early return for missing data leaves them in the cleared
		// state.
		try
		{
			// Reset the labels first
			clearResults();

			if (null == model.data)
				return; // at least reset

			// The search point is clamped to the bins: with 10 bins, 15 becomes 9 and -3 becomes
			// 0. An empty counts array gives maxIndex -1, so the search point is -1, both loops
			// add nothing, and the page label shows 0.
			final int maxIndex = model.data.counts.length - 1;
			// Clamp to the valid bin range
			int searchPoint = Math.min(Math.max(number, 0), maxIndex); 

		// Count the values up to and including the search point
			int lowerCount = 0;
			// The lower sum includes the search bin and the higher sum starts at the next bin, so
			// each bin is counted exactly once.
			for (int i = 0; i <= searchPoint; i++)
				lowerCount += model.data.counts[i];

		// Count all the higher values
			int higherCount = 0;
			for (int i = searchPoint + 1; i <= maxIndex; i++)
				higherCount += model.data.counts[i];

		// Convert to percent
			final double total = 0.001 + (lowerCount + higherCount);
			final double lowerPercent = 100.0 * lowerCount / total;
			final double upperPercent = 100.0 * higherCount / total;
			// Only the lower percentage reaches a label, formatted by Tools_Strings.getString with
			// argument 3.
			final String percentString = Tools_Strings.getString(lowerPercent, 3);

			// The bin number is shown one-based, so search point 0 displays as 1.
			pageLabel.setText(strings[3] + Integer.toString(1 + searchPoint));
			firstCountLabel.setText(strings[1] + Integer.toString(lowerCount));
			secondCountLabel.setText(strings[0] + Integer.toString(higherCount));
			percentLabel.setText(strings[2] + percentString);
		}
		catch (final Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Resets all result labels.
	 */
	public void clearResults()
	{
		pageLabel.setText(strings[12]);
		firstCountLabel.setText(strings[12]);
		secondCountLabel.setText(strings[12]);
		percentLabel.setText(strings[12]);
	}

	/**
	 * Thirteen-slot text table, filled once at class load; indices 0 to 12 are used above.
	 */
	private static final String[] strings;
	static 
	{
	final String[] t = new String[13];
	String[] s = t;
	int i = 0;
	int b = -1;
	String k = "";
	decode:
	while (true)
	{
	int l = b;
	char[] c = k.toCharArray();
	int m = c.length;
	for (int n = 0; m > n; n++)
	c[n] ^= (n % 5 == 0 ? 7 : (n % 5 == 1 ? 38 : (n % 5 == 2 ? 73 : (n % 5 == 3 ? 28 : 37))));
	k = new String(c).intern();
	switch (l)
	{
	case 0: { s[i] = k; s = t; i = 2; k = ""; b = 1; break; }
	case 1: { s[i] = k; s = t; i = 3; k = ""; b = 2; break; }
	case 2: { s[i] = k; s = t; i = 4; k = ""; b = 3; break; }
	case 3: { s[i] = k; s = t; i = 5; k = ""; b = 4; break; }
	case 4: { s[i] = k; s = t; i = 6; k = ""; b = 5; break; }
	case 5: { s[i] = k; s = t; i = 7; k = ""; b = 6; break; }
	case 6: { s[i] = k; s = t; i = 8; k = ""; b = 7; break; }
	case 7: { s[i] = k; s = t; i = 9; k = ""; b = 8; break; }
	case 8: { s[i] = k; s = t; i = 10; k = ""; b = 9; break; }
	case 9: { s[i] = k; s = t; i = 11; k = ""; b = 10; break; }
	case 10: { s[i] = k; s = t; i = 12; k = ""; b = 11; break; }
	case 11: { s[i] = k; strings = t; break decode; }
	default: { s[i] = k; s = t; i = 1; k = ""; b = 0; break; }
	}
	}
	}
}

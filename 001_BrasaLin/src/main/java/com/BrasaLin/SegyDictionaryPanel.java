/*
 * A vertical panel showing three rows bound to entries of the owner's Segy_Dictionary. The
 * constructor lays out a bevelled header and a grid with two column headings and three labelled
 * rows, each row holding the two components of an EntryRow2, followed by a status label. Through
 * the lifecycle methods, initialize resets the rows, and dispose fetches one entry per row from
 * getEntry_Create, all under the same first key, labels[3], and hands each entry to its row with
 * setEntry. refresh does nothing, and isReady always returns true.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SegyDictionaryPanel extends LinearLayoutWidget implements ComponentLifecycle, GenericObjectListener.Listener {
	/**
	 * The owner whose dictionary field dispose reads; it is set once in the constructor.
	 */
	protected SegyDictionaryOwner source;
	protected JLabel statusLabel;
	protected EntryRow2 firstRow;
	protected EntryRow2 secondRow;
	protected EntryRow2 thirdRow;
	
	public SegyDictionaryPanel(final SegyDictionaryOwner ctx) {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		// The label is created outside the try, so the field is non-null even if the rest of the
		// layout throws.
		this.statusLabel = new JLabel(" ");
	
		try {
			this.source = ctx;
			
			final Segy_Dictionary dict = this.source.dictionary;
			
			JLabel label;
			GridLayoutWidget panel;
			int index;
			
			label = new JLabel(SegyDictionaryPanel.labels[7]);
			
			label.setBorder(BorderFactory.createRaisedBevelBorder());
			
			addComponent(label, 0);
			
			createGapLabel(30);
			
			// The rows must exist before the grid is filled, because their components are placed
			// into it directly.
			this.firstRow = new EntryRow2(this);
			this.secondRow = new EntryRow2(this);
			this.thirdRow = new EntryRow2(this);
			
			// In each addComponent call, index advances once per grid row and the next number
			// picks the column. Row 0 has headings in columns 1 and 2 only, and rows 1 to 3 put a
			// label in column 0 and the row's two components in columns 1 and 2.
			panel = createGridLayoutWidget(0, 0);
			index = 0;
			
			panel.addComponent(new JLabel(SegyDictionaryPanel.labels[5]), index, 1, 1.0, 8.0);
			
			panel.addComponent(new JLabel(SegyDictionaryPanel.labels[4]), index, 2, 1.0, 8.0);
			
			index++;
			panel.addComponent(new JLabel(SegyDictionaryPanel.labels[6]), index, 0, 1.0, 1.0);
			
			panel.addComponent(this.firstRow.firstComponent, index, 1, 1.0, 8.0);
			panel.addComponent(this.firstRow.secondComponent, index, 2, 1.0, 8.0);
			
			index++;
			panel.addComponent(new JLabel(SegyDictionaryPanel.labels[9]), index, 0, 1.0, 1.0);
			
			panel.addComponent(this.secondRow.firstComponent, index, 1, 1.0, 8.0);
			panel.addComponent(this.secondRow.secondComponent, index, 2, 1.0, 8.0);
			
			index++;
			panel.addComponent(new JLabel(SegyDictionaryPanel.labels[8]), index, 0, 1.0, 1.0);
			
			panel.addComponent(this.thirdRow.firstComponent, index, 1, 1.0, 8.0);
			panel.addComponent(this.thirdRow.secondComponent, index, 2, 1.0, 8.0);
			
			addComponent(this.statusLabel, 0);
			
			addStretch(10);
		}
		
		catch(Exception exception) {
			ExceptionMonitor.add(exception);
		}
	}
	
	public void handleGenericObjectListener(final Object sender, final Object args) {
		try {
			if(!isReady()) {
				return;
			}
		}
		
		catch(Exception exception) {
			ExceptionMonitor.add(exception);
		}
	}
	
	@Override
	public GenericObjectListener getListener() {
		// No GenericObjectListener is exposed, so callers asking for one get null.
		return null;
	}
	
	@Override
	public boolean isReady() {
		return true;
	}
	
	@Override
	public void initialize() {
		try {
			// Each of the three rows is reset the same way, before any entries are bound.
			this.firstRow.reset();
			this.secondRow.reset();
			this.thirdRow.reset();
		}
		
		catch(Exception exception) {
			ExceptionMonitor.add(exception);
		}
	}
	
	@Override
	public void refresh() {
	}
	
	@Override
	public void dispose() {
		try {
			if(!isReady()) {
				return;
			}
			
			// The row-to-key mapping is not in index order: firstRow uses labels[1], secondRow
			// uses labels[0] and thirdRow uses labels[2], all paired with labels[3]. Keep this
			// pairing when reordering the rows.
			final Segy_Dictionary dict = this.source.dictionary;
			
			this.firstRow.setEntry(dict.getEntry_Create(SegyDictionaryPanel.labels[3], SegyDictionaryPanel.labels[1]));
			this.secondRow.setEntry(dict.getEntry_Create(SegyDictionaryPanel.labels[3], SegyDictionaryPanel.labels[0]));
			this.thirdRow.setEntry(dict.getEntry_Create(SegyDictionaryPanel.labels[3], SegyDictionaryPanel.labels[2]));
		}
		
		catch(Exception exception) {
			ExceptionMonitor.add(exception);
		}
	}
	
	/**
	 * Ten strings built once at class load, used as the header, column headings, row labels and
	 * dictionary keys.
	 */
	private static final String[] labels;
	
	static {
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		labels = new String[encoded.length];
		
		// Each entry is stored XOR-masked with a repeating five-value key
		for(int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			
			for(int j = 0; j < chars.length; j++) {
				final int mask;
				switch(j % 5) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 68;
						break;
					case 2:
						mask = 84;
						break;
					case 3:
						mask = 93;
						break;
					default:
						mask = 120;
						break;
				}
				chars[j] = (char)(chars[j] ^ mask);
			}
			
			labels[i] = new String(chars).intern();
		}
	}
}

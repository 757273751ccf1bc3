/*
 * Uses an OptionsPanel2 as a table cell renderer coloured by EnsembleCursor.mode. In mode 0 a
 * selected cell keeps the table's selection colours, and an unselected cell takes the table
 * foreground. Every path except the selected one ends with a UIManager background. The cell value
 * is ignored.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class StyledCellRenderer extends OptionsPanel2 implements TableCellRenderer {
	private static final String colorKey;
	static {
		char[]str="".toCharArray();
		for(int a=0;a<str.length;++a)str[a]=(char)(str[a]^(a%5==0?66:a%5==1?58:a%5==2?55:a%5==3?76:67));
		colorKey=new String(str).intern();
	}
	public StyledCellRenderer() {super(); setOpaque(true);}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		int mode=EnsembleCursor.mode;
		if(mode==0) {
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
				// Returning here skips the UIManager background below, so the selection background
				// stays.
				if(mode==0) return this;
			}
			setForeground(table.getForeground());
		}
		setBackground(UIManager.getColor(colorKey));
		return this;
	}
}

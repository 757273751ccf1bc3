/*
 * Renders a table cell as an opaque button coloured by the shared EnsembleCursor.mode. In mode 0 a
 * selected row gets the table's selection colours, and any other row gets the table foreground
 * with a UIManager background. In other modes only that background is set. One instance is reused
 * and returned for every cell.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ButtonCellRenderer extends JButton implements TableCellRenderer {
	private static final String colorKey;
	static {
		char[]str="".toCharArray();
		for(int a=0;a<str.length;++a)str[a]=(char)(str[a]^(a%5==0?100:a%5==1?95:a%5==2?82:a%5==3?63:51));
		colorKey=new String(str).intern();
	}
	/**
	 * Opaque so that the background set for each cell is actually painted.
	 */
	public ButtonCellRenderer(){setOpaque(true);}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The mode is read once so that the colour and text branches agree during one render.
		int mode=EnsembleCursor.mode;
		if(mode==0) {
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
				if(mode!=0) {
					setForeground(table.getForeground());
					setBackground(UIManager.getColor(colorKey));
				}
			}
			else
			{
				setForeground(table.getForeground());
				setBackground(UIManager.getColor(colorKey));
			}
		}
		else setBackground(UIManager.getColor(colorKey));
		
		// In mode 0 a null value shows as empty text; in other modes value.toString() is called
		// directly, so those modes expect a non-null value.
		setText(mode==0?(value == null) ? "" : value.toString():value.toString());
		return this;
	}

}

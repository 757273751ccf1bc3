/*
 * A single-selection list model whose clear and remove calls do nothing, so they leave the current
 * selection unchanged.
 */
package com.BrasaLin;

import javax.swing.DefaultListSelectionModel;

public class FixedSelectionModel extends DefaultListSelectionModel
{
	public FixedSelectionModel(){setSelectionMode(SINGLE_SELECTION);}
	@Override
	public void clearSelection(){}
	@Override
	public void removeSelectionInterval(int index0, int index1){}
}

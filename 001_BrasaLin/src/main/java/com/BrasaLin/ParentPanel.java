package com.BrasaLin;

import javax.swing.JPanel;

/**
 * Panel that keeps a reference to its owning trace selection panel.
 * 
 */
public class ParentPanel extends JPanel
{
	final TraceSelectionPanel owner;

	/**
	 * Sole constructor
	 * 
	 * @param parent
	 */
	protected ParentPanel(final TraceSelectionPanel parent)
	{
		super();

		owner = parent;
	}
}

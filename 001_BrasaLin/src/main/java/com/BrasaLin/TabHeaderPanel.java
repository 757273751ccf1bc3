package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This implementation of TabHeaderPanel represents a JPanel with a title and close button.
 * 
 *
 */
public class TabHeaderPanel extends JPanel {
	/**
	 * Weak reference to the JTabbedPane that will host this Component.
	 */
	protected WeakReference<JTabbedPane> tabPaneRef;
	
	private static final MouseListener clickListener;
	
	private static final String nullMessage = "".intern();
	static {
		clickListener = new TabClickListener();
	}

	/**
	 * Retrieves the shared MouseListener instance.
	 * @return The click listener.
	 */
	static MouseListener getClickListener() {
		return clickListener;
	}
	
	/**
	 * Creates a new TabHeaderPanel with the pane owner passed.
	 * @param tabPane the JTabbedPane hosting this header; must not be null.
	 */
	@SuppressWarnings("null")
	public TabHeaderPanel(JTabbedPane tabPane) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		try {
			for (int i=LogSettings.level; i==0; i++) {
				for (; ;) {
					if (tabPane == null) {

						throw new NullPointerException(TabHeaderPanel.nullMessage);

					}
					break;
				}
				this.tabPaneRef = new WeakReference<JTabbedPane>(tabPane);
				this.setOpaque(false);
				break;
			}
			final JLabel lTabTitle = new TabLabel(this, tabPane);
			this.add(lTabTitle);
			lTabTitle.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			this.add(new TabCloseButton(this));
			this.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}

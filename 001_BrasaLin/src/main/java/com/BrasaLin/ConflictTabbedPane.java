/*
 * Builds the tab set for one project item: a data grid, an optional conflict tree, a list and a
 * summary, all created from the same project, title and context. The title decides geometryMode,
 * and when the context is also Geometry, a tree of table-parser conflicts is added from
 * AppContext's primary or secondary conflict map. The static skipChecks flag is read once per
 * call, and when it is set the list tab and the tree contents are left out. Errors go to
 * ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Geometry.TableParserConflict;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ConflictTabbedPane extends JTabbedPane {
	public String title;
	protected TabContent context;
	protected boolean geometryMode;
	protected GridTab dataTab;
	protected ListTab listTab;
	protected DataSource project;
	protected SummaryTab summaryTab;
    public static boolean skipChecks;
	
	public ConflictTabbedPane(final DataSource project, final String title, final TabContent context) {
		super();
		
		this.geometryMode = false;
		
		// Copying the static flag gives the whole construction one consistent value even if
		// another caller changes it meanwhile.
		final boolean skipChecks = ConflictTabbedPane.skipChecks;
		
		try {
			this.project = project;
			this.title = title;
			
			boolean val;
			
			// The title selects geometry mode when it matches labels[4] or labels[9], ignoring
			// case; with skipChecks set only the labels[4] comparison counts.
			val = title.equalsIgnoreCase(ConflictTabbedPane.labels[4]);
			if(!skipChecks) {
				if(!val) {
					val = title.equalsIgnoreCase(ConflictTabbedPane.labels[9]);
					if(!skipChecks) {
						if(!val) {
							val = false;
						}
					}
				}
			}
			
			this.geometryMode = val;
			
			// All three tabs are built before any addTab, so a failure in one of their
			// constructors leaves the pane with no tabs.
			this.dataTab = new GridTab(this.project, this.title, context);
			this.listTab = new ListTab(this.project, this.title, context);
			this.summaryTab = new SummaryTab(this.project, this.title, context);
			
			// The resulting tab order is data, then the optional conflict view, then the list, and
			// the summary last.
			addTab(ConflictTabbedPane.labels[7], this.dataTab);
			
			if(!skipChecks) {
				if(this.geometryMode) {
					// Both conditions are needed: a geometry title shown outside the Geometry
					// context gets no conflict tab.
					if(TabContent.Geometry == context) {
						addTab(ConflictTabbedPane.labels[8], createConflictView(title));
					}
				}
				
				addTab(ConflictTabbedPane.labels[6], this.listTab);
			}
			addTab(ConflictTabbedPane.labels[5], this.summaryTab);
		}
		
		catch(Exception exception) {
			ExceptionMonitor.add(exception);
		}
	}
	
	/**
	 * Returns a vertical layout holding a heading label above a scrolling tree, or an empty JLabel
	 * if anything throws, so the caller always receives a component.
	 */
	protected JComponent createConflictView(final String item) {
		final boolean skipChecks = ConflictTabbedPane.skipChecks;
		
		String treeNodeText;
		JLabel label;
		HashMap_Integers map;
		int count;
		
		try {
			final LinearLayoutWidget layout = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
			
			map = null;
			
			// Only a labels[4] title reads the primary map; every other title, labels[9] included,
			// reads the secondary one. A null map throws at size() and ends in the empty-label
			// fallback.
			if(item.equalsIgnoreCase(ConflictTabbedPane.labels[4])) {
				map = AppContext.getInstance().getPrimaryConflicts();
			}
			
			else {
				map = AppContext.getInstance().getSecondaryConflicts();
			}
			
			count = map.size();
			
			// With skipChecks set, the count-formatted heading is shown even when there are no
			// conflicts.
			if(!skipChecks && count < 1) {
				label = new JLabel(ConflictTabbedPane.labels[3]);
				
				layout.addComponent(label, 0);
			}
			
			else {
				treeNodeText = String.format(ConflictTabbedPane.labels[2], count);
				
				label = new JLabel(treeNodeText);
				
				layout.addComponent(label, 0);
			}
			
			final JTree tree = new JTree();
			
			layout.addComponent(new JScrollPane(tree), 10);
			
			DefaultMutableTreeNode root;
			DefaultMutableTreeNode conflictNode;
			DefaultTreeModel model;
			
			root = new DefaultMutableTreeNode("");
			
			model = new DefaultTreeModel(root);
			
			// For zero conflicts, the tree gets the empty model and is returned at once; with
			// skipChecks set, the tree keeps the model the JTree constructor gave it.
			if(!skipChecks) {
				if(count < 1) {
					tree.setModel(model);
					
					return layout;
				}
				
				final ArrayList<TableParserConflict> list =  map.getValues();
				
				// Hiding the root makes each conflict appear as a top-level node.
				tree.setRootVisible(false);
				
				for(final TableParserConflict conflict : list) {
					// Each conflict node shows its ID, Line, Point and Index; its children, built
					// below, show each column's name and its initial value narrowed to float.
					treeNodeText = String.format(ConflictTabbedPane.labels[1], conflict.ID, conflict.Line, conflict.Point, conflict.Index);
					
					conflictNode = new DefaultMutableTreeNode(treeNodeText);
					
					root.add(conflictNode);
					
					final ArrayList<TableParserConflict.ConflictColumn> columns = conflict.Columns;
					
					if(skipChecks) {
						break;
					}
					
					for(final TableParserConflict.ConflictColumn column : columns) {
						treeNodeText = String.format(ConflictTabbedPane.labels[0], column.Name, (float)column.InitialValue);
						
						final DefaultMutableTreeNode conflictItemNode = new DefaultMutableTreeNode(treeNodeText);
						
						conflictNode.add(conflictItemNode);
						
						if(skipChecks) {
							break;
						}
					}
					
					if(skipChecks) {
						break;
					}
				}
				
				if(skipChecks) {
					return layout;
				}
			}
			
			else {
				return layout;
			}
			
			// The model is installed only after every node is attached, so the tree first renders
			// the complete structure.
			tree.setModel(model);
			
			return layout;
		}
		
		catch(Exception exception) {
			ExceptionMonitor.add(exception);
			
			return new JLabel();
		}
	}
	
	/**
	 * Ten strings are filled in once by the static block at class load. The format entries take
	 * arguments as follows: [2] the count, [1] four conflict fields, [0] a name and a float.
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
						mask = 57;
						break;
					case 1:
						mask = 59;
						break;
					case 2:
						mask = 121;
						break;
					case 3:
						mask = 48;
						break;
					default:
						mask = 88;
						break;
				}
				chars[j] = (char)(chars[j] ^ mask);
			}
			
			labels[i] = new String(chars).intern();
		}
	}
}

/*
 * Builds a top menu with two nested submenus on the given menu bar and answers every pick of its
 * items. The constructor reads a project parameter and a context flag to decide whether four
 * optional items exist. Items that are never created stay null, so their branches in
 * actionPerformed never match. Some handlers edit the project trace table directly: doubling a
 * column, recalculating, and building and mapping layer columns. Other handlers open dialogs or
 * windows, or pass request objects to the context's task runner. Labels and column names all come
 * from a static string table that is filled once, before any instance exists.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import javax.swing.JOptionPane;

// ###################################################################
// Class: MenuBarBuilder
// Constructs the menu bar
// ###################################################################
public class MenuBarBuilder implements java.awt.event.ActionListener {
	/**
	 * Top menu, attached directly to the bar; m1 and m2 are added inside it as submenus.
	 */
	protected javax.swing.JMenu m0;
	/**
	 * Field numbers do not follow menu order: m0_10 to m0_12 are added before m0_9, and m0_15
	 * before m0_13. m0_4, m0_5, m0_19 and m0_20 can stay null.
	 */
	protected javax.swing.JMenuItem m0_1, m0_2, m0_3, m0_4, m0_5, m0_6, m0_7, m0_8, m0_9, m0_10, m0_11, m0_12, m0_13,
			m0_14, m0_15, m0_16, m0_17, m0_18, m0_19, m0_20;
	protected javax.swing.JMenu m1;
	protected javax.swing.JMenuItem m1_1, m1_2, m1_3, m1_4, m1_5, m1_6;
	protected javax.swing.JMenu m2;
	protected javax.swing.JMenuItem m2_1, m2_2, m2_3, m2_4, m2_5, m2_6, m2_7, m2_8;
	/**
	 * These helpers are created once in the constructor and reused on every pick, so any state
	 * they hold carries over between picks.
	 */
	protected StatsModel statsModel;
	protected PickColumnChooser pickColumnChooser;
	/**
	 * pickPanel is built with false and runs for m2_4; pickPanelAlt is built with true and runs
	 * for m2_5.
	 */
	protected PickEditor pickPanel, pickPanelAlt;
	protected PageDialog pageDialog;
	/**
	 * Created on first use by recalculate and createColumns and then kept, so later picks reopen
	 * the same dialog.
	 */
	IntegerInputDialog recalcDialog, columnDialog;
	protected OptionsDialog optionsDialog;

	// ===================================================================
	// Instantiate menu bar items
	// ===================================================================
	public MenuBarBuilder(javax.swing.JMenuBar menuBar) {
		// The menus and helpers are built before the try, so they exist even if reading the
		// context fails.
		m0 = new javax.swing.JMenu(strings[59]);
		m1 = new javax.swing.JMenu(strings[56]);
		m2 = new javax.swing.JMenu(strings[53]);

		statsModel = new StatsModel();
		pickColumnChooser = new PickColumnChooser();
		pickPanel = new PickEditor(false);
		pickPanelAlt = new PickEditor(true);

		try {
			AppContext appContext = AppContext.getInstance();

			// True when the parameter's value equals the given string, ignoring case. Only the two
			// trailing items depend on it here, and the value is fixed at construction.
			boolean summarized = appContext.getParameters().string_get(strings[14], strings[32])
					.equalsIgnoreCase(strings[39]);

			final boolean extraItems = appContext.extraItemsEnabled();
			// m0 is added to the bar before its items, so if a later step throws, the menu still
			// shows the items added up to that point.
			menuBar.add(m0);
			m0_1 = createItem(m0, strings[65]);
			m0.addSeparator();
			m0_2 = createItem(m0, strings[71]);
			m0_3 = createItem(m0, strings[54]);

			if (extraItems) {
				m0_4 = createItem(m0, strings[57]);
				m0_5 = createItem(m0, strings[67]);
			}

			m0.addSeparator();
			m0_6 = createItem(m0, strings[62]);
			m0_7 = createItem(m0, strings[83]);
			m0_8 = createItem(m0, strings[26]);

			m0.addSeparator();
			m0_10 = createItem(m0, strings[64]);
			m0_11 = createItem(m0, strings[84]);
			m0_12 = createItem(m0, strings[66]);

			m0.addSeparator();
			m0_9 = createItem(m0, strings[9]);

			m0.addSeparator();
			// m1 becomes a submenu of m0 rather than a separate entry on the bar.
			m0.add(m1);
			m1_1 = createItem(m1, strings[72]);
			m1_2 = createItem(m1, strings[55]);
			m1.addSeparator();
			m1_3 = createItem(m1, strings[85]);
			m1_4 = createItem(m1, strings[63]);
			m1.addSeparator();
			m1_5 = createItem(m1, strings[70]);
			m1_6 = createItem(m1, strings[61]);

			m0.add(m2);
			m2_1 = createItem(m2, strings[76]);
			m2_2 = createItem(m2, strings[58]);
			m2_3 = createItem(m2, strings[74]);
			m2_4 = createItem(m2, strings[82]);
			m2_5 = createItem(m2, strings[77]);
			m2_6 = createItem(m2, strings[7]);
			m2.addSeparator();
			m2_7 = createItem(m2, strings[81]);
			m2_8 = createItem(m2, strings[78]);
			m0.addSeparator();
			m0_15 = createItem(m0, strings[73]);
			m0_13 = createItem(m0, strings[66]);
			m0_14 = createItem(m0, strings[80]);
			m0_16 = createItem(m0, strings[69]);
			m0_17 = createItem(m0, strings[75]);
			m0_18 = createItem(m0, strings[79]);
			// m0_19 and m0_20 exist only when the parameter matched at construction time.
			if (summarized) {
				m0.addSeparator();
				m0_19 = createItem(m0, strings[68]);
				m0_20 = createItem(m0, strings[60]);
			}
		} catch (final Exception ex) {
			// Errors are recorded, not rethrown, so construction still returns a builder whose
			// remaining item fields are null.
			ExceptionMonitor.add(ex);
		}
	} // >>> END OF CONSTRUCTOR

	// ===================================================================
	// createItem
	// ===================================================================
	protected javax.swing.JMenuItem createItem(final javax.swing.JMenu popupMenu, final String text) {
		try {
			final javax.swing.JMenuItem item = new javax.swing.JMenuItem(text);
			popupMenu.add(item);
			item.addActionListener(this);
			return item;
		} catch (final Exception ex) {
			ExceptionMonitor.add(ex);
			return null;
		}
	}

	// ===================================================================
	// doubleValues
	// ===================================================================
	protected void doubleValues() {
		try {
			// Returns silently when checkProject fails; it also returns silently below if the
			// column is missing.
			if (!AppContext.getInstance().checkProject("Trace table"))
				return;
			final ITraceTable tt = AppContext.getInstance().getProject().traceTable();
			final int col;
			if (tt.column_exists(strings[7]))
				col = tt.column_indexOfColumn(strings[7]);
			else
				return;

			// Doubles each non-negative value in place and leaves negative values as they are. For
			// example, 1.5 becomes 3.0 and -1 stays -1.
			for (long row = 0; row < tt.rowCount(); row++) {
				final float val = tt.getFloat(row, col);
				if (val >= 0)
					tt.putFloat(row, col, 2 * val);
				// Prints a progress line every 200000 rows, starting with row 0.
				if (row % 200000 == 0)
					System.out.println(strings[8] + row);
			}

			// Called once, after every row has been written.
			tt.saveCurrentSection();
		} catch (final Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// ===================================================================
	// recalculate
	// ===================================================================
	protected void recalculate() {
		try {
			// Anything but OK, including closing the dialog, ends the method before any input is
			// asked for.
			final int n = JOptionPane.showConfirmDialog(null, strings[4], strings[0],
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
			if (n != JOptionPane.OK_OPTION)
				return;
			if (recalcDialog == null) {
				recalcDialog = new IntegerInputDialog(null, strings[6], strings[5], strings[2], strings[3]);
			}
			// The dialog is reused, so it is shown again each time and only an accepted result
			// goes on.
			recalcDialog.showDialog("");
			if (!recalcDialog.accepted)
				return;

			final double baseVelocity = recalcDialog.getValue(0, 3000, 500, 10000);
			final double maxTime = recalcDialog.getValue(1, 500, 100, 2000);
			// The end velocity's arguments are computed from baseVelocity, so it must be read
			// after baseVelocity.
			final double endVelocity = recalcDialog.getValue(2, baseVelocity + 100, baseVelocity + 50, 30000);

			final RecalcTask task = new RecalcTask();
			// Rate is the velocity change per unit of maxTime. For example, a base of 3000, an end
			// of 3100 and a maxTime of 500 give 0.2.
			task.rate = (endVelocity - baseVelocity) / maxTime;
			task.base = baseVelocity;
			task.execute(AppContext.getInstance().getProject().traceTable(), null);
			JOptionPane.showMessageDialog(null, strings[1], strings[1],
					JOptionPane.INFORMATION_MESSAGE);
		} catch (final Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// ===================================================================
	// createColumns
	// ===================================================================
	protected void createColumns() {
		try {
			// Same confirmation as recalculate; cancelling it stops before any dialog or task.
			final int n = JOptionPane.showConfirmDialog(null, strings[4], strings[0],
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
			if (n != JOptionPane.OK_OPTION)
				return;

			final ColumnTask colTask;
			if (columnDialog == null) {
				columnDialog = new IntegerInputDialog(null, strings[46], strings[5],
						strings[49], strings[48],
						strings[47],
						strings[52]);
			}
			// The labels are set again on every open, because the reused dialog is shown each
			// time.
			columnDialog.setLabel(0, strings[51]);
			columnDialog.setLabel(1, strings[45]);
			columnDialog.setLabel(2, strings[50]);
			columnDialog.setLabel(3, "");
			columnDialog.setLabel(4, strings[44]);
			columnDialog.showDialog("");
			if (!columnDialog.accepted)
				return;
			// Each later value takes its arguments from an earlier one, so this order is required.
			// With velocity1 at 3000, velocity2 is read with 3100, 3050 and 30000. With elevation2
			// at 100, elevation3 is read with -300, -4900 and 50.
			final double velocity1 = columnDialog.getValue(0, 3000, 500, 10000);
			final double elevation2 = columnDialog.getValue(1, 100, -100, 100000);
			final double velocity2 = columnDialog.getValue(2, velocity1 + 100, velocity1 + 50, 30000);
			final double elevation3 = columnDialog.getValue(3, elevation2 - 400, elevation2 - 5000, elevation2 - 50);
			final double velocity3 = columnDialog.getValue(4, velocity2 + 100, velocity2 + 50, 30000);

			colTask = new ColumnTask();
			colTask.velocities[0] = velocity1;
			colTask.velocities[1] = velocity2;
			colTask.velocities[2] = velocity3;
			// Only elevations 1 and 2 are filled; index 0 is not set here.
			colTask.elevations[1] = elevation2;
			colTask.elevations[2] = elevation3;
			final ITraceTable traces = AppContext.getInstance().getProject().traceTable();
			colTask.execute(traces, null);
			// Runs after the column task has executed on the same trace table.
			mapLayerModel(traces, colTask);

			JOptionPane.showMessageDialog(null, strings[1], strings[1], JOptionPane.INFORMATION_MESSAGE);

		} catch (final Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Gives the shot and receiver tables the layer model: each elevation as entered (the mapping leaves out negative
	 * values), then each velocity mapped from the traces.
	 */
	protected void mapLayerModel(final ITraceTable traces, final ColumnTask model) throws Exception {
		// Layers 2 and 3 take elevations[1] and elevations[2]; no elevation column is written for
		// layer 1.
		for (int layer = 2; layer <= 3; layer++) {
			// ensureColumn is called before resetColumn for each name, with the same value both
			// times.
			AppContext.getInstance().ensureColumn(Pecos.getColNameElev(layer), model.elevations[layer - 1]);
			AppContext.getInstance().resetColumn(Pecos.getColNameElev(layer), model.elevations[layer - 1]);
		}
		// Velocity columns are mapped for all three layers, after the elevation columns.
		for (int layer = 1; layer <= 3; layer++)
			mapColumn(traces, Pecos.getColNameVel(layer));
	}

	/** Gives the shot and receiver tables the trace column, mapped on the velocity grid from every trace of known geometry. */
	protected void mapColumn(final ITraceTable traces, final String column) throws Exception {
		// The same column name is passed as both the first and second name argument.
		final MappedColumnTask mapping = new MappedColumnTask(traces, column, column, Float.MAX_VALUE, 0,
				AppContext.getInstance().getVelocityGrid());
		mapping.execute(traces, AppContext.getInstance());
		// Appending comes after execute, which is passed the context as its second argument.
		mapping.appendMappedColumn();
	}

	// ===================================================================
	// public void actionPerformed(ActionEvent e)
	// Handles all menu combos. This method is called when an item is picked
	// on the menu bar.
	// ===================================================================
	@Override
	public void actionPerformed(final java.awt.event.ActionEvent e) {
		try {
			final AppContext appContext = AppContext.getInstance();
			// Read again on every pick, so the m2_3 check follows the parameter's current value
			// rather than its value at construction.
			final boolean summarized = appContext.getParameters().string_get(strings[14], strings[32])
					.equalsIgnoreCase(strings[39]);

			final IComponentManager cm = SharedApplicationData.singleton().getComponentManager();

			// Compares the event source by identity with each field in turn; the first match wins.
			// A null field never matches, since an event source cannot be null.
			if (e.getSource() == m2_8)
				createColumns();
			else if (e.getSource() == m2_7)
				recalculate();
			else if (e.getSource() == m0_1)
				appContext.activate();
			else if (e.getSource() == m1_5)
				new RunDialog(false, ShotKind.FFIDPointNumber).open();
			else if (e.getSource() == m1_3)
				new RunDialog(false, ShotKind.FFID).open();
			else if (e.getSource() == m1_1)
				new RunDialog(false, ShotKind.Coords).open();
			else if (e.getSource() == m0_20) {
				// Needs one column in the shot table and another in the trace table; each missing
				// column gives its own error message.
				if (appContext.shotTable().column_exists(strings[18])) {
					if (appContext.getProject().traceTable().column_exists(strings[37])) {
						final String s = Tools_Chooser.getFileName();
						// A null name means the chooser was dismissed, so nothing runs.
						if (s == null)
							return;

						final IntegerInputDialog dlg = new IntegerInputDialog(null, strings[16],
								strings[12]);
						dlg.setLabel(0, "");
						dlg.showDialog(strings[24]);
						if (!dlg.accepted)
							return;

						final OpenFileRequest request = new OpenFileRequest();
						request.fileName = s;
						// The shift is read from the dialog's only field, with the arguments 0,
						// -10000 and 10000.
						request.shiftValue = dlg.getValue(0, 0, -10000, 10000);
						appContext.runTask(request);
					} else
						JOptionPane.showMessageDialog(null, strings[31], strings[23],
								JOptionPane.ERROR_MESSAGE);
				} else
					JOptionPane.showMessageDialog(null, strings[29], strings[23],
							JOptionPane.ERROR_MESSAGE);
			} else if (e.getSource() == m0_19) {
				if (appContext.shotTable().column_exists(strings[18])) {
					// Needs only the shot-table column, then asks for the output file name before
					// building the exporter.
					final String s = Tools_Chooser.getSaveFileName(strings[40]);
					if (s == null)
						return;

					final TraceReportExporter exporter = new TraceReportExporter();
					exporter.outputPath = s;
					exporter.columnName = strings[7];
					appContext.runTask(exporter);
				} else
					JOptionPane.showMessageDialog(null, strings[29], strings[38],
							JOptionPane.ERROR_MESSAGE);
			} else if (e.getSource() == m1_2)
				new RunDialog(true, ShotKind.Coords).open();
			else if (e.getSource() == m1_6) {
				// Same column check as m1_4, but without the trace-table check.
				if (appContext.shotTable().column_exists(strings[19])) {
					new RunDialog(true, ShotKind.FFIDPointNumber).open();
				} else
					JOptionPane.showMessageDialog(null, strings[13], strings[38],
							JOptionPane.ERROR_MESSAGE);
			} else if (e.getSource() == m1_4) {
				if (appContext.shotTable().column_exists(strings[19])) {
					if (appContext.getProject().traceTable().column_exists(strings[37]))
						new RunDialog(true, ShotKind.FFID).open();
					else
						JOptionPane.showMessageDialog(null, strings[31], strings[38],
								JOptionPane.ERROR_MESSAGE);
				} else
					JOptionPane.showMessageDialog(null, strings[13], strings[38],
							JOptionPane.ERROR_MESSAGE);
			} else if (e.getSource() == m2_6) {
				doubleValues();
			} else if (e.getSource() == m0_12) {
				// Created on first use and kept; apply runs only when the dialog was accepted.
				if (pageDialog == null) {
					pageDialog = new PageDialog();
				}

				pageDialog.open();
				if (pageDialog.accepted)
					pageDialog.apply();

			} else if (e.getSource() == m0_11)
				new AboutDialog();
			else if (e.getSource() == m0_10)
				new SettingsDialog(false);
			else if (e.getSource() == m0_9)
				cm.showComponent(TraceValueAdjuster.class.getName(), strings[9],
						strings[9], true);
			else if (e.getSource() == m0_8) {
				cm.showComponent(TraceTableSummary.class.getName(),
						strings[26], strings[26], false);
			} else if (e.getSource() == m0_5) {
				// Each of the four table branches overwrites this one shared field before showing
				// the same window class, so it is set right before every show.
				SharedApplicationData.singleton().SharedString = strings[41];

				cm.showComponent(ProjectTablesWindow.class.getName(),
						strings[34],
						strings[20], false);
			} else if (e.getSource() == m0_4) {
				SharedApplicationData.singleton().SharedString = strings[15];

				cm.showComponent(ProjectTablesWindow.class.getName(),
						strings[36],
						strings[21], false);

			} else if (e.getSource() == m0_3) {
				SharedApplicationData.singleton().SharedString = strings[30];
				cm.showComponent(ProjectTablesWindow.class.getName(),
						strings[11],
						strings[11], false);
			} else if (e.getSource() == m0_2) {
				SharedApplicationData.singleton().SharedString = strings[28];
				cm.showComponent(ProjectTablesWindow.class.getName(),
						strings[33],
						strings[33], false);
			} else if (e.getSource() == m0_6)
				cm.showComponent(ToolWindow.class.getName(),
						strings[22], strings[22], false);
			else if (e.getSource() == m0_7)
				cm.showComponent(ShotGatherWindow.class.getName(),
						strings[42],
						strings[42], false);
			else if (e.getSource() == m2_1) {
				// Stops if checkProject fails. It then refuses with an error when the table would
				// need more memory for float data.
				if (!appContext.checkProject("Pick statistics"))
					return;
				if (appContext.getProject().traceTable().needToExpandTableMemory(DataType.Float))
					JOptionPane.showMessageDialog(null, strings[25], strings[27],
							JOptionPane.ERROR_MESSAGE);
				else {
					statsModel.run();
					// Broadcasts only when the stats run reports that a column was added.
					if (statsModel.columnAdded) {
						Messenger.broadcast(Messenger.Message.PickColumnAdded, null, null);
					}
				}
			} else if (e.getSource() == m2_5) {
				pickPanelAlt.run();
				if (pickPanelAlt.picksChanged)
					Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
			} else if (e.getSource() == m2_4) {
				pickPanel.run();
				if (pickPanel.picksChanged) {
					Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
				}
			} else if (e.getSource() == m2_2) {
				// Uses the shared PickEditor instance rather than either field, and checks its
				// flag after run returns.
				PickEditor.instance().run();
				if (PickEditor.instance().picksChanged)
					Messenger.broadcast(Messenger.Message.PicksChanged, null, null);

			} else if (e.getSource() == m2_3) {
				// When the parameter matches, the chooser is blocked and only a warning is shown.
				if (summarized)
					JOptionPane.showMessageDialog(null, strings[43], strings[17],
							JOptionPane.WARNING_MESSAGE);
				else {
					pickColumnChooser.run();
				}
			} else if (e.getSource() == m0_15)
				appContext.runProjectTask(new TraceCountAggregator());
			else if (e.getSource() == m0_14)
				appContext.runTask(new ClearColumnTask());
			else if (e.getSource() == m0_13) {
				// Created on first use and kept, like pageDialog; apply runs only on acceptance.
				if (optionsDialog == null) {
					optionsDialog = new OptionsDialog();
				}
				optionsDialog.open();
				if (optionsDialog.accepted)
					optionsDialog.apply();
			} else if (e.getSource() == m0_18) {
				final String outputPath = Tools_Chooser.getDirectory(strings[10]);
				// A null directory means the chooser was dismissed, so no export request is made.
				if (outputPath == null) {
					return;
				} else {
					final TableExporter request = new TableExporter();
					request.outputPath = outputPath;
					appContext.runTask(request);
				}

			} else if (e.getSource() == m0_17) {
				final String fname = Tools_Chooser.getSaveFileName(strings[40]);
				if (fname == null) {
					return;
				} else {
					final SaveAsRequest request = new SaveAsRequest();
					request.outputPath = fname;
					appContext.runTask(request);
				}
			} else if (e.getSource() == m0_16) {
				// Uses a different chooser argument from the save-as branch above; a null name
				// again means nothing runs.
				final String outFname = Tools_Chooser.getSaveFileName(strings[35]);

				if (outFname == null) {
					return;
				}
				final SaveSummaryRequest request = new SaveSummaryRequest();
				request.outputPath = outFname;
				appContext.runTask(request);
			}

		} catch (final Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// ===================================================================
	// Menu Strings
	// ===================================================================
	private static final String[] strings;

	static {
		// Holds 86 slots, one more than the highest index used above (85). The table is filled
		// once by the class initializer, before any constructor runs.
		strings = new String[86];
		for (int index = 0; index < strings.length; index++) {
			strings[index] = decodeString("");
		}
	}

	// Decodes an embedded string by XOR with a rotating five-value key
	private static String decodeString(final String encoded) {
		// Each character is XORed with a key picked by its position modulo 5, so the key pattern
		// repeats every five characters. The output has the same length as the input, and applying
		// the same step twice restores the input.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
			case 0:
				key = 82;
				break;
			case 1:
				key = 42;
				break;
			case 2:
				key = 23;
				break;
			case 3:
				key = 103;
				break;
			default:
				key = 39;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// intern makes equal results share one String instance.
		return new String(chars).intern();
	}

} // >>> END OF CLASS MenuBarBuilder

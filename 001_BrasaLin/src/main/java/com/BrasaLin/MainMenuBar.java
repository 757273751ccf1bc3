/*
 * Builds a nested Swing menu on a supplied JMenuBar and handles item clicks in one ActionListener.
 * The bar gets a single main menu, which holds the window, data and help submenus. The constructor
 * creates items through two factory helpers that register this object as listener. actionPerformed
 * then compares the event source against the stored item fields and opens a dialog, shows a
 * component through the shared component manager, writes the parameter tree, or starts a
 * native-library job. Labels and parameter keys come from the static strings table, and the
 * menu-handling methods log failures through ExceptionMonitor instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.BrasaLin.Echos.EchosLibrary;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MainMenuBar implements ActionListener {

	/**
	 * The constructor adds only this menu to the bar, and every other item and submenu is placed
	 * inside it. Its label is read from strings during instance initialization. That works because
	 * the static table is filled at class initialization, before any constructor runs.
	 */
	protected JMenu mainMenu = new JMenu(strings[34]);
	protected JMenuItem closeProjectItem;
	protected JMenuItem backupItem;
	protected JMenuItem projectSettingsItem;
	protected JMenuItem tableReportItem;
	protected JMenuItem helpItem;
	protected JMenuItem summaryItem;
	protected JMenuItem resultsItem;
	protected JMenuItem historyItem;
	protected JCheckBoxMenuItem unitsFeetItem;
	protected JMenuItem intParameterItem;
	protected JMenuItem stationTablesItem;
	protected JMenuItem mapItem;
	protected JMenuItem plotItem;
	protected JMenuItem crossPlotItem;
	protected JMenuItem viewerItem;

	/**
	 * Submenu nested in mainMenu; its label entry strings[25] is also the label of exportItem and
	 * the name of the directory exportItem writes into.
	 */
	protected JMenu dataMenu = new JMenu( strings[25] );
	protected JMenuItem  openDirectoryItem;
	protected JMenuItem  chooseDirectoryItem;
	protected JMenuItem exportItem;
	protected JMenuItem processItem;
	protected JMenuItem transferItem;
	
	protected JMenu reportMenu = new JMenu(  strings[24] );
	/**
	 * Submenu nested in mainMenu that receives four items built in the constructor.
	 */
	protected JMenu windowMenu = new JMenu(  strings[20] ); 
	
	protected JMenuItem errorLogItem;
	protected JMenuItem hostJobItem;
	protected JMenuItem aboutItem;
	protected JMenuItem columnListItem;
	protected JMenuItem histogramItem;
	protected JMenuItem progressItem;
	
	protected JMenuItem dataEntryItem;
	protected JMenuItem unitsItem;
	protected JMenuItem calcItem;
	protected JMenuItem exitItem;
	protected JMenuItem resetDataItem;
	
	protected JMenu helpMenu = new JMenu(strings[16]);
	protected JMenuItem editStationsItem;
	protected JMenuItem stationCsvExportItem;

	protected JMenuItem historyLogItem;
	protected JMenuItem settingsItem;
	
	protected JMenuItem projectReportItem;

	protected JMenuItem  importTablesItem;
	protected JMenuItem copyProjectItem;

	protected JMenuItem fileItem;
	protected JMenuItem traceCsvExportItem;

	protected ProjectState projectState;

	/**
	 * Fills the bar in a fixed order: each item or separator is appended to its menu, so the
	 * statement order here is the on-screen order. An exception partway through is logged and
	 * leaves the later fields null. A null field never equals an event source, so its branch in
	 * actionPerformed simply never runs.
	 */
	public MainMenuBar( JMenuBar menuBar ) {
		
		try {
			
			AppContext appContext = AppContext.getInstance();

			menuBar.add(mainMenu);			
			closeProjectItem = createMenuItem( mainMenu, strings[46] );			
			backupItem = createMenuItem(mainMenu, strings[18]);

			mainMenu.addSeparator();
			unitsFeetItem = createCheckBoxItem(mainMenu, strings[40]);
			intParameterItem = createMenuItem(mainMenu, strings[45]);		
			
			// Restores the checkbox from parameter key strings[43], passing false as the bool_get
			// fallback; the unitsFeetItem branch writes the same key back. setState does not fire
			// an ActionEvent, so restoring the state here does not trigger a save.
			boolean feet = SharedApplicationData.singleton().getParameterTree().bool_get( strings[43], false );
			unitsFeetItem.setState( feet );

			mainMenu.addSeparator();
			historyItem = createMenuItem( mainMenu, strings[31] );
			projectSettingsItem = createMenuItem( mainMenu, strings[42] );
			tableReportItem = createMenuItem( mainMenu,  strings[8] );
			helpItem = createMenuItem( mainMenu, strings[27] );

			summaryItem = createMenuItem( mainMenu, strings[28] );
			resultsItem = createMenuItem( mainMenu, strings[30] );

			mainMenu.addSeparator();
			calcItem = createMenuItem( mainMenu, strings[10] );

			mainMenu.addSeparator();
			fileItem = createMenuItem( mainMenu, strings[19]  );

			mainMenu.addSeparator();
			stationTablesItem = createMenuItem( mainMenu, strings[36]);
			mapItem = createMenuItem( mainMenu, strings[41] );
			plotItem = createMenuItem( mainMenu,  strings[17] );
			crossPlotItem = createMenuItem( mainMenu, strings[9] );
			viewerItem = createMenuItem( mainMenu, strings[33]  );
			
			mainMenu.addSeparator();		
			exitItem = createMenuItem( mainMenu, strings[47] );
			mainMenu.addSeparator();

			dataEntryItem = createMenuItem( mainMenu, strings[15]);
			unitsItem = createMenuItem( mainMenu, strings[29]);
			mainMenu.addSeparator();

			historyLogItem = createMenuItem( mainMenu,strings[11] );
			mainMenu.addSeparator();

			settingsItem = createMenuItem( mainMenu, strings[48] );
			mainMenu.addSeparator();

			mainMenu.add(windowMenu);
			aboutItem = createMenuItem( windowMenu, strings[23] );
			errorLogItem = createMenuItem( windowMenu, strings[12] );
			columnListItem = createMenuItem(windowMenu, strings[38] );
			hostJobItem = createMenuItem(windowMenu, strings[35] );
			// These two items go onto mainMenu, after the windowMenu submenu, not into it.
			progressItem = createMenuItem( mainMenu,  strings[37] );
			histogramItem = createMenuItem( mainMenu, strings[13] );
			mainMenu.addSeparator();

			mainMenu.add(dataMenu);
			chooseDirectoryItem = createMenuItem(dataMenu, strings[22] );
			openDirectoryItem = createMenuItem(dataMenu, strings[39] );
			processItem = createMenuItem( dataMenu,  strings[14] );
			transferItem = createMenuItem( dataMenu, strings[49] );
			exportItem = createMenuItem( dataMenu, strings[25] );
			importTablesItem = createMenuItem( dataMenu, strings[21] );
			traceCsvExportItem = createMenuItem( dataMenu, strings[64] );
			mainMenu.addSeparator();

			// resetDataItem uses the same label entry, strings[21], as importTablesItem, so
			// actionPerformed tells them apart only by object identity.
			resetDataItem = createMenuItem( mainMenu, strings[21] );
			mainMenu.addSeparator();

			mainMenu.add(helpMenu);			
			editStationsItem = createMenuItem( helpMenu, strings[44] );
			stationCsvExportItem = createMenuItem( helpMenu,  strings[32] );
			copyProjectItem = createMenuItem( helpMenu, strings[50]  );
			
			mainMenu.addSeparator();

			projectReportItem = createMenuItem( mainMenu, strings[26] );

		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
	}

	/**
	 * Creates a checkbox item, appends it to menu and registers this object as listener, so its
	 * clicks reach actionPerformed. If any step throws, it logs the error and returns null, and
	 * callers store that result unchecked.
	 */
	protected JCheckBoxMenuItem createCheckBoxItem( JMenu menu, String label  ) {

		try {

			JCheckBoxMenuItem item = new JCheckBoxMenuItem( label );
			menu.add(item);
			item.addActionListener(this);
			return item;

		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
		
		return null;

	}

	/**
	 * Plain-item counterpart of createCheckBoxItem, with the same append, register and
	 * null-on-failure behavior.
	 */
	protected JMenuItem createMenuItem( JMenu menu,  String label ) {

		try {
			
			JMenuItem item = new JMenuItem(label);
			menu.add(item);
			item.addActionListener(this);
			return item;
		
		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
		
		return null;
	}

	/**
	 * Constructs the about dialog with text strings[92] and the application frame, and keeps no
	 * reference to it. It is declared to throw Exception, but every exception inside is caught and
	 * logged here.
	 */
	protected void showAboutDialog() throws Exception  {

		try {
		
			AppContext appContext = AppContext.getInstance();
	
			AboutDialog aboutDialog = new AboutDialog(
					null, strings[92], appContext.getFrame(), false);
			
		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
	}

	protected void showUnitsDialog() {

		try {

			Object[] options = new Object[]{ strings[0],  strings[7], strings[3] };
			// showOptionDialog returns the index of the chosen button, 0 to 2, or -1 when the
			// window is closed. Only 0 and 1 can lead to a change, so the third option and closing
			// both leave the units alone.
			int choice = JOptionPane.showOptionDialog(null,  strings[4],  strings[6],
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					options,
					options[0]);
			
			AppContext appContext = AppContext.getInstance();
	
			// Index 0 acts only when units_feet() is true and index 1 only when it is false;
			// otherwise nothing is changed or shown. Both confirmations use strings[1] as the
			// message and differ only in title.
			if( choice == 0 && appContext.units_feet() ) {
						
				appContext.setUnitsMeters();
	
				JOptionPane.showMessageDialog(null, 
						strings[1],
						strings[5],
						JOptionPane.INFORMATION_MESSAGE);
			}
			else if(  choice == 1 && !appContext.units_feet() )  {
				
				appContext.setUnitsFeet();
				
				JOptionPane.showMessageDialog(null,
						strings[1],
						strings[2],
						JOptionPane.INFORMATION_MESSAGE);
			}
				
		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
	}

	@Override
	public void actionPerformed(ActionEvent ae) {

		try {

			AppContext appContext = AppContext.getInstance();
			IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

			if( ae.getSource() == backupItem ) {
				
				// Copies module subdirectories of the working directory into a new, uniquely named
				// folder under the project's subdirectory strings[72], creating that subdirectory
				// if needed.
				String outputDirectory = AppContext.getInstance().getWorkingDirectory();
				String targetDirectory = Tools_FileSystem.confirmSubDirectoryExists( AppContext.getInstance().projectPath(),  strings[72]  );
				
				int year = Calendar.getInstance().get(Calendar.YEAR);
				// Calendar.MONTH counts from zero, hence the +1.
				int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
				int day =  Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				
				int i=1;
				
				String subFolder;
				
				// The folder name joins year, month, day and a counter without padding, and
				// strings[60] is inserted after the year when the month is below 10. With month
				// 11, day 5 and counter 1, the name is the year followed by 1151.
				if( month < 10 ) {
					subFolder = year +  strings[60] + month + "" + day +   "" + i;
				}
				else {
					subFolder = year + "" + month + "" + day +   "" + i;
				}
				
				// Tries counters 1, 2, 3 and so on until a name is free under targetDirectory, so
				// repeated backups on one day get distinct folders. No separator is added in the
				// join, so the check relies on targetDirectory already ending in one.
				while( Tools_FileSystem.exists_path( targetDirectory + "" + subFolder) )
				{
					i=i+1;
					
					if( month < 10 ) {
						subFolder = year +  strings[60] + month + "" + day +   "" + i;
					}
					else {
						subFolder = year + "" + month + "" + day +   "" + i;
					}					
				}
				
				String outputSubDirectory = Tools_FileSystem.confirmSubDirectoryExists(targetDirectory, subFolder);
				Iterator iterator = Tools_FileSystem.subdirectories( outputDirectory, false).iterator();
			
				while( iterator.hasNext() ) {
					
					String moduleDirectory = (String) iterator.next();
					String moduleDataPath = outputDirectory + "" + moduleDirectory + "" +  strings[80];

					// A module is copied only if its file at strings[80] exists and is at most
					// 65,000,000 bytes; larger ones are reported on standard output and skipped.
					// For example, a 70,000,000-byte file is skipped, while exactly 65,000,000
					// bytes is copied.
					if( !Tools_FileSystem.exists_file( moduleDataPath ) ) {
						continue;
					}
					
					File file = new File(moduleDataPath);
					long fileLength = file.length();
					
					if(  fileLength > 65000000L ) {
						System.out.println( strings[71] + fileLength +  strings[68]);
						continue;						
					}

					Tools_FileSystem.copySubdirectory(
							outputDirectory,
							outputSubDirectory,
							moduleDirectory );
					
				}

			}
			else if( ae.getSource() == intParameterItem ) {
				
				IntegerInputDialog dialog = new IntegerInputDialog( null, 
						strings[55], strings[82]    );
				
				// Shows the value stored under key strings[78], with 300 as the int_get fallback,
				// in the dialog's first field. If the dialog is not accepted, the handler returns
				// without touching the tree.
				int timeOutMS = SharedApplicationData.singleton().getParameterTree().int_get( strings[78], 300);
				
				dialog.setValue( 0,  Integer.toString( timeOutMS ) );
				dialog.showDialog( strings[61]   );

				if( !dialog.accepted )
					return;
				
				// The value read back is cast to int and written under the same key, and
				// saveParameterTree is then called to persist it.
				timeOutMS = (int) dialog.getValue( 0, 300, 100, 1000 );
			
				SharedApplicationData.singleton().getParameterTree().int_put( strings[78], timeOutMS );
				SharedApplicationData.singleton().saveParameterTree();
			}
			else if( ae.getSource() == unitsFeetItem ) {
				
				// Stores the checkbox's new state under the key the constructor read, then saves
				// the tree.
				boolean state = unitsFeetItem.getState();				
				SharedApplicationData.singleton().getParameterTree().bool_put( strings[43], state );
				SharedApplicationData.singleton().saveParameterTree();
			}
			else if( ae.getSource() == unitsItem ) {
				
				showUnitsDialog();
			}		
			else if( ae.getSource() == calcItem ) {
				
				new ParametersDialog();
				// Runs after the dialog's constructor returns, so it only picks up changes the
				// dialog has made by then.
				appContext.refresh();
			}
			else if( ae.getSource() == projectReportItem ) {
				
				new ReportDialog();
			}
			else if( ae.getSource() == stationCsvExportItem ) {
				
				new ExportDialog();
			}
			else if( ae.getSource() == chooseDirectoryItem ) {
				
				// Runs exportTables directly on the event-dispatch thread. If the chooser's result
				// is not an existing path, the handler ends without exporting.
				ProjectTableExporter exporter = new ProjectTableExporter();
				
				String moduleDirectory= Tools_Chooser.getDirectory( strings[64] );
				
				if( !Tools_FileSystem.exists_path( moduleDirectory ) )
					return;
				
				exporter.exportTables(  moduleDirectory, appContext.getCurrentProjectName(),
						appContext.getDataSource(), null );
			}			
			else if( ae.getSource() == openDirectoryItem ) {
				
				ProjectTableExporter exporter = new ProjectTableExporter();
				
				// Unlike the branch above, the chosen directory becomes the exporter's
				// outputPrefix and the exporter is handed to runTask instead of being run inline.
				exporter.outputPrefix = Tools_Chooser.getDirectory( strings[64] );

				if( !Tools_FileSystem.exists_path( exporter.outputPrefix  ) )
					return;
				
				appContext.runTask(exporter);
			}		
			else if( ae.getSource() == exportItem ) {
				
				Table_Abstract shotTable = appContext.shotTable();
				Table_Abstract receiverTable = appContext.receiverTable();
				
				String outputDirectory = Tools_FileSystem.confirmSubDirectoryExists( 
						appContext.projectPath(),
						strings[25] );
				
				// Both tables are written in binary to fixed names inside the project subdirectory
				// strings[25]. The shot table is saved first, so if that save throws, the receiver
				// table is not attempted.
				String shotTablePath = outputDirectory + "" +  strings[67];
				String receiverTablePath = outputDirectory + "" +  strings[77];
				
				shotTable.saveBinary(shotTablePath);
				receiverTable.saveBinary(receiverTablePath);				
			}
			else if( ae.getSource() == copyProjectItem ){
				
				// Copies the project subdirectory strings[75] into the home directory reported by
				// SharedApplicationData.
				String targetDirectory = SharedApplicationData.singleton().homeDirectory();
			
				Tools_FileSystem.copySubdirectory(
						AppContext.getInstance().projectPath(),
						targetDirectory,  strings[75] );
			}			
			else if( ae.getSource() == resetDataItem ){
				
				DataUtils.resetData();
			}
			else if( ae.getSource() == importTablesItem ){
				
				TableImporter.importAllTables();
			}
			else if( ae.getSource() == editStationsItem ) {
				
				new DataEntryDialog();
			}
			else if( ae.getSource() == dataEntryItem ) {
				
				new ModalPanelDialog( true, false );
			}
			else if( ae.getSource() == viewerItem ) {
				
				componentManager.showComponent(
						ComparisonSplitPane.class.getName(),
						 strings[51],  strings[51], false  );
			}
			else if( ae.getSource() == stationTablesItem ) {
				
				componentManager.showComponent(
						TableWindow.class.getName(),
						 strings[73],  strings[73], false  );
			}			
			else if( ae.getSource() == crossPlotItem ) {
				
				componentManager.showComponent(
						GraphWindow.class.getName(),
						 strings[58],  strings[58], false  );
			}			
			else if( ae.getSource() == mapItem ) {
				
				componentManager.showComponent(
						MapWindow.class.getName(),
						 strings[57],  strings[57], false  );
			}
			else if( ae.getSource() == exitItem ) {
				
				// Confirm the shutdown.
				ExitConfirmDialog confirmDialog = new ExitConfirmDialog(null);

				// Only a confirmed dialog proceeds. The application context is shut down before
				// all components are closed.
				if( confirmDialog.confirmed ) {
					appContext.shutdown();	
					componentManager.closeAllComponents();
				}				
			}
			else if( ae.getSource() == traceCsvExportItem ) {				

				CsvExportTask exportTask = new CsvExportTask();
				AppContext.getInstance().runTask(exportTask);
			}
			else if( ae.getSource() == settingsItem ) {
				
				new PreferencesDialog();
			}
			else if( ae.getSource() == historyLogItem ) {

				new LogViewer();
			}
			else if( ae.getSource() == closeProjectItem ) {
				
				// Shuts down the context without the confirmation and component closing that
				// exitItem performs.
				appContext.shutdown();
			}			
			else if( ae.getSource() == fileItem ) {

				componentManager.showComponent(
						com.BrasaLin.ConfigSplitPane.class.getName(), 
						 strings[54], strings[54], true );
				return;
			}
			else if( ae.getSource() == projectSettingsItem ) {
			
				componentManager.showComponent(
						SettingsWindow.class.getName(), strings[42], strings[42],  true );
			}
			else if( ae.getSource() == tableReportItem ){

				componentManager.showComponent(
						ReportWindow.class.getName(),
						 strings[66],  strings[66], true );
			
			}
			else if( ae.getSource() == histogramItem ) {
				
				componentManager.showComponent(
						HistogramWindow.class.getName(),
						 strings[65],  strings[65], true );
			}
			else if( ae.getSource() == plotItem ) {
				
				componentManager.showComponent(
						PlotWindow.class.getName(),
 						 strings[69],  strings[69], false );
			}
			else if( ae.getSource() == progressItem ) {

				// After the dialog is constructed, routes on SharedApplicationData.SharedString
				// and returns when it is null. Three case-insensitive matches open GeometryModule
				// exactly as resultsItem does, and three others open SummaryPanel as summaryItem
				// does.
				new ProgressDialog(null, strings[53], appContext.getFrame() );
				
				String windowPanelClassName = SharedApplicationData.singleton().SharedString;

				if( windowPanelClassName == null )
					return;
					
				if( windowPanelClassName.equalsIgnoreCase( strings[52] )
				 || windowPanelClassName.equalsIgnoreCase( strings[84] ) 
				 || windowPanelClassName.equalsIgnoreCase( strings[62] ) ) {
					
					componentManager.showComponent(
							GeometryModule.class.getName(),
							 strings[52],  strings[30], true );
				}
				else if( windowPanelClassName.equalsIgnoreCase( strings[79] )
				 || windowPanelClassName.equalsIgnoreCase( strings[70] )
				 || windowPanelClassName.equalsIgnoreCase( strings[74] ) ) {
					
					componentManager.showComponent(
							SummaryPanel.class.getName(),
							 strings[79],  strings[28], true );
				}
				else  {
					// Any other name gets a new ConflictTabbedPane. That instance, not a class
					// name, goes to the three-argument showComponent, with the raw name used as
					// both labels.
					ConflictTabbedPane tabbedPane = new ConflictTabbedPane( 
							appContext.getDataSource(),
							windowPanelClassName,
							TabContent.Import);

					componentManager.showComponent(
							tabbedPane, windowPanelClassName,
							windowPanelClassName  );
				}
				
				return;
			}
			else if( ae.getSource() == helpItem) {
				
				componentManager.showComponent(
						HelpWindow.class.getName(),
						 strings[83],  strings[27], true );
			}
			else if( ae.getSource() == resultsItem ) {
				
				componentManager.showComponent(
						GeometryModule.class.getName(),
						 strings[52],  strings[30], true );
			}
			else if( ae.getSource() == summaryItem ) {
				
				componentManager.showComponent(
						SummaryPanel.class.getName(),
						 strings[79],  strings[28], true );
			}
			else if( ae.getSource() == aboutItem ) {

				showAboutDialog();
			}
			else if( ae.getSource() == columnListItem ) {
				
				componentManager.showComponent(
						ColumnWindow.class.getName(),
						 strings[56],  strings[59], true);
				
			}
			else if( ae.getSource() == errorLogItem ) {
				
				componentManager.showComponent(
						LogWindow.class.getName(),
						 strings[81],  strings[63], false );
			}
			else if( ae.getSource() == historyItem ){

				componentManager.showComponent(
						ScriptWindow.class.getName(),
					 strings[76],  strings[31], true );	
			}
			else if( ae.getSource() == processItem ) {
				
				// Each of these three handlers catches and logs its own exceptions, so failures
				// never reach the chain's catch.
				runSecondTask();
			}
			else if( ae.getSource() == hostJobItem ) {
				
				runThirdTask();
			}
			else if( ae.getSource() == transferItem ) {
				
				runCheckedTask();
			}

		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
	}
	
	/**
	 * Reads optional settings strings[86], strings[90] and strings[89] from the project
	 * parameters, ensures the native library is loaded, and runs a SurveyFileTransfer job. Absent
	 * keys leave the two strings empty and the platform at -1, and these are passed on as they
	 * are.
	 */
	void runCheckedTask() {
		
		try {

			AppContext appContext = AppContext.getInstance();		
			// AppContext itself serves as the ProjectInfo handed to the job; this local hides the
			// projectState field.
			ProjectInfo projectState = appContext;		
			String unixUserName = "";		
			String scratchDirectory = "";		
			int platform = -1;
			
			if( appContext.getParameters().string_exists(  strings[86] ) )
				unixUserName = appContext.getParameters().string_get(  strings[86] );

			if( appContext.getParameters().string_exists( strings[90] ) )
				scratchDirectory = appContext.getParameters().string_get( strings[90] );

			if( appContext.getParameters().string_exists(  strings[89]) )
				platform = appContext.getParameters().int_get( strings[89] );

			// Make sure the local library is loaded
			
			boolean checkResult = EchosLibrary.loadNativeLibrary();

			if( !checkResult ) {
				
				Exception error = EchosLibrary.getLoadError();
				boolean isLoaded = EchosLibrary.isLoaded();
				boolean isReady = EchosLibrary.isReady();
				
				// Later checks overwrite earlier ones, so strings[91] wins when the library is not
				// ready, else strings[85] when it is not loaded, else strings[88]. The title is
				// the load error's message, or empty when no error is recorded.
				String message =  strings[88];
				if( !isLoaded )
					message =  strings[85];
				
				if( !isReady )
					message =  strings[91];
				
				String title = "";
				
				if( error != null )
					title = error.getMessage();
				
				JOptionPane.showMessageDialog( null, message, title, JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			String projectLabel = projectState.getLabel( 0 );
			String filter = strings[87];

			SurveyFileTransfer processRunner = new SurveyFileTransfer(filter, projectLabel,
					unixUserName, scratchDirectory,
					platform, projectState );
				
			// The returned flag changes nothing: both outcomes end the method.
			boolean result = processRunner.execute();
			
			if(result)
				return;
			
		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
		
	}
		
	/**
	 * Same parameter reading, library check and error reporting as runCheckedTask, but it runs a
	 * SurveyFileProcessing job. Keep the two methods in step when either one changes.
	 */
	void runSecondTask() {
		
		try {
	
			AppContext appContext = AppContext.getInstance();		
			ProjectInfo projectState = appContext;		
			String unixUserName = "";		
			String scratchDirectory = "";		
			int platform = -1;
			
			if( appContext.getParameters().string_exists(  strings[86] ) )
				unixUserName = appContext.getParameters().string_get(  strings[86] );
	
			if( appContext.getParameters().string_exists( strings[90] ) )
				scratchDirectory = appContext.getParameters().string_get( strings[90] );
	
			if( appContext.getParameters().string_exists( strings[89] ) )
				platform = appContext.getParameters().int_get( strings[89] );
				
			// Make sure the local library is loaded
			
			boolean checkResult = EchosLibrary.loadNativeLibrary();

			if( !checkResult ) {
				
				Exception error = EchosLibrary.getLoadError();
				boolean isLoaded = EchosLibrary.isLoaded();
				boolean isReady = EchosLibrary.isReady();
				
				String message =  strings[88];
				if( !isLoaded )
					message =  strings[85];
				
				if( !isReady )
					message =  strings[91];
				
				String title = "";
				
				if( error != null )
					title = error.getMessage();
				
				JOptionPane.showMessageDialog( null, message, title, JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Like the other two jobs, this one receives the project label at index 0 and the
			// filter strings[87].
			String projectLabel = projectState.getLabel( 0 );
			String filter = strings[87];

			SurveyFileProcessing processRunner = new SurveyFileProcessing(filter, projectLabel,
					unixUserName, scratchDirectory,
					platform, projectState );
			
			
			boolean result = processRunner.execute();
			
			if(result)
				return;
			
		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
		
	}

	/**
	 * Asks for confirmation through MessageDialogs.showErrorDialog before checking the native
	 * library. A declined prompt therefore returns without loading it; otherwise a SurveyFileJob
	 * is run.
	 */
	void runThirdTask() {
		
		try {

			AppContext appContext = AppContext.getInstance();		
			String unixUserName = "";
			String scratchDirectory = "";		
			int platform = -1;
			
			if( appContext.getParameters().string_exists( strings[86] ) )
				unixUserName = appContext.getParameters().string_get(  strings[86]  );

			if( appContext.getParameters().string_exists(  strings[90]) )
				scratchDirectory = appContext.getParameters().string_get(  strings[90]  );

			if( appContext.getParameters().string_exists(  strings[89]) )
				platform = appContext.getParameters().int_get(  strings[89] );
			
			ProjectInfo projectState = appContext;		
			
			String projectLabel = projectState.getLabel( 0 );		
			
			boolean proceed = MessageDialogs.showErrorDialog( 
					 strings[93]  );			

			if( !proceed )
				return;

			// Make sure the local library is loaded

			boolean checkResult = EchosLibrary.loadNativeLibrary();

			if( !checkResult ) {
				
				Exception error = EchosLibrary.getLoadError();
				boolean isLoaded = EchosLibrary.isLoaded();
				boolean isReady = EchosLibrary.isReady();
				
				String message =  strings[88];
				if( !isLoaded )
					message =  strings[85];
				
				if( !isReady )
					message =  strings[91];
				
				String title = "";
				
				if( error != null )
					title = error.getMessage();
				
				JOptionPane.showMessageDialog( null, message, title, JOptionPane.ERROR_MESSAGE);
				return;
			}			
		
			SurveyFileJob processWrapper = new SurveyFileJob(strings[87], projectLabel,
					unixUserName, scratchDirectory, platform, projectState );
			
			boolean result = processWrapper.execute();
			
			if(result)
				return;
			
		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
	}
	
	/**
	 * Class-wide table read by field initializers and handlers alike; the static block assigns it
	 * exactly once.
	 */
	private static final String[] strings;

	// Menu texts and parameter keys are stored encoded; each entry is XOR-decoded with a five-step key.
	static {
		// Sized 94 so that every index this class reads, up to 93, has a slot.
		String[] table = new String[94];
		for (int index = 0; index < table.length; index++) {
			table[index] = decode("");
		}
		strings = table;
	}

	/**
	 * The key depends on the character's position modulo 5. Characters 0 and 5 use 81, and
	 * character 7 gives 7 % 5 = 2, so it uses 106. Because XOR is its own inverse, applying the
	 * same keys again restores the input. intern() returns the pooled instance, so equal entries
	 * share one String object.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 81;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 106;
				break;
			case 3:
				key = 70;
				break;
			default:
				key = 22;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}

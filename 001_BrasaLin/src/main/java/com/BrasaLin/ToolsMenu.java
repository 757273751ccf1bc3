/*
 * Adds a tools menu to the main menu bar whose items either open windows through the shared
 * component manager or export shot gathers to a file. The constructor creates the items,
 * createMenuItem registers this object as their listener, and actionPerformed compares the event
 * source with the stored item fields to pick an action. exportShots reads shot numbers from the
 * context's shot table, loads each gather into one reused Ensemble and writes it with
 * SeismicWriter. AppFlags.debugMode changes dispatch so that only two sources are handled, and it
 * stops the export after the first shot.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolsMenu implements ActionListener {

    /**
     * Built during field initialization, which runs after the static string table exists, because
     * static initialization precedes any instance.
     */
    protected JMenu menu = new JMenu(strings[0]);
    protected JMenuItem historyItem;
    protected JMenuItem exportItem;
    protected JMenuItem extraItem;
    protected JMenuItem configItem;
    protected JMenuItem reportItem;
    protected JMenuItem scanItem;
    protected JMenuItem traceItem;
    protected JMenuItem saveItem;
    protected JMenuItem placeholderItem;

    public ToolsMenu(JMenuBar mainMenuBar){

        try {
            // Add Menu
            mainMenuBar.add(menu);

            // Add Menu Items
            historyItem = createMenuItem(menu, strings[2]);
            exportItem = createMenuItem(menu, strings[3]);
            scanItem = createMenuItem(menu, strings[6]);
            reportItem = createMenuItem(menu, strings[10]);
            configItem = createMenuItem(menu, strings[9]);
            // Splits the window-opening items from the trace and save items.
            menu.addSeparator();
            traceItem = createMenuItem(menu, strings[1]);
            saveItem = createMenuItem(menu, strings[12]);
        }

        catch (Exception ex){ ExceptionMonitor.add(ex);  }
    }

    protected JMenuItem createMenuItem(JMenu menu, String name){
        try {
            JMenuItem menuItem = new JMenuItem(name);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception ex){ ExceptionMonitor.add(ex);  }
        return null;
    }

    /**
     * The exception is caught and recorded at once, so callers never see it thrown despite the
     * throws clause.
     */
    protected void raiseError() throws Exception {
        try { throw new Exception(strings[4]); } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    protected void exportShots(){
        boolean debug = AppFlags.debugMode;
        SeismicWriter sw = null;
        try {
            String pathName = Tools_Chooser.getFileName();
            // A null path ends the export before any writer is created.
            if (pathName == null) { return; }

            Table_Abstract shotTable = AppContext.getInstance().shotTable();
            int shotColumn = shotTable.column_indexOfColumn(strings[11]);

            // The first row's shot is loaded once only to learn the sample count from trace 0,
            // which sizes the writer; an empty shot table or gather raises an exception that is
            // recorded.
            int firstShot = shotTable.getInt(0, shotColumn);
            Ensemble ens = new Ensemble();
            AppContext.getInstance().ensemble_Shot(ens, firstShot, true);

            int sampleCount = ens.trace(0).data().length();
            // At most 100 shots are exported; for example, a table of 250 rows writes the shots
            // from rows 0 to 99.
            int shotCount = Math.min(100, shotTable.row_count());

            sw = new SeismicWriter(pathName, sampleCount);
            sw.open(strings[12], strings[11], shotCount);
            for (int s = 0; s < shotCount; s++){

                int sn = shotTable.getInt(s, shotColumn);

                AppContext.getInstance().ensemble_Shot(ens, sn, true);
                sw.writeEnsemble(ens, sn, -9999, -9999);

                // Progress prints the loop index against the full table row count, not shotCount,
                // so with 250 rows it ends at 99 of 250.
                System.out.println(String.format(strings[13], s, shotTable.row_count()));

                // In debug mode the method returns after the first shot, and the finally block
                // still closes the writer.
                if (debug) { return; }
            }
            sw.close();
        }
        catch (Exception ex){
            ExceptionMonitor.add(ex);
        }
        finally {
            // The finally block closes any created writer whose file field is non-null, covering
            // the debug return and exceptions thrown inside the loop.
            try { if (sw != null && sw.file != null) sw.close(); } catch (Exception ex){ ExceptionMonitor.add(ex); }
        }
    }

    protected void onPlaceholderAction(){
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean debug = AppFlags.debugMode;
        try {
            IComponentManager manager = SharedApplicationData.singleton().getComponentManager();

            // In debug mode only two sources are handled, and scanItem opens SettingsWindow
            // instead of ScanWindow; every other item does nothing.
            if (debug) {
                if (e.getSource() == placeholderItem) {
                    exportShots();
                    return;
                }
                if (e.getSource() == scanItem) {
                    manager.showComponent(SettingsWindow.class.getName(), strings[9], strings[9], true);
                }
                return;
            }

            if (e.getSource() == placeholderItem){
                onPlaceholderAction();
                return;
            }

            if (e.getSource() == saveItem){
                exportShots();
                return;
            }

            if (e.getSource() == scanItem){
                manager.showComponent(ScanWindow.class.getName(), strings[6], strings[6], true);
                return;
            }

            if (e.getSource() == reportItem){
                manager.showComponent(ReportWindow.class.getName(), strings[10], strings[10], true);
                return;
            }

            if (e.getSource() == traceItem){
                manager.showComponent(TraceWindow.class.getName(), strings[7], strings[7], true);
                return;
            }

            if (e.getSource() == exportItem){
                manager.showComponent(ExportWindow.class.getName(), strings[8], strings[8], true);
                return;
            }

            if (e.getSource() == historyItem){
                manager.showComponent(ScriptWindow.class.getName(), strings[5], strings[5], true);
                return;
            }

            // Any source not matched above other than configItem is ignored.
            if (e.getSource() != configItem) { return; }

            manager.showComponent(SettingsWindow.class.getName(), strings[9], strings[9], true);

        }
        catch (Exception ex){
            ExceptionMonitor.add(ex);
        }
    }

    // Encrypted Strings
    private static final String[] strings;
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        // Same decoding as the other string tables: each char is XORed with one of five keys
        // chosen by its position modulo 5, and the result is interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 0x5) {
                    case 0: key = 0x8; break;
                    case 1: key = 0x11; break;
                    case 2: key = 0x5F; break;
                    case 3: key = 0x78; break;
                    default: key = 0x72; break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}

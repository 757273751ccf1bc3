/*
 * Walks each subdirectory of the shared projects path, opens that project's data source, runs a
 * fixed set of queries against it and writes every non-empty result to its own export file, while
 * collecting one summary row per directory. run builds the summary table and calls
 * processDirectory for each subdirectory. processDirectory picks or opens a DataSource and hands
 * it to exportTables, and run writes the summary file once the loop ends. The summary table and
 * its column indices are instance state set up by run and read by exportTables, so run must create
 * them before exportTables can record counts. Query text and file names come from the strings4
 * table built in the static initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;

/**
* Exports tables from every project directory and records their row counts in a result table.
*/
public class ProjectTableExporter extends AbstractWorkerTask
    {
    /**
     * Sets the task's display name from slot 18 of the string table and gives it a fixed priority
     * of 1024.
     */
    public ProjectTableExporter()
        {
        name = strings4[18];
        priority = 1024;
        if (errorCount != 0) { AppContext.checkFlag = !AppContext.checkFlag; }
        }

    /**
    * Runs the process.
    *
    * @param monitor  A progress monitor to be notified when the process state changes.
    * @return  True if the process completed without error; false if an error occurred.
    */
    @Override
    public boolean run(IProgressMonitor monitor)
        {
        try
            {
            // A new in-memory table is built on every run, so counts from an earlier run are
            // discarded. The column indices saved below are what exportTables uses to place its
            // values: one text column for the directory name and five integer count columns.
            resultTable = new Table_Memory();
            nameColumn = resultTable.column_append(strings4[0], DataType.Text);
            primaryCountColumn = resultTable.column_append(strings4[5], DataType.Int);
            secondaryCountColumn = resultTable.column_append(strings4[6], DataType.Int);
            tertiaryCountColumn = resultTable.column_append(strings4[4], DataType.Int);
            quaternaryCountColumn = resultTable.column_append(strings4[3], DataType.Int);
            quinaryCountColumn = resultTable.column_append(strings4[2], DataType.Int);

            File filesList[];
            String projectsPath = SharedApplicationData.staticsProjectPath();
            filesList = (new File(projectsPath)).listFiles();
            // Only directories are handed on, and plain files in the projects path are skipped.
            // Errors inside one directory are caught by processDirectory, so one failing project
            // does not stop the loop.
            for (int i = 0; i < filesList.length; i++)
                {
                if (filesList[i].isDirectory())
                    {
                    processDirectory(monitor, filesList[i].getName());
                    }
                // Setting the index to 10000000 makes the loop condition false at once, so a stop
                // request ends the walk after the current directory. The summary is still written
                // below with the rows gathered so far.
                if (this.stopRequested) { i = 10000000; }
                }

            // The summary file name is the output prefix followed by a fixed name from the string
            // table.
            String filename = this.outputPrefix + strings4[1];
            resultTable.exportColumn(filename);

            return true;
            }
        catch (Exception except)
            {
            // Any exception that escapes the setup or the summary export is recorded, its message
            // is kept as the failure reason, and the task is marked failed. errorCount grows only
            // while AppContext.checkFlag is set.
            ExceptionMonitor.add(except);
            this.failureReason = except.getMessage();
            this.failed = true;
            if (AppContext.checkFlag) { errorCount++; }
            return false;
            }
        }

    /**
    * Intentionally empty.
    */
    @Override
    protected void onReadComplete()
        {
        }

    /**
     * Chooses the data source for one project directory and passes it to exportTables, closing it
     * afterwards unless it is the application's shared source.
     */
    protected void processDirectory(IProgressMonitor monitor, String directoryName)
        {
        StringBuilder currentPath;
      String inputFilePath;
      String projectName;

      DataSource db;

        try
            {
            // A directory whose name matches slot 8 of the table, ignoring case, is skipped
            // without any message or summary row.
            if (directoryName.equalsIgnoreCase(strings4[8])) { return; }
            monitor.setMessage_Level1(strings4[11] + directoryName);
            monitor.setMessage_Level2(strings4[12]);
                System.out.println(strings4[11] + directoryName);

        // When the directory is the project already open in the application, its live data source
        // is reused rather than opening a second connection.
        inputFilePath = AppContext.getInstance().getCurrentProjectName();
        if (inputFilePath.equalsIgnoreCase(directoryName))
            {
            db = AppContext.getInstance().getDataSource();
            }
        else
            {
            // Otherwise the path to a file inside the directory is built and read as a
            // ParameterTree, and a project name is taken from it with string_get, passing slots 10
            // and 9 of the table.
            inputFilePath = SharedApplicationData.staticsProjectPath();
            currentPath = new StringBuilder();
            currentPath.append(inputFilePath);
            currentPath.append("");
            currentPath.append(directoryName);
            currentPath.append("");
            currentPath.append(strings4[7]);

            ParameterTree iniDoc = new ParameterTree();
            iniDoc.read(currentPath.toString());
            projectName = iniDoc.string_get(strings4[10], strings4[9]);

            // The database path is built from the projects path, the directory name, a fixed
            // subfolder, the project name read above and a fixed ending. It is then opened through
            // DatabaseFactory.
            currentPath = new StringBuilder();
            currentPath.append(inputFilePath);
            currentPath.append("");
            currentPath.append(directoryName);
            currentPath.append("");
            currentPath.append(strings4[13]);
            currentPath.append("");
            currentPath.append(projectName);
            currentPath.append("");
            currentPath.append(strings4[14]);

            db = DatabaseFactory.open(false, currentPath.toString());
            }

        exportTables(outputPrefix, directoryName, db, monitor);
        // Only connections opened in this method are closed, and the shared source from AppContext
        // stays open for the rest of the application. If an exception is thrown before this line,
        // the close is skipped as well.
        if (db != AppContext.getInstance().getDataSource()) { db.connection().close(); }
            }
        catch (Exception except)
            {
            ExceptionMonitor.add(except);
            }
        }

    /**
     * Saves two prepared source tables back into the data source, then runs five export queries.
     * Each row count goes into the current summary row, and each non-empty result is written to a
     * file named prefix plus directory name plus a fixed ending.
     */
    public void exportTables(String prefix, String directoryName, DataSource db, IProgressMonitor monitor)
        {
        int row;
        int recordCount;
        String filename;
        String query;

        Table_Abstract primarySourceTable;
        Table_Abstract secondarySourceTable;
        Table_Abstract exportTable;

        try
            {
            primarySourceTable = db.query(strings4[24], strings4[26], Pecos.MaxQueryRowCount);
            secondarySourceTable = db.query(strings4[29], strings4[31], Pecos.MaxQueryRowCount);

            // -9999 marks that there is no summary row. It stays negative when resultTable is
            // null, so every row >= 0 guard below skips the count and only the exports happen.
            row = -9999;
            if (resultTable != null)
                {
                row = resultTable.row_increment();
                resultTable.putString(row, nameColumn, directoryName);
                }

            filename = prefix + "";
            if (monitor != null) { monitor.setMessage_Level2(strings4[20]); }
            // The secondary source table is prepared and saved before the primary one, and both
            // are saved under the name in slot 23.
            TablePreparer.prepare(secondarySourceTable);
            db.save(secondarySourceTable, strings4[23]);
            TablePreparer.prepare(primarySourceTable);
            db.save(primarySourceTable, strings4[23]);

            // Each query joins a prefix field with a table entry, and the first and fourth queries
            // also append tableSuffix. The first three queries pass slot 24 as their first
            // argument and the last two pass slot 29.
            query = primaryPrefix + strings4[30] + tableSuffix;
            exportTable = db.query(strings4[24], query, Pecos.MaxQueryRowCount);
            // The count is stored even when it is zero, so the summary shows 0 for an empty result
            // while no file is written for it.
            if (row >= 0) { resultTable.putInt(row, primaryCountColumn, exportTable.row_count()); }
            recordCount = exportTable.row_count();
            if (recordCount > 0)
              {
              exportTable.exportColumn(filename + directoryName + strings4[21]);
              }

            query = secondaryPrefix + strings4[27];
            exportTable = db.query(strings4[24], query, Pecos.MaxQueryRowCount);
            if (row >= 0) { resultTable.putInt(row, secondaryCountColumn, exportTable.row_count()); }
            recordCount = exportTable.row_count();
            if (recordCount > 0)
              {
              exportTable.exportColumn(filename + directoryName + strings4[34]);
              }

            query = tertiaryPrefix + strings4[33];
            exportTable = db.query(strings4[24], query, Pecos.MaxQueryRowCount);
            if (row >= 0) { resultTable.putInt(row, tertiaryCountColumn, exportTable.row_count()); }
            recordCount = exportTable.row_count();
            if (recordCount > 0)
              {
              exportTable.exportColumn(filename + directoryName + strings4[28]);
              }

            query = primaryPrefix + strings4[22] + tableSuffix;
            exportTable = db.query(strings4[29], query, Pecos.MaxQueryRowCount);
            if (row >= 0) { resultTable.putInt(row, quaternaryCountColumn, exportTable.row_count()); }
            recordCount = exportTable.row_count();
            if (recordCount > 0)
              {
              exportTable.exportColumn(filename + directoryName + strings4[32]);
              }

            query = secondaryPrefix + strings4[25];
            exportTable = db.query(strings4[29], query, Pecos.MaxQueryRowCount);
            if (row >= 0) { resultTable.putInt(row, quinaryCountColumn, exportTable.row_count()); }
            recordCount = exportTable.row_count();
            if (recordCount > 0)
              {
              exportTable.exportColumn(filename + directoryName + strings4[35]);
              }
            }
        catch (Exception except)
            {
            // An exception here is logged and the remaining queries are skipped. The summary row
            // keeps the directory name and any counts already stored, and its later count columns
            // are not set by this method.
            ExceptionMonitor.add(except);
            }
        }


    /**
     * Placed in front of the summary file name and every per-directory export file name.
     */
    public String outputPrefix = "";

    /**
     * These fields read strings4 during construction, which works because the static initializer
     * has finished before any instance exists.
     */
    protected String tableSuffix = strings4[19];
    protected String primaryPrefix = strings4[17];
    protected String secondaryPrefix = strings4[16];
    protected String tertiaryPrefix = strings4[15];


    //Result table items
    protected Table_Abstract resultTable;
    /**
     * Column indices returned by column_append in run, valid only for the resultTable built in
     * that same run.
     */
    protected int nameColumn;
    protected int primaryCountColumn;
    protected int secondaryCountColumn;
    protected int tertiaryCountColumn;
    protected int quaternaryCountColumn;
    protected int quinaryCountColumn;


    /**
     * Shared by all instances and increased by run on failure while AppContext.checkFlag is set.
     */
    public static int errorCount = 0;


    static private final String[] strings4;
    //Decodes the string table
    static
        {
        // The table is filled one slot per pass of the loop: each pass XORs the characters of
        // label with a key that cycles through five values by position, interns the result and
        // stores it. The switch on previousStartingIndex picks the slot, so the first pass hits
        // the default and fills slot 0 and each later pass fills the next slot up to 35.
        strings4 = new String[36];
        int startingIndex = 0;
        String label = "";
        int previousStartingIndex = -1;
        while (true)
            {
            char[] chars = label.toCharArray();
            int key = 0;
            for (int i = 0, len = chars.length; i < len; i++)
                {
                switch (i % 5)
                    {
                    case 0: key = 34; break;
                    case 1: key = 80; break;
                    case 2: key = 121; break;
                    case 3: key = 122; break;
                    default: key = 108; break;
                    }
                chars[i] ^= key;
                }
            String str = (new String(chars)).intern();
            switch (previousStartingIndex)
                {
                case 0: strings4[1] = str; previousStartingIndex = 1; startingIndex = 2; label = ""; break;
                case 1: strings4[2] = str; previousStartingIndex = 2; startingIndex = 3; label = ""; break;
                case 2: strings4[3] = str; previousStartingIndex = 3; startingIndex = 4; label = ""; break;
                case 3: strings4[4] = str; previousStartingIndex = 4; startingIndex = 5; label = ""; break;
                case 4: strings4[5] = str; previousStartingIndex = 5; startingIndex = 6; label = ""; break;
                case 5: strings4[6] = str; previousStartingIndex = 6; startingIndex = 7; label = ""; break;
                case 6: strings4[7] = str; previousStartingIndex = 7; startingIndex = 8; label = ""; break;
                case 7: strings4[8] = str; previousStartingIndex = 8; startingIndex = 9; label = ""; break;
                case 8: strings4[9] = str; previousStartingIndex = 9; startingIndex = 10; label = ""; break;
                case 9: strings4[10] = str; previousStartingIndex = 10; startingIndex = 11; label = ""; break;
                case 10: strings4[11] = str; previousStartingIndex = 11; startingIndex = 12; label = ""; break;
                case 11: strings4[12] = str; previousStartingIndex = 12; startingIndex = 13; label = ""; break;
                case 12: strings4[13] = str; previousStartingIndex = 13; startingIndex = 14; label = ""; break;
                case 13: strings4[14] = str; previousStartingIndex = 14; startingIndex = 15; label = ""; break;
                case 14: strings4[15] = str; previousStartingIndex = 15; startingIndex = 16; label = ""; break;
                case 15: strings4[16] = str; previousStartingIndex = 16; startingIndex = 17; label = ""; break;
                case 16: strings4[17] = str; previousStartingIndex = 17; startingIndex = 18; label = ""; break;
                case 17: strings4[18] = str; previousStartingIndex = 18; startingIndex = 19; label = ""; break;
                case 18: strings4[19] = str; previousStartingIndex = 19; startingIndex = 20; label = ""; break;
                case 19: strings4[20] = str; previousStartingIndex = 20; startingIndex = 21; label = ""; break;
                case 20: strings4[21] = str; previousStartingIndex = 21; startingIndex = 22; label = ""; break;
                case 21: strings4[22] = str; previousStartingIndex = 22; startingIndex = 23; label = ""; break;
                case 22: strings4[23] = str; previousStartingIndex = 23; startingIndex = 24; label = ""; break;
                case 23: strings4[24] = str; previousStartingIndex = 24; startingIndex = 25; label = ""; break;
                case 24: strings4[25] = str; previousStartingIndex = 25; startingIndex = 26; label = ""; break;
                case 25: strings4[26] = str; previousStartingIndex = 26; startingIndex = 27; label = ""; break;
                case 26: strings4[27] = str; previousStartingIndex = 27; startingIndex = 28; label = ""; break;
                case 27: strings4[28] = str; previousStartingIndex = 28; startingIndex = 29; label = ""; break;
                case 28: strings4[29] = str; previousStartingIndex = 29; startingIndex = 30; label = ""; break;
                case 29: strings4[30] = str; previousStartingIndex = 30; startingIndex = 31; label = ""; break;
                case 30: strings4[31] = str; previousStartingIndex = 31; startingIndex = 32; label = ""; break;
                case 31: strings4[32] = str; previousStartingIndex = 32; startingIndex = 33; label = ""; break;
                case 32: strings4[33] = str; previousStartingIndex = 33; startingIndex = 34; label = ""; break;
                case 33: strings4[34] = str; previousStartingIndex = 34; startingIndex = 35; label = ""; break;
                // After slot 35 is filled, startingIndex becomes -1, which breaks the loop after
                // exactly 36 passes.
                case 34: strings4[35] = str; previousStartingIndex = 35; startingIndex = -1; label = ""; break;
                default: strings4[0] = str; previousStartingIndex = 0; startingIndex = 1; label = ""; break;
                }
            if (startingIndex == -1) { break; }
            }
        }
    }

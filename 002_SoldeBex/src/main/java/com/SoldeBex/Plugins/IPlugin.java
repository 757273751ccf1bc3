/*
 * Declares what a loaded plugin must supply: opening projects and datasets, checking and importing
 * files, reading ensembles, and exposing its header dictionary, header table, ensemble workers and
 * configuration service. Callers reach the seismic file and project through the plugin, so the
 * plugin is the single entry point for one data format. Several header and index getters declare
 * checked exceptions, so callers must handle failure.
 */
package com.SoldeBex.Plugins;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Project.ISeismicProject;
import com.SoldeBex.Seismic.ISeismicFile;

import java.util.ArrayList;

public interface IPlugin {
    void openProject(String projectPath);
    String pluginName();
    boolean importFBP();
    boolean allTracesRead();
    boolean populateDictionary(boolean forSequence);

    void openDataset(String path);
    void closeDataset(String path);

    long readEnsemble(Ensemble ensemble);

    void prepareForImport(ArrayList<String> paths);
    boolean checkFile(String path);
    boolean quickCheckFile(String path);
    long getFileTraceCount(String path);
    String getImportFileType();
    String getImportFileLabel();
    String getFileParentPath(String folderPath);
    EnsembleHeaderDictionary getDictionary();

    void printTest();

    ISeismicFile getSeismicFile(String path);
    ISeismicProject getSeismicProject();

    ArrayList<EnsembleWorker_Base> getEnsembleWorkerList();

    void addFBPTraceHeaderValues(Ensemble ensemble);

    int getIndexShotLine() throws Exception;
    int getIndexReceiverLine() throws Exception;

    Table_Memory getHeaderTable() throws Exception;

    /**
     * The service passed in here is the one that getConfigService is expected to return later.
     */
    void setConfigService(IPluginConfigService moduleConfig);
    IPluginConfigService getConfigService();

    void resetTrackers();

    boolean overrideDataFormat();
    DataType getDataType(String headerName);

    void addAdditionalHeadersToDictionary();

    /**
     * A nested class in an interface is implicitly public and static, so it can be created without
     * any plugin instance; its two fields stay public and mutable.
     */
    static class TempHeaderEntry {
        //temp added header entry (table and header name)
        public String Table;
        public String Header;
        /**
         * Stores both names exactly as given, with no check for null or empty values.
         */
        public TempHeaderEntry(String table, String header){
            Table = table;
            Header = header;
        }
    }
    void addAdditionalHeader(String table, String header, String description);
}

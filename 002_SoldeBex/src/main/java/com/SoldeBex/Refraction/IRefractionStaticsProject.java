/*
 * A refraction statics project exposes its trace, shot and receiver tables, moveout trend data,
 * branch assignments and unit flag. It can fill ensembles from trace indices or iterate over shot
 * ensembles. It can also give a per-method subdirectory and the geometry column names of a table.
 */
package com.SoldeBex.Refraction;

import com.SoldeBex.Data.ResetableIterator;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

import java.util.ArrayList;

public interface IRefractionStaticsProject {
    ITraceTable getTraceTable();
    Table_Abstract getShotTable();
    Table_Abstract getRecTable();
    IMoveoutTrendData getMoveoutTrendData();
    String projectPath();
    boolean units_feet();
    ArrayList<BranchAssignmentLocation> getBranchAssignment();

    void ensemble_Indices(com.SoldeBex.Ensemble.Ensemble e, long[] traceIndices, int indicesIndex, boolean fbpHeadersOnly);
    /**
     * The returned iterator can be reset; it is driven by the given sequence worker and can report
     * progress.
     */
    ResetableIterator<Ensemble> getShotEnsembleIterator(boolean updateProgress, EnsembleWorker_Sequence worker,
                                                        String initialIterator);
    String getProjectSubDirectory(String method);

    ArrayList<String> getListOfGeomDBColumnNames(String tableName);
}

/*
 * A seismic project exposes its path, name, type and tables, and fills a caller-supplied Ensemble
 * by 2D bin, 3D bin, trace indices, shot, receiver or sequence. The fill methods write into the
 * ensemble passed in rather than returning a new one. Of these, only ensemble_Bin2D declares a
 * checked exception.
 */
package com.SoldeBex.Project;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;

public interface ISeismicProject {
    String projectPath();
    String projectName();

    Table_Abstract shotTable();
    Table_Abstract receiverTable();
    Table_Abstract getTable(String tableName);

    ProjectType projectType();

    void ensemble_Bin2D(Ensemble toPopulate, int galaxyIndex, int solarIndex, boolean fbpHeadersOnly) throws Exception;
    void ensemble_Bin3D(Ensemble toPopulate, int iLine, int iXLine, int iOffset, boolean fbpHeadersOnly);
    void ensemble_Indices(Ensemble toPopulate, long[] indices, int indexIndex, boolean fbpHeadersOnly);
    void ensemble_Shot(Ensemble toPopulate, int shotIndex, boolean fbpHeadersOnly);
    void ensemble_Shots(Ensemble toPopulate, int shotIndex, boolean traceLeader, int nbrTraceLeaders);
    void ensemble_Receiver(Ensemble toPopulate, int receiverIndex, boolean fbpHeadersOnly);
    void ensemble_Sequence(Ensemble toPopulate, long iStartSequence, int iNbr, boolean fbpHeadersOnly, boolean skipToCurrent);

    /**
     * Each constant stores a byte code: 0, 1 and 2, in declaration order.
     */
    enum ProjectType
    {
        shot ((byte) 0),
        bin2D ((byte) 1),
        bin3D ((byte) 2)
        ;
        private final byte value;
        ProjectType(byte value)
        {
            this.value = value;
        }
    }
}

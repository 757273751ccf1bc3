package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows the trace headers of a SEG-Y file as the dictionary reads them: one row per trace (the first thousand).
 */
@SuppressWarnings("serial")
public class SegyTracePanel extends LinearLayoutWidget {
    protected Ensemble ensemble = new Ensemble();

    public SegyTracePanel(Segy segy, Segy_Dictionary dictionary) {
        super(Direction.Vertical, 0, null);
        try {
            segy.setSegyDictionary(dictionary);
            segy.populateEnsemble(ensemble, 0, (int) Math.min(1000, segy.traceCount()), true, true);
            JTable table = new JTable(new ProjectTableModel(ensemble));
            addComponent(new JScrollPane(table), 10);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}

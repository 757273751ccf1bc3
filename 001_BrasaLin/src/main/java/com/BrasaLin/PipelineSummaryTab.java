package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The summary tab of a pipeline: its data, the project's shots, receivers and traces that feed it,
 * and its stage with the stage's inputs; a button stacks the traces on the velocity grid.
 */
@SuppressWarnings("serial")
public class PipelineSummaryTab extends LinearLayoutWidget {
    public ParameterTree config;
    protected EnsemblePairTask stage;

    public PipelineSummaryTab(DataHandle dataHandle) {
        super(Direction.Vertical, 0, null);
        try {
            AppContext context = AppContext.getInstance();
            config = context.getProject().settings;
            stage = new EnsemblePairTask(this);
            ITraceTable traces = context.getProject().traceTable();
            StringBuilder text = new StringBuilder();
            text.append("Data: ").append(dataHandle.dataPath).append('\n');
            text.append("Shots: ").append(context.shotTable().row_count()).append('\n');
            text.append("Receivers: ").append(context.receiverTable().row_count()).append('\n');
            text.append("Traces: ").append(traces == null ? 0 : traces.rowCount()).append("\n\n");
            text.append("Stage input mode: ").append(stage.inputMode).append(", inputs ")
                    .append(stage.inputs[0]).append(' ').append(stage.inputs[1]).append('\n');
            for (String[] parameter : stage.inputParameters) {
                text.append("  ").append(String.join(" ", parameter)).append('\n');
            }
            JTextArea area = new JTextArea(text.toString());
            area.setEditable(false);
            addComponent(new JScrollPane(area), 10);
            createButton("Stack the traces on the velocity grid", e -> stack(), 0);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** Runs a grid stack of the project's traces, each block through the application's processing sequence. */
    public GridStackTask stack() {
        GridStackTask task = new GridStackTask();
        task.worker = AppContext.getInstance().getSequence();
        task.subDirectoryName = "GridStack";
        AppContext.getInstance().runTask(task);
        return task;
    }
}

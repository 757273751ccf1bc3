package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * The geometry run: on OK, builds the open project's geometry trace table (offsets, midpoints, bins) into its
 * geometry folder, with all traces or only those in the bin range, for shots identified by the chosen kind.
 */
public class RunDialog {
	public RunDialog(boolean includeAll, ShotKind kind) {
		this.includeAll = includeAll;
		this.kind = kind;
	}

	public void open() {
		try {
			AppContext context = AppContext.getInstance();
			if (!context.checkProject("Geometry run")) {
				return;
			}
			long traces = context.getProject().traceTable() == null ? 0 : context.getProject().traceTable().rowCount();
			String message = "Build the geometry of " + traces + " traces (" + (includeAll ? "all traces" : "traces in the bin range")
					+ "), shots by " + kind + "?";
			if (JOptionPane.showConfirmDialog(null, message, "Geometry run", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
				context.runTask(createTask());
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public AbstractWorkerTask createTask() {
		return new GeometryTask();
	}

	/** Builds the geometry trace table with a TraceTableBuilder; fails when it holds no trace. */
	protected class GeometryTask extends AbstractWorkerTask {
		public GeometryTask() {
			name = "Geometry run";
			priority = 512;
			parameters.string_put("ShotKind", kind.name());
			parameters.bool_put("IncludeAll", includeAll);
		}

		@Override
		public boolean run(IProgressMonitor monitor) {
			try {
				File folder = new File(AppContext.getInstance().projectPath(), "geometry");
				folder.mkdirs();
				result = new TraceTableBuilder();
				result.progressMonitor = monitor;
				result.generateTable(folder.getPath(), includeAll);
				if (result.outputTable == null || result.outputTable.rowCount() == 0) {
					failureReason = "No geometry was built";
					failed = true;
					return false;
				}
				return true;
			} catch (Exception e) {
				ExceptionMonitor.add(e);
				failureReason = e.getMessage();
				failed = true;
				return false;
			}
		}
	}

	protected final boolean includeAll;
	protected final ShotKind kind;
}

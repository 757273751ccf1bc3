package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

/**
 * Commands queued to run one after another as one task: the statics commands share the solver data of the open
 * project, and the batch stops at the first command that fails.
 */
public class CommandBatch {
	public void clear() {
		commands.clear();
	}

	public void add(AbstractWorkerTask command) {
		commands.add(command);
	}

	public int size() {
		return commands.size();
	}

	protected final ArrayList<AbstractWorkerTask> commands = new ArrayList<AbstractWorkerTask>();

	/** The task that runs a copy of the queued commands in order. */
	protected static class Run extends AbstractWorkerTask {
		protected Run(ArrayList<AbstractWorkerTask> commands) {
			this.commands = new ArrayList<AbstractWorkerTask>(commands);
			name = "Command batch";
		}

		@Override
		public boolean run(IProgressMonitor monitor) {
			try {
				SolverData data = null;
				for (AbstractWorkerTask command : commands) {
					if (command instanceof StaticsCommand) {
						if (data == null) {
							data = new SolverData(AppContext.getInstance());
						}
						((StaticsCommand) command).solverData = data;
					}
					command.state = TaskState.Working;
					command.started = true;
					boolean ok = command.run(monitor);
					command.finished = true;
					command.state = ok && !command.failed ? TaskState.FinishedSuccess : TaskState.FinishedFailure;
					if (command.state == TaskState.FinishedFailure) {
						failureReason = command.getFailureReason();
						return false;
					}
				}
				javax.swing.SwingUtilities.invokeLater(() -> AppContext.getInstance().refresh());
				return true;
			} catch (Exception e) {
				ExceptionMonitor.add(e);
				failureReason = e.getMessage();
				return false;
			}
		}

		protected final ArrayList<AbstractWorkerTask> commands;
	}
}

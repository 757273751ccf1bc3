package com.BrasaLin;

/**
 * Base of the statics commands that ShotMenu queues in a CommandBatch: the options the menu sets and the solver
 * data the batch hands to every command.
 */
public abstract class StaticsCommand extends AbstractWorkerTask {
	public int selection = 0;
	public float weight = 1.0f;
	public boolean runsInBackground = false;
	protected SolverData solverData;
}

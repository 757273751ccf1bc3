package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

/**
 * Runs one numbered statics command for one layer of the open project as a command batch: 1 the velocity grid,
 * 2 the initial delay times, 3 residual statics, 4 velocity calibration, 5 network relaxation.
 */
public class CommandDispatcher {
	public static CommandDispatcher getInstance() {
		if (instance == null) {
			instance = new CommandDispatcher();
		}
		return instance;
	}

	public void dispatch(int command, int layer) {
		try {
			AppContext context = AppContext.getInstance();
			if (!context.hasProject() || !AppContext.getDelayTimeCalculator().getGridLookup().hasLayer(layer)) {
				JOptionPane.showMessageDialog(null, "The project has no layer " + layer, "Statics", JOptionPane.ERROR_MESSAGE);
				return;
			}
			StaticsCommand statics = command(command);
			if (statics == null) {
				return;
			}
			statics.parameters.int_put(InitialDelayCommand.LAYER, layer);
			CommandBatch batch = context.commandBatch();
			batch.clear();
			batch.add(statics);
			context.runCommandBatch();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected StaticsCommand command(int command) {
		switch (command) {
			case 1:
				return new VelocityGridTask();
			case 2:
				return new InitialDelayCommand();
			case 3:
				return new IterativeStaticsSolver();
			case 4:
				return new CalibrationTask();
			case 5:
				return new NetworkRelaxation();
			default:
				return null;
		}
	}

	private static CommandDispatcher instance;
}

package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * Initial delay times of one layer from a guess of the weathering depth and velocity: at every shot and receiver
 * DT = 1000 * depth * sqrt(1 / v0^2 - 1 / V^2) ms, V the station's velocity of the layer (0 where V is not above v0).
 */
public class InitialDelayCommand extends StaticsCommand {
	public InitialDelayCommand() {
		name = "Initial delay times";
	}

	@Override
	public boolean run(IProgressMonitor monitor) {
		try {
			int layer = parameters.int_get(LAYER, 1);
			double depth = number(DEPTH, 12.0);
			double v0 = number(VELOCITY, 600.0);
			if (layer < 1 || layer > solverData.layerCount) {
				failureReason = "No layer " + layer;
				return false;
			}
			for (StationBank bank : new StationBank[] { solverData.sourceBank, solverData.receiverBank }) {
				for (int row = 0; row < bank.xValues.length; row++) {
					double v = bank.getVelocity(layer, row);
					bank.delay[row][layer] = v > v0 ? (float) (1000.0 * depth * Math.sqrt(1.0 / (v0 * v0) - 1.0 / (v * v))) : 0.0f;
				}
				bank.delayChanged[layer] = true;
				bank.finish();
			}
			AppContext.getInstance().getProject().getHistory().addWithTime(name + " " + layer + ": depth " + depth + ", velocity " + v0);
			AppContext.getInstance().getProject().getHistory().save();
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}

	protected double number(String key, double otherwise) {
		try {
			return Double.parseDouble(parameters.string_get(key, Double.toString(otherwise)));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	public static final String LAYER = "Layer";
	public static final String DEPTH = "Depth";
	public static final String VELOCITY = "Velocity";
}

/*
 * Builds a velocity grid for one selected layer from the trace table's picks and hands it to the
 * source and receiver banks. run reads each row and keeps unflagged picks of that layer whose
 * offset-over-time velocity lies within limits. It adds those picks to the grid, interpolates and
 * smooths it, fills the output grid with slowness, applies the grid to both banks and records the
 * layer in the project history. Any exception marks the task failed with the exception's message.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class VelocityGridTask extends StaticsCommand
{
	public boolean applyFilter = true;
	public int smoothLevel = 1;

	public VelocityGridTask()
	{
		started = true;
		name = strings5[6];
		finished = true;
		priority = 512;
		enabled = false;
		hidden = true;
	}

	@Override
	public boolean run(IProgressMonitor monitor)
	{
		boolean success = false;

		try
		{
			AppContext appContext = AppContext.getInstance();
			double minVel = 400;
			double maxVel = 29000;
			// scale the velocity limits when units are not feet
			if (!appContext.units_feet())
			{
				maxVel /= (3.1d);
				minVel /= (3.1d);
			}
			TraceTable traceTable = solverData.traceTable;

			parameters.string_get(strings5[5], strings5[3]);
			int selectedGrid = parameters.int_get(strings5[1], 1);

			int count = 0;
			double vel;
			float time;
			float offset;
			int gridNum;
			int status;
			int line;
			int xline;

			// Layer numbers are 1-based, so 0 or anything above layerCount fails before the grid
			// is touched.
			if (selectedGrid < 1 || selectedGrid > solverData.layerCount)
			{
				failureReason = strings5[2];
				failed = true;
				return false;
			}

			VelocityGrid grid = solverData.velocityGrid;

			// Cleared first so that points from an earlier run do not mix with this layer's picks.
			grid.clear();
			float weight = 1;

			for (int i = 0; i < traceTable.rowCount(); i++)
			{
				gridNum = traceTable.getInt(i, solverData.layerColumn);
				time = traceTable.getFloat(i, solverData.travelTimeColumn);
				offset = traceTable.getFloat(i, solverData.offsetColumn);
				status = traceTable.getInt(i, solverData.flagColumn);
				if ((status == 0) && (selectedGrid == gridNum) && (time >= 0.1F) && (time < 6000.0F) && (offset >= 10.0F))
				{
					// The ratio is scaled by 1000; for example, offset 1000 with time 500 gives
					// 2000, which is inside the default 400 to 29000 range, so the point is kept.
					vel = 1000.0 * offset / time;
					if ((vel >= minVel) && (vel <= maxVel))
					{
						line = traceTable.getInt(i, solverData.lineColumn);
						xline = traceTable.getInt(i, solverData.xlineColumn);
						grid.addPoint(line, xline, offset, time, weight);
					}
					else
					{
						// counts picks outside the velocity limits
						count++;
					}
				}
			}

			System.out.println(strings5[4] + count);
			
			if(applyFilter)
			{
				// With the filter on, fixed interpolation and smoothing settings are used and
				// smoothLevel is ignored.
				grid.interpolate(7.0, true);
				grid.smooth(5);
			}
			else
			{
				grid.interpolate(2.0, true);
				grid.smooth(smoothLevel);
			}

			float[][] data = grid.getOutputGrid();
			float[][] gridData = grid.values;

			int numInlines = grid.numInline();
			int numXlines = grid.numCrossline();

			// convert velocities to slowness
			for(int i=0; i<numInlines; i++)
			{
				for(int j=0; j<numXlines; j++)
				{
					// Each output cell takes 1000 divided by the grid value, so a velocity of 2000
					// becomes 0.5.
					data[i][j] = 1000F / gridData[i][j];
				}
			}

			// Both banks receive the grid before finish is called on them, and then they are
			// flagged for refresh.
			solverData.sourceBank.applyGrid(grid, selectedGrid);
			solverData.receiverBank.applyGrid(grid, selectedGrid);

			solverData.sourceBank.finish();
			solverData.receiverBank.finish();
			solverData.sourceBank.needsRefresh = true;
			solverData.receiverBank.needsRefresh = true;

			History history = appContext.getProject().getHistory();
			history.addWithTime(strings5[0] + Integer.toString(selectedGrid));
			history.save();

			success = true;
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
            failureReason = ex.getMessage();
			failed = true;
			success = false;
		}
		return success;
	}

	static
	{
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] strings = new String[7];
		// Each character of each string is XORed with a key that repeats every five characters,
		// and the result is interned.
		for (int num = 0; num < encoded.length; num++)
		{
			char[] text = encoded[num].toCharArray();
			for (int i = 0; i < text.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 30;
						break;
					case 1:
						key = 54;
						break;
					case 2:
						key = 40;
						break;
					case 3:
						key = 8;
						break;
					default:
						key = 77;
						break;
				}
				text[i] = (char)(text[i] ^ key);
			}
			strings[num] = new String(text).intern();
		}
		VelocityGridTask.strings5 = strings;
	}

	private static String[] strings5;
}

package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads a text file of shot values into the shot table: its first line names the columns (the first is the shot
 * ID), each further line gives a shot's values, which are stored shifted by shiftValue; missing columns are added.
 */
public class OpenFileRequest extends AbstractWorkerTask {
	public String fileName;
	public double shiftValue;

	public OpenFileRequest() {
		started = true;
		name = "Read shot values";
		finished = false;
		priority = 512;
	}

	@Override
	public boolean run(IProgressMonitor monitor) {
		try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
			AppContext context = AppContext.getInstance();
			Table_Abstract shots = context.shotTable();
			HashMap_Integer rows = context.getShotIndexMap();
			String header = reader.readLine();
			if (header == null) {
				throw new Exception("Empty file " + fileName);
			}
			String[] names = header.trim().split("[\\s,]+");
			int[] columns = new int[names.length];
			for (int i = 1; i < names.length; i++) {
				columns[i] = shots.column_append(names[i], DataType.Double);
			}
			int count = 0;
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] values = line.trim().split("[\\s,]+");
				if (values.length < 2 || !rows.containsKey((int) Double.parseDouble(values[0]))) {
					continue;
				}
				int row = rows.get((int) Double.parseDouble(values[0]));
				for (int i = 1; i < values.length && i < names.length; i++) {
					shots.putDouble(row, columns[i], Double.parseDouble(values[i]) + shiftValue);
				}
				count++;
			}
			context.getProject().save();
			monitor.setMessage_Level1(count + " shots read");
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}
}

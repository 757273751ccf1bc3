/*
 * Builds a VelocityGrid from one trace table column and writes the grid's values back as a new
 * column. The constructor looks up the source column and initializes the grid. Each adjust call
 * adds the current row's value at the inherited currentX and currentY, and finish calls the grid's
 * finish with 3. appendMappedColumn samples the grid at every row's X and Y in the primary and
 * secondary tables, stores the results in a new Double column in each, writes both columns and
 * refreshes the owner.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class MappedColumnTask extends AbstractStep
{
	public MappedColumnTask(ITraceTable table,String sourceColumn,String targetColumn,double threshold,double unusedValue,VelocityGrid mapper) throws Exception
	{
		super();

		try
		{
			if(table.column_exists(sourceColumn))
			{
				columnIndex = table.column_indexOfColumn(sourceColumn);
			}
			else
			{
				// -999 marks a missing source column, and adjust then skips every row because it
				// requires columnIndex >= 0.
				columnIndex = -999;
			}
			columnName = targetColumn;
			this.mapper = mapper;
			this.mapper.initialize();
			this.threshold = threshold;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	public VelocityGrid getMapper()
	{
		return mapper;
	}
	@Override
	public void finish() throws Exception
	{
		try
		{
			mapper.finish(3);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	public void appendMappedColumn() throws Exception
	{
		try
		{
			float val;
			// The new column is declared Double, but each stored value is the float returned by
			// valueAt.
			int newColumnIndex = primaryTable.column_append(columnName, DataType.Double);
			for(int i = 0; i<(primaryTable.row_count()); i++)
			{
				double x = primaryTable.getDouble(i, primaryXColumn);
				double y = primaryTable.getDouble(i, primaryYColumn);
				val = mapper.valueAt(x, y);
				primaryTable.putDouble(i, newColumnIndex, val);
			}
			// The primary column is written before the secondary table is touched, so a failure in
			// the secondary loop leaves the primary column already written.
			owner.getColumnWriter().writeColumn(primaryTable, columnName);
			newColumnIndex = secondaryTable.column_append(columnName, DataType.Double);
			for(int i = 0; i<(secondaryTable.row_count()); i++)
			{
				double x2 = secondaryTable.getDouble(i, secondaryXColumn);
				double y2 = secondaryTable.getDouble(i, secondaryYColumn);
				val = mapper.valueAt(x2, y2);
				secondaryTable.putDouble(i, newColumnIndex, val);
			}
			owner.getColumnWriter().writeColumn(secondaryTable, columnName);
			owner.refresh();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	// ------------------------------------------------------------
	/**
	 * Adds the value of the current trace table row to the mapper,
	 * unless the column is missing, the trace offset exceeds the
	 * threshold or the row value is negative.
	 * @throws Exception Forwards on error.
	 */
	// ============================================================
	@Override
	public void adjust() throws Exception
	{
		try
		{
			if(columnIndex >= 0)
			{
				float val = table.getFloat(row, columnIndex);
				// Both tests are negated comparisons. An offset equal to threshold is accepted,
				// and a NaN offset or value also passes, because every comparison with NaN is
				// false.
				if(!(offset > threshold))
				{
					if(!(val < 0.0f))
					{
						mapper.addSample(currentX, currentY, val, 1.0f);
					}
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	protected String columnName;
	protected int columnIndex;
	protected VelocityGrid mapper;
	protected double threshold;
}

package com.BrasaLin;

/**
 * Ranges of plot data.
 */
public class PlotRange
{
	public int startIndex;
	public int endIndex;
	
	public double minX;
	public double maxX;
	public double minY;
	public double maxY;

	public double minZ;
	public double maxZ;
	
	/// The plot data that owns this range.
	final PlotData owner;
	
	/**
	 * Constructor.
	 * @param plotData The owner of this plot range.
	 */
	protected PlotRange(PlotData plotData)
	{
		owner = plotData;
	}
	
}

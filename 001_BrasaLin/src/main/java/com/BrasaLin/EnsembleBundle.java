/*
 * Holds the per-window state of a shot gather view in one place: three ensembles plus the range,
 * filter, series and threshold settings that go with them.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class EnsembleBundle
{
	protected EnsembleBundle(ShotGatherWindow ensemblemodel)
	{
		this.owner = ensemblemodel;
		// -9999 is the "nothing selected" marker; any code reading this index must test for it
		// before using it as a position.
		this.selectedIndex = -9999;
		this.ensembleOne = new Ensemble();
		this.ensembleTwo = new Ensemble();
		this.ensembleThree = new Ensemble();
		this.rangeSettings = new RangeOptions();
		// Same type as the range settings above but built with the flag set, so the two objects
		// differ only in that setting.
		this.invertedRangeSettings = new RangeOptions(true);
		this.filterSettings = new FilterSettings();
		this.sortSpecOne = new SeriesSettings(1);
		this.thresholdSettings = new ThresholdSettings();
		this.sortSpecTwo = new SeriesSettings(2);
	}

	public int selectedIndex;
	public Ensemble ensembleOne;
	public Ensemble ensembleTwo;
	public Ensemble ensembleThree;
	public RangeOptions rangeSettings;
	public RangeOptions invertedRangeSettings;
	public FilterSettings filterSettings;
	public SeriesSettings sortSpecOne;
	public ThresholdSettings thresholdSettings;
	public SeriesSettings sortSpecTwo;
	/**
	 * Neither the display range nor the worker is created here; both stay null until other code
	 * assigns them.
	 */
	public DisplayRangeWidget displayRange;
	public EnsembleWorker_Sequence worker;
	final ShotGatherWindow owner;
}

package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

/**
 * Holds three Ensembles together with the settings objects that belong to them.
 *
 */
public class EnsembleContainer {	
	/**
	 * The owner this container was created for.
	 */
	final ShotGatherWindow owner;
	
	/**
	 * Starts out at -9999.
	 */
	public int defaultIndex;
	
	public Ensemble primaryEnsemble, secondaryEnsemble, tertiaryEnsemble;
	
	public RangeOptions rangeOptions;
	public RangeOptions invertedRangeOptions;
	
	public FilterSettings filterSettings;
	
	public SeriesSettings firstSeries;
	public SeriesSettings secondSeries;
	public ThresholdSettings thresholdSettings;
	
	public DisplayRangeWidget displayRange;
	
	public EnsembleWorker_Sequence sequenceWorker;
	
	/**
	 * Initializes the EnsembleContainer with an owner.
	 * 
	 * @param owner the owning ShotGatherWindow.
	 */
	protected EnsembleContainer(ShotGatherWindow owner) {
		final int instanceCount = ConfigFlags.instanceCount;
		this.owner = owner;
		this.defaultIndex = -9999;
		this.primaryEnsemble = new Ensemble();
		this.secondaryEnsemble = new Ensemble();
		this.tertiaryEnsemble = new Ensemble();
		this.rangeOptions = new RangeOptions();
		this.invertedRangeOptions = new RangeOptions(true);
		this.filterSettings = new FilterSettings();
		this.firstSeries = new SeriesSettings(1);
		this.thresholdSettings = new ThresholdSettings();
		this.secondSeries = new SeriesSettings(2);
		if (AppContext.enabled) {
			ConfigFlags.instanceCount = instanceCount+1;
		}
	}
}

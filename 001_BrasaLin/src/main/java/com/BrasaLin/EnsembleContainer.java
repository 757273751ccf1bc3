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
	final SeismicWindowModel owner;
	
	/**
	 * Starts out at -9999.
	 */
	public int defaultIndex;
	
	public Ensemble primaryEnsemble, secondaryEnsemble, tertiaryEnsemble;
	
	public DefaultOptions pageTable;
	public DefaultOptions sharedPageTable;
	
	public FilterSettings keyStore;
	
	public SeriesSettings queueOne;
	public SeriesSettings queueTwo;
	public ThresholdSettings nodeList;
	
	public DisplayRangeWidget sessionState;
	
	public EnsembleWorker_Sequence sequenceWorker;
	
	/**
	 * Initializes the EnsembleContainer with an owner.
	 * 
	 * @param owner the owning SeismicWindowModel.
	 */
	protected EnsembleContainer(SeismicWindowModel owner) {
		final int metaFlags = ConfigFlags.instanceCount;
		this.owner = owner;
		this.defaultIndex = -9999;
		this.primaryEnsemble = new Ensemble();
		this.secondaryEnsemble = new Ensemble();
		this.tertiaryEnsemble = new Ensemble();
		this.pageTable = new DefaultOptions();
		this.sharedPageTable = new DefaultOptions(true);
		this.keyStore = new FilterSettings();
		this.queueOne = new SeriesSettings(1);
		this.nodeList = new ThresholdSettings();
		this.queueTwo = new SeriesSettings(2);
		if (AppContext.enabled) {
			ConfigFlags.instanceCount = metaFlags+1;
		}
	}
}

package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

/**
 * An ensemble together with its column choices and settings.
 */
public class EnsembleSettings
{
	public ComboStringListWrapper columnChoices;
	public Ensemble ensemble;
	public RangeOptions defaults;
	public FilterSettings settings;
	public SeriesSettings firstSeries;
	public SeriesSettings secondSeries;
	
	/// The owner of these settings.
	final ShotGatherWindow owner;
	/**
	 * Constructor. 
	 * @param settingsOwner The ShotGatherWindow which owns these ensemble settings.
	 */
	protected EnsembleSettings(ShotGatherWindow settingsOwner)
	{
		owner = settingsOwner;

		columnChoices = new ComboStringListWrapper();
		ensemble = null;
		defaults = new RangeOptions();
		settings = new FilterSettings();
		firstSeries = new SeriesSettings(1);
		secondSeries = new SeriesSettings(2);
	}
}

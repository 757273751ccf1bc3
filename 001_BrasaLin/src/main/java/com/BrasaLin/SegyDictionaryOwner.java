package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

/** The state the SEG-Y import pages share: the trace-header dictionary and the import settings. */
public class SegyDictionaryOwner {
	public Segy_Dictionary dictionary = new Segy_Dictionary();
	public String selection;
	public String statics;
	public ShotKind mode;
	public float factor;
	public boolean enabled;
	public int typeIndex;
	public int limit;
}

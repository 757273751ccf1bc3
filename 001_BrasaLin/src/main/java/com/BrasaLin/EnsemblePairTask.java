/*
 * Pipeline configuration that starts with three empty ensembles and default filter settings. It
 * picks an input layout from the application's export-time-references setting and registers one
 * input parameter. It then applies the owning tab's configuration last, so configure sees the
 * inputs and flags already set. Any exception during setup is logged and leaves the task only
 * partly configured.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Configuration holding three ensembles and filter parameters for a pipeline.
 * 
 */
public class EnsemblePairTask extends AppConfig
{
	public Ensemble inputEnsemble;
	public Ensemble outputEnsemble;
	public Ensemble tempEnsemble;
	public FilterSettings filter;

	public String label;
	public int mode;
	/**
	 * Owning tab; the constructor reads its config once.
	 */
	final PipelineSummaryTab parent;

	/**
	 * Sets up the inputs depending on the application setting.
	 * 
	 * @param pipeline
	 */
	public EnsemblePairTask(final PipelineSummaryTab pipeline)
	{
		super(1);

		inputEnsemble = new Ensemble();
		outputEnsemble = new Ensemble();
		tempEnsemble = new Ensemble();
		filter = new FilterSettings();
		label = strings[1];
		mode = 1;
		parent = pipeline;

		try
		{
			// If the application singleton or any later call throws, the remaining steps are
			// skipped, so active and modified may keep their inherited values.
			final boolean exportTimeReferences = AppContext.getInstance().isExportTimeReferences();
			if (exportTimeReferences)
			{
				inputMode = 0;
				setInputs(0, 1);
			}
			else
			{
				inputMode = 1;
				setInputs(0, 0);
			}
			addInputParameter(0, 0, strings[0], strings[1]);
			active = true;
			// Cleared after setup, so values assigned during construction do not count as a
			// change.
			modified = false;
			configure(pipeline.config);
		}
		catch (final Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Two-slot text table indexed at 0 and 1, filled once at class load.
	 */
	private static final String[] strings;
	static 
	{
	final String[] t = new String[2];
	String[] s = t;
	int i = 0;
	int b = -1;
	String k = "";
	decode:
	while (true)
	{
	int l = b;
	char[] c = k.toCharArray();
	int m = c.length;
	for (int n = 0; m > n; n++)
	c[n] ^= (n % 5 == 0 ? 22 : (n % 5 == 1 ? 35 : (n % 5 == 2 ? 16 : (n % 5 == 3 ? 49 : 38))));
	k = new String(c).intern();
	switch (l)
	{
	case 0: { s[i] = k; strings = t; break decode; }
	default: { s[i] = k; s = t; i = 1; k = ""; b = 0; break; }
	}
	}
	}
}

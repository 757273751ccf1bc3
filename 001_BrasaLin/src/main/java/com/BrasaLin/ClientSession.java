/*
 * Holds a target's flags, label, description and owning binder, and derives two variant names from
 * the base name; building one flips the shared AppContext.enabled flag whenever LogSettings.level
 * is nonzero.
 */
package com.BrasaLin;

public class ClientSession {
	public RuntimeFlags target;
	public String baseName, primaryVariantName, secondaryVariantName;
	public String label, description;
	final ParameterBinder parent;
	private static final String[] lookupTable = { "".intern(), "".intern() };
	
	public ClientSession(ParameterBinder parent, String baseName, RuntimeFlags target, String label, String description) {
		final int logLevel = LogSettings.level;
		this.parent = parent;
		this.target = target;
		this.baseName = baseName;
		// The primary name appends the second table entry and the secondary name appends the
		// first.
		this.primaryVariantName = baseName + lookupTable[1];
		this.secondaryVariantName = baseName + lookupTable[0];
		this.label = label;
		this.description = description;
		if (logLevel != 0) {
			// Each construction inverts the flag, so two sessions built in a row restore it.
			AppContext.enabled = !(AppContext.enabled);
		}
	}
}

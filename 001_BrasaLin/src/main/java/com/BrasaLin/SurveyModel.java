package com.BrasaLin;

/** The settings model of a host survey: its name and whether it is in use. */
public class SurveyModel {
	protected String name;
	protected boolean enabled;

	public SurveyModel(String name, boolean enabled) {
		this.name = name;
		this.enabled = enabled;
	}
}

package com.BrasaLin;

import java.io.File;
import java.util.ArrayList;

/** Hands a file of a host survey to the host as a job of its own: the job file alone. */
public class SurveyFileJob extends ProcessRunner {

	public SurveyFileJob(String filter, String label, String user, String scratch, int platform, ProjectInfo project) {
		super(filter, label, user, scratch, platform, project);
	}

	@Override
	protected String title() {
		return "Survey file job";
	}

	@Override
	protected boolean run(ArrayList<String> paths, File jobFolder) {
		return true;
	}
}

package com.BrasaLin;

import java.io.File;
import java.util.ArrayList;

/** Hands a file of a host survey to the host's processing with the open project's statics: its shot and receiver tables go into the job folder. */
public class SurveyFileProcessing extends ProcessRunner {

	public SurveyFileProcessing(String filter, String label, String user, String scratch, int platform, ProjectInfo project) {
		super(filter, label, user, scratch, platform, project);
	}

	@Override
	protected String title() {
		return "Process survey file";
	}

	@Override
	protected boolean run(ArrayList<String> paths, File jobFolder) throws Exception {
		AppContext appContext = AppContext.getInstance();
		appContext.shotTable().saveBinary(new File(jobFolder, "shots.bin").getPath());
		appContext.receiverTable().saveBinary(new File(jobFolder, "receivers.bin").getPath());
		return true;
	}
}

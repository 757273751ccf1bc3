package com.BrasaLin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/** Transfers a file of a host survey into the open project's data folder. */
public class ProcessRunnerA extends ProcessRunner {

	public ProcessRunnerA(String filter, String label, String user, String scratch, int platform, ProjectInfo project) {
		super(filter, label, user, scratch, platform, project);
	}

	@Override
	protected String title() {
		return "Transfer survey file";
	}

	@Override
	protected boolean run(ArrayList<String> paths, File jobFolder) throws Exception {
		String projectPath = AppContext.getInstance().projectPath();
		for (String path : paths) {
			File file = new File(path);
			Files.copy(file.toPath(), new File(projectPath, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return true;
	}
}

/*
 * Copies each given file into the project folder and registers one SelectedFile per copy. It then
 * hands a CompressedTraceImport to AppContext.runTask to read them.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.CompressedSeismicFile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/** Transfers a file of a host survey into the open project's data folder. */
public class SurveyFileTransfer extends ProcessRunner {

	public SurveyFileTransfer(String filter, String label, String user, String scratch, int platform, ProjectInfo project) {
		super(filter, label, user, scratch, platform, project);
	}

	@Override
	protected String title() {
		return "Transfer survey file";
	}

	@Override
	protected boolean run(ArrayList<String> paths, File jobFolder) throws Exception {
		AppContext appContext = AppContext.getInstance();
		String projectPath = appContext.projectPath();
		// The selection is cleared first, so the import sees only this batch. Each new entry is
		// numbered by the list size before it is added: 0, 1, 2 and so on.
		appContext.selectedFiles().clear();
		for (String path : paths) {
			File file = new File(path);
			// REPLACE_EXISTING overwrites a file of the same name. A failed copy throws out of
			// run, and earlier copies stay in place.
			Files.copy(file.toPath(), new File(projectPath, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			appContext.selectedFiles().add(new SelectedFile(new CompressedSeismicFile(), appContext.selectedFiles().size()));
		}
		appContext.runTask(new CompressedTraceImport());
		return true;
	}
}

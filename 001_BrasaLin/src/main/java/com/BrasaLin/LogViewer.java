package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shows the open project's history log (the project folder's history file).
 */
public class LogViewer extends TextDialog {

	public LogViewer() {

		try {
			if (AppContext.getInstance().checkProject("History")) {
				showText(readLog(AppContext.getInstance()), 25, 80);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** The project's history, with the lines not yet written; "" when it has none. */
	public static String readLog(AppContext appContext) throws Exception {

		appContext.getProject().getHistory().save();
		File file = new File(appContext.getProject().path, "history.txt");
		if (!file.isFile()) {
			return "";
		}
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}

package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Stand-in for a survey of the host processing system (XtParadigmSurvey of its JNI library). The survey of a key is the
 * folder Echos/KEY in the program's home folder, with tab-separated text files: lines.txt (line key, name, record
 * number, type, text), files.txt (record number, record type, trace count, description, file path, relative to the
 * folder or absolute) and hosts.txt (the system names of the machines the survey is open to, one a line).
 */
public class XtParadigmSurvey {
	protected File folder;
	protected String errorMessage = "";
	protected ArrayList<XtLineInfo> lines = new ArrayList<XtLineInfo>();
	protected XtParadigmFileRecList fileRecList = new XtParadigmFileRecList();

	public XtParadigmSurvey(String key, int access) {
		folder = folder(key);
		try {
			for (String[] f : rows(new File(folder, "lines.txt"))) {
				lines.add(new XtLineInfo(Long.parseLong(f[0]), f[1], Integer.parseInt(f[2]), f[3], f[4]));
			}
			for (String[] f : rows(new File(folder, "files.txt"))) {
				int recordNumber = Integer.parseInt(f[0]);
				int lineInfoIndex = -1;
				for (int i = lines.size() - 1; i >= 0; i--) {
					if (lines.get(i).getRecordNumber() == recordNumber) {
						lineInfoIndex = i;
					}
				}
				File file = new File(f[4]);
				if (!file.isAbsolute()) {
					file = new File(folder, f[4]);
				}
				XtParadigmFileDescr descr = new XtParadigmFileDescr(Integer.parseInt(f[1]), file.getPath());
				fileRecList.records.add(new XtParadigmFileRec(fileRecList.getCount() + 1, recordNumber, Integer.parseInt(f[2]), lineInfoIndex, f[3], file.length(), descr));
			}
		} catch (Exception e) {
			errorMessage = e.toString();
		}
	}

	public boolean isValid() {
		return errorMessage.length() == 0;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getLineCount() {
		return lines.size();
	}

	public XtLineInfo getLineInfo(int index) {
		return lines.get(index);
	}

	public XtParadigmFileRecList getFileRecList() {
		return fileRecList;
	}

	/** Whether the survey of the key is open to the machine of that system name. */
	public static boolean verify(String key, String systemName) {
		try {
			return Files.readAllLines(new File(folder(key), "hosts.txt").toPath()).contains(systemName);
		} catch (Exception e) {
			return false;
		}
	}

	protected static File folder(String key) {
		return new File(new File(SharedApplicationData.singleton().homeDirectory(), "Echos"), key);
	}

	protected static ArrayList<String[]> rows(File file) throws Exception {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file.toPath())) {
			if (line.trim().length() > 0) {
				rows.add(line.split("\t", -1));
			}
		}
		return rows;
	}
}

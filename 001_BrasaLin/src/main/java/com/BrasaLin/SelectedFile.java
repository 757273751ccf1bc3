package com.BrasaLin;

import com.SoldeBex.Seismic.ISeismicFile;

/** A seismic file chosen for a job, with its place in the choice. */
public class SelectedFile {
	public ISeismicFile seismicFile;
	public int fileIndex;

	public SelectedFile(ISeismicFile seismicFile, int fileIndex) {
		this.seismicFile = seismicFile;
		this.fileIndex = fileIndex;
	}
}

/*
 * Stores CMP gathers as one binary file per cell, named from the cell's two indices, and reads
 * them back into ensembles. A gather file is a 36-byte header, written by flush when the file is
 * new and rewritten by finishAppending, followed by CompressedTrace records. Writers fill a
 * CmpGather's Traces, call flush to append them and add to TraceCount, and end with
 * finishAppending to put the final count in the header. Readers open a gather with the reading
 * constructor and copy its traces into an ensemble with extractEnsemble.
 */
package com.SoldeBex.Data.Seismic;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * CMP gathers kept in a folder, one file per CMP cell.
 */
public class SparseCmpGatherManager {
	/**
	 * Each method below copies this into a local flag at its start; the comments describe the
	 * paths taken while it is false, its starting value.
	 */
	public static boolean flowFlag = false;

	protected String directory;

	public SparseCmpGatherManager(String directory) {
		this.directory = directory;
	}

	/** The gather file of a cell. */
	public String getFileName(int indexX, int indexY) {
		// For indexX 3 and indexY 7 this gives cmp_3_7.gather inside directory.
		return new File(directory, "cmp_" + indexX + "_" + indexY + ".gather").getPath();
	}

	/** One CMP cell's gather: its place, trace count and the traces read or waiting to be written. */
	public static class CmpGather {
		public int IndexX;
		public int IndexY;
		public double X;
		public double Y;
		public int TraceCount;

		/**
		 * Set true by the reading constructor only after the header, and the traces if asked for,
		 * were read without error; the empty constructor sets it true.
		 */
		public boolean Valid;

		/**
		 * When writing, the traces waiting for flush; when reading, the traces read from the file.
		 */
		public ArrayList<CompressedTrace> Traces;

		final SparseCmpGatherManager manager;

		private static final String[] strings;

		static {
			// Each entry goes through decode once when the class loads; later code picks the
			// results by index, strings[5] as the file access mode and others as format strings
			// for console messages.
			String[] encoded = new String[] { "", "", "", "", "", "", "", "", "" };
			strings = new String[encoded.length];
			for (int index = 0; index < encoded.length; ++index) {
				strings[index] = decode(encoded[index]);
			}
		}

		// Reverses the XOR applied to the stored strings
		private static String decode(String value) {
			char[] chars = value.toCharArray();
			for (int index = 0; index < chars.length; ++index) {
				int key;
				switch (index % 5) {
					case 0:
						key = 123;
						break;
					case 1:
						key = 124;
						break;
					case 2:
						key = 111;
						break;
					case 3:
						key = 51;
						break;
					default:
						key = 114;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			return new String(chars).intern();
		}

		public CmpGather(SparseCmpGatherManager manager, String path, boolean readTraces) {
			this.manager = manager;
			this.TraceCount = 0;
			this.Traces = new ArrayList();
			this.Valid = true;

			RandomAccessFile file = null;
			try {
				// Valid stays false if any check below fails or an exception is thrown.
				this.Valid = false;
				file = new RandomAccessFile(path, strings[5]);
				boolean flag = SparseCmpGatherManager.flowFlag;
				// Header: magic, version, trace count, X, Y, IndexX, IndexY
				int value = file.readInt();

				if (!flag) {
					// The magic and version must match what flush and finishAppending write; a
					// mismatch closes the file and leaves an invalid gather with no traces.
					if (value != 838383) {
						file.close();
						return;
					}

					value = file.readInt();
				}

				if (flag) {
					return;
				}

				if (value != 1000) {
					file.close();
					return;
				}

				this.TraceCount = file.readInt();
				this.X = file.readDouble();
				this.Y = file.readDouble();
				this.IndexX = file.readInt();
				this.IndexY = file.readInt();

				if (readTraces) {
					System.out.println(String.format(strings[6], this.IndexX, this.IndexY, this.TraceCount));

					// A file shorter than its header claims does not fail the read: for a header
					// count of 10 and 7 stored traces, 7 are added, a message is printed for each
					// of the 3 missing indices, and Valid still becomes true.
					for(int index = 0; index < this.TraceCount; ++index) {
						long position = file.getFilePointer();
						long length = file.length();
						if(flag) {
							return;
						}

						if (position < length) {
							this.Traces.add(new CompressedTrace(file));
						} else {
							System.out.println(String.format(strings[4], index, this.TraceCount));
						}
					}
				}

				file.close();
				this.Valid = true;
			} catch (Exception e) {
				ExceptionMonitor.add(e);
				this.Valid = false;
				try {
					if (file != null) file.close();
				} catch (Exception ex) {
					ExceptionMonitor.add(ex);
				}
			}
		}

		public CmpGather(SparseCmpGatherManager manager) {
			this.manager = manager;
			this.TraceCount = 0;
			this.Traces = new ArrayList();
			this.Valid = true;
		}

		/**
		 * Only the header is written here, so traces still held in Traces must be flushed first.
		 */
		public void finishAppending() {
			boolean flag = SparseCmpGatherManager.flowFlag;

			try {
				int version = 1000;
				int magic = 838383;
				String fileName = this.manager.getFileName(this.IndexX, this.IndexY);
				int count = this.TraceCount;
				// An empty gather leaves no file behind
				if (flag || count < 1) {
					if (!flag) {
						count = Tools_FileSystem.exists_file(fileName) ? 1 : 0;
					}

					if (count == 0) {
						return;
					}

					Tools_FileSystem.deleteFile(fileName);
					return;
				}

				// The file is opened at position 0 and its 36 header bytes are written over the
				// old header; RandomAccessFile does not truncate on opening, so the traces flush
				// appended stay behind it and the header now holds the total TraceCount.
				RandomAccessFile file = new RandomAccessFile(fileName, strings[5]);
				file.writeInt(magic);
				file.writeInt(version);
				file.writeInt(this.TraceCount);
				file.writeDouble(this.X);
				file.writeDouble(this.Y);
				file.writeInt(this.IndexX);
				file.writeInt(this.IndexY);
				file.close();
				System.out.println(String.format(strings[8], this.IndexX, this.IndexY, this.TraceCount, this.Traces.size()));
			} catch (Exception e) {
				ExceptionMonitor.add(e);
			}

		}

		public void extractEnsemble(Ensemble ensemble) {
			boolean flag = SparseCmpGatherManager.flowFlag;

			try {
				// Replaces the ensemble's traces; addEntry returns the dictionary indices of three
				// Int header entries that hold each trace's shot, receiver and trace table index.
				ensemble.clearTraces(false);
				int shotEntry = ensemble.dictionary().addEntry(strings[3], strings[2], DataType.Int);
				int receiverEntry = ensemble.dictionary().addEntry(strings[3], strings[0], DataType.Int);
				int tableIndexEntry = ensemble.dictionary().addEntry(strings[3], strings[1], DataType.Int);
				float[] samples = new float[10];
				Iterator iterator = this.Traces.iterator();

				do {
					if (!iterator.hasNext()) {
						return;
					}

					CompressedTrace trace = (CompressedTrace)iterator.next();
					EnsembleTrace ensembleTrace = ensemble.addTrace();
					ensembleTrace.header().putInt(shotEntry, trace.ShotID);
					ensembleTrace.header().putInt(receiverEntry, trace.ReceiverID);
					ensembleTrace.header().putInt(tableIndexEntry, trace.TraceTableIndex);
					if (flag) {
						return;
					}

					// The sample buffer is reused while traces have the same length and
					// reallocated when a length differs, so insertArray gets exactly that trace's
					// samples, scaled by its Scale.
					if (samples.length != trace.Data.length) {
						samples = new float[trace.Data.length];
					}

					trace.getData(samples);
					ensembleTrace.data().insertArray(samples, samples.length);
					// Time and Digi become the trace's first sample coordinate and sample
					// interval.
					ensembleTrace.data().setFirstSampleCoord(trace.Time);
					ensembleTrace.data().setSampleInterval(trace.Digi);
				} while (!flag);
			} catch (Exception e) {
				ExceptionMonitor.add(e);
			}

		}

		public void flush() {
			boolean flag = SparseCmpGatherManager.flowFlag;

			try {
				// An empty Traces list returns at once; otherwise the local is reset to the
				// version number written into a new header.
				int version = this.Traces.size();
				if (!flag) {
					if (version < 1) {
						return;
					}

					version = 1000;
				}

				int magic = 838383;
				String fileName = this.manager.getFileName(this.IndexX, this.IndexY);
				// A new file gets a header carrying the TraceCount before this flush, 0 on the
				// first, which finishAppending later rewrites with the total.
				if (!Tools_FileSystem.exists_file(fileName)) {
					RandomAccessFile header = new RandomAccessFile(fileName, strings[5]);
					header.writeInt(magic);
					header.writeInt(version);
					header.writeInt(this.TraceCount);
					header.writeDouble(this.X);
					header.writeDouble(this.Y);
					header.writeInt(this.IndexX);
					header.writeInt(this.IndexY);
					header.close();
				}

				File file = new File(fileName);
				RandomAccessFile output = new RandomAccessFile(fileName, strings[5]);
				// Seeking to the file's length appends, so each flush adds its traces after those
				// of earlier flushes; each record takes 28 bytes plus 2 per sample, 1028 bytes for
				// 500 samples.
				output.seek(file.length());
				Iterator iterator = this.Traces.iterator();

				do {
					if (!iterator.hasNext()) {
						output.close();
						// TraceCount counts every trace written so far, and clearing the list
						// makes the next flush write only new traces.
						this.TraceCount += this.Traces.size();
						System.out.println(String.format(strings[7], this.IndexX, this.IndexY, this.TraceCount, this.Traces.size()));
						this.Traces.clear();
						return;
					}

					CompressedTrace trace = (CompressedTrace)iterator.next();
					trace.write(output);
				} while (!flag);
			} catch (Exception e) {
				ExceptionMonitor.add(e);
			}

		}
	}
}

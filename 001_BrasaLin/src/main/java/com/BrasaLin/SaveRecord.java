/*
 * Holds one record of float values with size and scaling fields, and moves it to and from a
 * RandomAccessFile in a tagged, versioned binary layout. The owning StationTimeTool supplies the
 * record tag and, for the older layouts, how many floats to read. readFrom accepts layouts 1000
 * through 1003 and writeTo emits 1003, so a record written here reads back through the 1003
 * branch. Read and write failures are logged to ExceptionMonitor and rethrown, while clearValues
 * only logs them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;

public class SaveRecord
{
 public int cols;
 public int rows;
 public double threshold;
 public double scaleFactor;
 public double ratio;
 public float[] values;
 /**
  * missingValue and timestamp start at -9999, and neither readFrom nor writeTo stores or restores
  * them.
  */
 public float missingValue;
 public long timestamp;
 /**
  * Supplies valueCount, used by clearValues and the fixed-length layouts, and recordTag, the first
  * int of every written record.
  */
 final StationTimeTool source;

        public SaveRecord(StationTimeTool source)
        {
            this.source = source;
            this.missingValue = -9999.0F;
            this.timestamp = -9999L;

            // Layouts that lack ratio or scaleFactor leave these fields unchanged, so a fresh
            // record keeps 0.0 and 1.0.
            this.ratio = 0.0D;
            this.scaleFactor = 1.0D;
        }

        private static final String[] messages = { "", "" };

        /**
         * Sets rows to 0 and zeroes the first source.valueCount entries in place, keeping cols and
         * the array length; a null or shorter array raises an exception that is only logged, and
         * entries already zeroed stay zeroed.
         */
        public void clearValues()
        {
            boolean flowFlag = StationTimeTool.flowFlag;
            try {
                this.rows = 0;
                for (int i = 0; i < this.source.valueCount; ) {
                    this.values[i] = 0.0F;
                    i++;
                    if (flowFlag) {
                        return;
                    }
                }
            }
            catch (Exception e) {
                ExceptionMonitor.add(e);
            }
        }

        /**
         * Reads the tag and version ints, then the fields that version carries. A tag other than
         * source.recordTag or an unknown version ends in an exception that is logged and rethrown.
         * Example: version 1001 with valueCount 4 consumes 8 header bytes, 8 for cols and rows, 16
         * for threshold and scaleFactor and 16 for the floats, 48 bytes in all.
         */
        public void readFrom(RandomAccessFile input)
 throws Exception
        {
            boolean flowFlag = StationTimeTool.flowFlag;
            try {
                int i = input.readInt();
                if (!flowFlag) {
                    if (i != this.source.recordTag) {
                        throw new Exception(messages[1]);
                    }
                    i = input.readInt();
                }
                int version = i;
                // Versions 1000-1002 store a fixed number of values; 1003 stores the array via Tools_FileSystem.
                int expected = 1000;
                if (!flowFlag) {
                    if (version == 1000) {
                        this.cols = input.readInt();
                        this.rows = input.readInt();
                        this.threshold = input.readDouble();
                        // For 1000 to 1002 the array length comes from source.valueCount, not from
                        // the file, so a different valueCount at read time misaligns every later
                        // read.
                        this.values = new float[this.source.valueCount];
                        for (int n = 0; n < this.source.valueCount; n++) {
                            this.values[n] = input.readFloat();
                        }
                        return;
                    }
                    if (version == 1001) {
                        this.cols = input.readInt();
                        this.rows = input.readInt();
                        this.threshold = input.readDouble();
                        this.scaleFactor = input.readDouble();
                        this.values = new float[this.source.valueCount];
                        for (int m = 0; m < this.source.valueCount; m++) {
                            this.values[m] = input.readFloat();
                        }
                        return;
                    }
                    if (version == 1002) {
                        this.cols = input.readInt();
                        this.rows = input.readInt();
                        this.threshold = input.readDouble();
                        this.scaleFactor = input.readDouble();
                        this.ratio = input.readDouble();
                        this.values = new float[this.source.valueCount];
                        for (int i1 = 0; i1 < this.source.valueCount; i1++) {
                            this.values[i1] = input.readFloat();
                        }
                        return;
                    }
                    // The 1003 array is read by Tools_FileSystem.readArray_Float, the counterpart
                    // of saveArray_Float in writeTo, rather than by source.valueCount.
                    expected = 1003;
                }
                if (version == expected) {
                    this.cols = input.readInt();
                    this.rows = input.readInt();
                    this.threshold = input.readDouble();
                    this.scaleFactor = input.readDouble();
                    this.ratio = input.readDouble();
                    this.values = Tools_FileSystem.readArray_Float(input);
                    if (!flowFlag) {
                        return;
                    }
                }
                // Reached when the version matches none of 1000 to 1003.
                throw new Exception(messages[0]);
            }
            catch (Exception e) {
                ExceptionMonitor.add(e);
                throw e;
            }
        }

        /**
         * Writes the tag, version 1003, the five scalar fields and the whole values array; values
         * must be non-null, and the field order must match the 1003 branch of readFrom.
         */
        public void writeTo(RandomAccessFile output)
 throws Exception
        {
            boolean flowFlag = StationTimeTool.flowFlag;
            try {
                output.writeInt(this.source.recordTag);
                int version = 1003;
                output.writeInt(version);
                if (flowFlag) {
                    return;
                }
                if (version == 1000) {
                    output.writeInt(this.cols);
                    output.writeInt(this.rows);
                    output.writeDouble(this.threshold);
                    for (int n = 0; n < this.values.length; n++) {
                        output.writeFloat(this.values[n]);
                    }
                } else if (version == 1001) {
                    output.writeInt(this.cols);
                    output.writeInt(this.rows);
                    output.writeDouble(this.threshold);
                    output.writeDouble(this.scaleFactor);
                    for (int m = 0; m < this.values.length; m++) {
                        output.writeFloat(this.values[m]);
                    }
                } else if (version == 1002) {
                    output.writeInt(this.cols);
                    output.writeInt(this.rows);
                    output.writeDouble(this.threshold);
                    output.writeDouble(this.scaleFactor);
                    output.writeDouble(this.ratio);
                    for (int i1 = 0; i1 < this.values.length; i1++) {
                        output.writeFloat(this.values[i1]);
                    }
                } else if (version == 1003) {
                    output.writeInt(this.cols);
                    output.writeInt(this.rows);
                    output.writeDouble(this.threshold);
                    output.writeDouble(this.scaleFactor);
                    output.writeDouble(this.ratio);
                    Tools_FileSystem.saveArray_Float(output, this.values, this.values.length);
                }
            }
            catch (Exception e) {
                ExceptionMonitor.add(e);
                throw e;
            }
        }
}

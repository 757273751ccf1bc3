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
 public float missingValue;
 public long timestamp;
 final DebugSwitches source;

        public SaveRecord(DebugSwitches paramDebugSwitches)
        {
            this.source = paramDebugSwitches;
            this.missingValue = -9999.0F;
            this.timestamp = -9999L;

            this.ratio = 0.0D;
            this.scaleFactor = 1.0D;
        }

        private static final String[] messages = { "", "" };

        public void clearValues()
        {
            boolean bool = DebugSwitches.flowFlag;
            try {
                this.rows = 0;
                for (int i = 0; i < this.source.valueCount; ) {
                    this.values[i] = 0.0F;
                    i++;
                    if (bool) {
                        return;
                    }
                }
            }
            catch (Exception localException) {
                ExceptionMonitor.add(localException);
            }
        }

        public void readFrom(RandomAccessFile paramRandomAccessFile)
 throws Exception
        {
            boolean bool = DebugSwitches.flowFlag;
            try {
                int i = paramRandomAccessFile.readInt();
                if (!bool) {
                    if (i != this.source.recordTag) {
                        throw new Exception(messages[1]);
                    }
                    i = paramRandomAccessFile.readInt();
                }
                int version = i;
                // Versions 1000-1002 store a fixed number of values; 1003 stores the array via Tools_FileSystem.
                int expected = 1000;
                if (!bool) {
                    if (version == 1000) {
                        this.cols = paramRandomAccessFile.readInt();
                        this.rows = paramRandomAccessFile.readInt();
                        this.threshold = paramRandomAccessFile.readDouble();
                        this.values = new float[this.source.valueCount];
                        for (int n = 0; n < this.source.valueCount; n++) {
                            this.values[n] = paramRandomAccessFile.readFloat();
                        }
                        return;
                    }
                    if (version == 1001) {
                        this.cols = paramRandomAccessFile.readInt();
                        this.rows = paramRandomAccessFile.readInt();
                        this.threshold = paramRandomAccessFile.readDouble();
                        this.scaleFactor = paramRandomAccessFile.readDouble();
                        this.values = new float[this.source.valueCount];
                        for (int m = 0; m < this.source.valueCount; m++) {
                            this.values[m] = paramRandomAccessFile.readFloat();
                        }
                        return;
                    }
                    if (version == 1002) {
                        this.cols = paramRandomAccessFile.readInt();
                        this.rows = paramRandomAccessFile.readInt();
                        this.threshold = paramRandomAccessFile.readDouble();
                        this.scaleFactor = paramRandomAccessFile.readDouble();
                        this.ratio = paramRandomAccessFile.readDouble();
                        this.values = new float[this.source.valueCount];
                        for (int i1 = 0; i1 < this.source.valueCount; i1++) {
                            this.values[i1] = paramRandomAccessFile.readFloat();
                        }
                        return;
                    }
                    expected = 1003;
                }
                if (version == expected) {
                    this.cols = paramRandomAccessFile.readInt();
                    this.rows = paramRandomAccessFile.readInt();
                    this.threshold = paramRandomAccessFile.readDouble();
                    this.scaleFactor = paramRandomAccessFile.readDouble();
                    this.ratio = paramRandomAccessFile.readDouble();
                    this.values = Tools_FileSystem.readArray_Float(paramRandomAccessFile);
                    if (!bool) {
                        return;
                    }
                }
                throw new Exception(messages[0]);
            }
            catch (Exception localException) {
                ExceptionMonitor.add(localException);
                throw localException;
            }
        }

        public void writeTo(RandomAccessFile paramRandomAccessFile)
 throws Exception
        {
            boolean bool = DebugSwitches.flowFlag;
            try {
                paramRandomAccessFile.writeInt(this.source.recordTag);
                int version = 1003;
                paramRandomAccessFile.writeInt(version);
                if (bool) {
                    return;
                }
                if (version == 1000) {
                    paramRandomAccessFile.writeInt(this.cols);
                    paramRandomAccessFile.writeInt(this.rows);
                    paramRandomAccessFile.writeDouble(this.threshold);
                    for (int n = 0; n < this.values.length; n++) {
                        paramRandomAccessFile.writeFloat(this.values[n]);
                    }
                } else if (version == 1001) {
                    paramRandomAccessFile.writeInt(this.cols);
                    paramRandomAccessFile.writeInt(this.rows);
                    paramRandomAccessFile.writeDouble(this.threshold);
                    paramRandomAccessFile.writeDouble(this.scaleFactor);
                    for (int m = 0; m < this.values.length; m++) {
                        paramRandomAccessFile.writeFloat(this.values[m]);
                    }
                } else if (version == 1002) {
                    paramRandomAccessFile.writeInt(this.cols);
                    paramRandomAccessFile.writeInt(this.rows);
                    paramRandomAccessFile.writeDouble(this.threshold);
                    paramRandomAccessFile.writeDouble(this.scaleFactor);
                    paramRandomAccessFile.writeDouble(this.ratio);
                    for (int i1 = 0; i1 < this.values.length; i1++) {
                        paramRandomAccessFile.writeFloat(this.values[i1]);
                    }
                } else if (version == 1003) {
                    paramRandomAccessFile.writeInt(this.cols);
                    paramRandomAccessFile.writeInt(this.rows);
                    paramRandomAccessFile.writeDouble(this.threshold);
                    paramRandomAccessFile.writeDouble(this.scaleFactor);
                    paramRandomAccessFile.writeDouble(this.ratio);
                    Tools_FileSystem.saveArray_Float(paramRandomAccessFile, this.values, this.values.length);
                }
            }
            catch (Exception localException) {
                ExceptionMonitor.add(localException);
                throw localException;
            }
        }
}

package com.SoldeBex.Data.Seismic;

import java.io.RandomAccessFile;

/**
 * A trace kept in 16 bits a sample with one scale, and the shot, receiver and trace table row it belongs to.
 */
public class CompressedTrace
{
    public int ShotID;
    public int ReceiverID;
    public int TraceTableIndex;
    public float Time;
    public float Digi;
    public float Scale = 1.0f;
    public short[] Data = new short[0];

    /** Reads a trace written by write(). */
    public CompressedTrace(RandomAccessFile file) throws Exception
    {
        ShotID = file.readInt();
        ReceiverID = file.readInt();
        TraceTableIndex = file.readInt();
        Time = file.readFloat();
        Digi = file.readFloat();
        Scale = file.readFloat();
        Data = new short[file.readInt()];
        for (int i = 0; i < Data.length; i++)
        {
            Data[i] = file.readShort();
        }
    }

    /** The samples, scaled back. */
    public void getData(float[] samples)
    {
        for (int i = 0; i < Math.min(samples.length, Data.length); i++)
        {
            samples[i] = Data[i] * Scale;
        }
    }

    public void write(RandomAccessFile file) throws Exception
    {
        file.writeInt(ShotID);
        file.writeInt(ReceiverID);
        file.writeInt(TraceTableIndex);
        file.writeFloat(Time);
        file.writeFloat(Digi);
        file.writeFloat(Scale);
        file.writeInt(Data.length);
        for (short value : Data)
        {
            file.writeShort(value);
        }
    }
}

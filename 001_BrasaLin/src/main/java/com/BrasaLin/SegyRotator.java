/*
 * Combines two SEG-Y files trace by trace into one rotated component, and either displays the
 * result or writes it as a new SEG-Y file. processEnsembles loads the same trace range into the
 * header, first and second stages, runs both workers on each stage and shows it, then calls
 * rotateTraces and shows the result on tab 3. writeSegyFile reads both files in blocks of 20000
 * traces, rotates each block, and writes it with the first file's headers. rotateTraces pairs
 * firstStage.output with secondStage.output by trace index and writes into ensemble, so both
 * outputs must be filled first.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_ByteArray;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JProgressBar;

public class SegyRotator
{
  public boolean running;
  /**
   * Result of rotateTraces: a clone of firstStage.output whose samples have been replaced;
   * writeSegyFile reads its traces by their index within the block.
   */
  public Ensemble ensemble;
  /**
   * Traces of firstStage and secondStage outputs are paired by index, so both must hold the same
   * traces in the same order.
   */
  public EnsembleStage headerStage,firstStage,secondStage;
  public Segy headerSegy,firstSegy,secondSegy;
  public Segy_Dictionary dictionary;
  /**
   * Never assigned in this class; processStage dereferences it, so it must be set before
   * processEnsembles or processStage is called.
   */
  public EnsembleWorker_Sequence sequenceWorker;
  public AzimuthOffsetWorker workPerformer;
  /**
   * Radians; rotationAngle weights the first file's samples and tiltAngle the second file's (see
   * rotateTraces).
   */
  public double rotationAngle,tiltAngle;
  /**
   * Scratch arrays reused across traces; rotateTraces reallocates all three whenever a trace's
   * length differs from xValues.length.
   */
  protected float[] xValues,yValues,rotatedValues;
  public String filePath;
  /**
   * Read once in each constructor call; any nonzero value flips AppContext.verbose, so two
   * constructions in a row restore it.
   */
  public static int flags;

  private static final String[] strings;

  // Decodes the XOR-masked string table.
  static
  {
    final String[] encoded = {"", "", "", "", "", ""};
    final String[] decoded = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
    {
      char[] cs = encoded[i].toCharArray();
      for (int i1 = 0, length = cs.length; length > i1; i1++)
      {
        char c = cs[i1];
        switch (i1 % 5)
        {
          case 0:
            c ^= 48;
            break;
          case 1:
            c ^= 46;
            break;
          case 2:
            c ^= 102;
            break;
          case 3:
            c ^= 96;
            break;
          default:
            c ^= 8;
            break;
        }
        cs[i1] = c;
      }
      decoded[i] = new String(cs).intern();
    }
    strings = decoded;
  }

  public SegyRotator()
  {
    int f = flags;
    running = false;
    // 1.57 rad is about 90 degrees, giving cos ≈ 0.0008 and sin ≈ 1.
    rotationAngle = 1.57;
    tiltAngle = 0;
    xValues = new float[2];
    yValues = new float[2];
    rotatedValues = new float[2];
    filePath = "";
    ensemble = new Ensemble();
    headerStage = new EnsembleStage(this);
    firstStage = new EnsembleStage(this);
    secondStage = new EnsembleStage(this);
    headerSegy = new Segy();
    firstSegy = new Segy();
    secondSegy = new Segy();
    dictionary = new Segy_Dictionary();
    workPerformer = new AzimuthOffsetWorker();
    if (f != 0) AppContext.verbose = !AppContext.verbose;
  }

  /**
   * Returns false on any exception or failed rotation, closing the file in both cases, and returns
   * true after every block has been written.
   */
  public boolean writeSegyFile(JProgressBar progressBar)
  {
    RandomAccessFile output = null;
    try
    {
      int tracesPerBlock;
      long readStartTime, rotateStartTime, writeStartTime;
      long readConvertTime, rotateConvertTime, writeConvertTime;
      String outputMessage;
      firstSegy.setSegyDictionary(dictionary);
      secondSegy.setSegyDictionary(dictionary);
      progressBar.setValue(0);
      // The first file's trace count drives the loop, and the second file is read at the same
      // indices.
      int totalTraces = (int)firstSegy.traceCount();
      tracesPerBlock = 20000;
      output = new RandomAccessFile(filePath,strings[3]);
      // The 3200-byte textual header and the 400-byte binary header are copied unchanged from the
      // first file.
      output.write(firstSegy.ebcdicBytes(),0,3200);
      output.write(firstSegy.headerBytes(), 0, 400);
      int bytesPerTrace = firstSegy.bytesPerTrace();
      // Room for one full block of traces plus 100000 spare bytes.
      ByteBuffer buff = ByteBuffer.allocate(100000+tracesPerBlock*bytesPerTrace);
      firstSegy.setBufferForSequentialRead(buff);
      int samplesPerTrace = firstSegy.samplesPerTrace();
      float[] tempFloats = new float[samplesPerTrace];
      byte[] tempBytes = new byte[samplesPerTrace*4];
      for (int i = 0; i < totalTraces; )
      {
        // With 45000 traces, the blocks cover 0–19999, 20000–39999 and 40000–44999 (blockCount
        // 5000); i then reaches 60000 and the loop ends.
        int lastTrace = i + tracesPerBlock - 1;
        if (lastTrace >= totalTraces)
          lastTrace = totalTraces - 1;
        int blockCount = lastTrace - i + 1;
        readStartTime = System.currentTimeMillis();
        firstStage.output.clearTraces(false);
        firstSegy.populateEnsemble(firstStage.output, i, blockCount, true, true);
        secondStage.output.clearTraces(false);
        secondSegy.populateEnsemble(secondStage.output, i, blockCount,true,true);
        Tools_Ensemble.computeAzimuthAndOffset(firstStage.output);
        Tools_Ensemble.computeAzimuthAndOffset(secondStage.output);
        readConvertTime = System.currentTimeMillis() - readStartTime;
        rotateStartTime = System.currentTimeMillis();
        // A null configuration makes rotateTraces skip the display; the block's result is left in
        // ensemble.
        if (!rotateTraces(null,0))
        {
          output.close();
          return false;
        }
        rotateConvertTime = System.currentTimeMillis() - rotateStartTime;
        writeStartTime = System.currentTimeMillis();
        for (int traceIndex = 0; traceIndex<blockCount; traceIndex++)
        {
          // Sample data follows the 240-byte trace header in the read buffer
          int byteOffset = traceIndex*bytesPerTrace+240;
          // Each rotated trace is converted to IBM floating point, 4 bytes per sample, and copied
          // over the sample area of the same trace in buff, leaving the bytes of its 240-byte
          // header in buff untouched.
          ensemble.trace(traceIndex).data().copyToArray(tempFloats);
          Tools_ByteArray.convertFloatToIBM(tempBytes,tempFloats,samplesPerTrace);
          byte[] bitBuff = buff.array();
          for (int q=0, len=samplesPerTrace*4; q<len; q++)
          {
            bitBuff[q+byteOffset] = tempBytes[q];
          }
        }
        writeConvertTime = System.currentTimeMillis() - writeStartTime;
        // Only blockCount traces are written, so a short last block emits no leftover bytes from
        // the previous block.
        output.write(buff.array(), 0, blockCount * bytesPerTrace);
        i += tracesPerBlock;
        outputMessage = String.format(strings[2], i, (int)readConvertTime, (int)rotateConvertTime, (int)writeConvertTime);
        System.out.println(outputMessage);
      }
      output.close();
      progressBar.setValue(0);
      return true;
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
      try
      {
        // output is still null if opening the file failed.
        if (output != null) output.close();
      }
      catch(Exception closeException)
      {
        closeException.printStackTrace();
      }
      return false;
    }
  }

  /**
   * For each sample it scales both inputs by 1000 into X and Y and forms rotatedX = X·cos r +
   * Y·cos t and rotatedY = X·sin r + Y·sin t. It then projects that pair onto the trace's header
   * angle plus π. Returns false on any exception.
   */
  public boolean rotateTraces(AppConfig configuration,int tabIndex)
  {
    try
    {
      Ensemble xEnsemble = firstStage.output,yEnsemble = secondStage.output;
      // The output starts as a clone of the first file's traces, so its headers follow that file
      // and only its samples are replaced.
      ensemble = xEnsemble.clone();
      int angleIndex = xEnsemble.dictionary().getEntryIndex(strings[0],strings[1]);
      int yAngleIndex = yEnsemble.dictionary().getEntryIndex(strings[0],strings[1]);
      int outputAngleIndex = ensemble.dictionary().getEntryIndex(strings[0],strings[1]);
      Ensemble outputComputed = ensemble;
      float cos1 = 0,sin1 = 0,cos2 = 0,sin2 = 0;
      cos1 = (float)Math.cos(rotationAngle);
      sin1 = (float)Math.sin(rotationAngle);
      cos2 = (float)Math.cos(tiltAngle);
      sin2 = (float)Math.sin(tiltAngle);
      for (int i = 0, traceCount = xEnsemble.traceCount(); i < traceCount; i++)
      {
        if (xValues.length != xEnsemble.trace(i).data().length())
        {
          xValues = new float[xEnsemble.trace(i).data().length()];
          yValues = new float[xEnsemble.trace(i).data().length()];
          rotatedValues = new float[xEnsemble.trace(i).data().length()];
        }
        xEnsemble.trace(i).data().copyToArray(xValues);
        yEnsemble.trace(i).data().copyToArray(yValues);
        EnsembleTrace xTrace = xEnsemble.trace(i);
        EnsembleTrace yTrace = yEnsemble.trace(i);
        EnsembleTrace computedTrace = outputComputed.trace(i);
        double angle = xTrace.header().getDouble(angleIndex);
        double yAngle = yTrace.header().getDouble(yAngleIndex);
        double outputAngle = computedTrace.header().getDouble(outputAngleIndex);
        // Adding π reverses the projection, since cos(a+π) = −cos a and sin(a+π) = −sin a.
        angle += Math.PI;
        float cosValue = 0,sinValue = 0;
        cosValue = (float)Math.cos(angle);
        sinValue = (float)Math.sin(angle);
        float offset1 = 0,offset2 = 0,offset3 = 0,offset4 = 0;
        float rotatedX = 0,rotatedY = 0;
        for (int j = 0; j < xValues.length; j++)
        {
          float scaledX = (xValues[j]*1000.0f),scaledY = (yValues[j]*1000.0f);
          offset1 = (scaledX*cos1);
          offset2 = (scaledX*sin1);
          offset3 = (scaledY*cos2);
          offset4 = (scaledY*sin2);
          rotatedX = (offset1+offset3);
          rotatedY = (offset2+offset4);
          // Example with the defaults (r = 1.57, t = 0) and a header angle of 0: x = 0.002 and y =
          // 0.001 give X = 2 and Y = 1, so rotatedX ≈ 2·0.0008 + 1 = 1.0016 and rotatedY ≈ 2, and
          // the output ≈ 1.0016·(−1) + 2·0 = −1.0016.
          rotatedValues[j] = ((rotatedX*cosValue)+(rotatedY*sinValue));
        }
        // The full array is inserted; its length matches this trace because of the reallocation
        // check above.
        computedTrace.data().insertArray(rotatedValues,rotatedValues.length);
      }
      // The result is shown on tabIndex only when the caller passes a configuration.
      if (configuration != null) configuration.showEnsemble(tabIndex,ensemble);
      return true;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      return false;
    }
  }

  /**
   * Each processStage catches its own exceptions, so a failed stage still lets later stages and
   * the rotation run on whatever its output holds.
   */
  public void processEnsembles(AppConfig configuration,int traceIndex,int traceCount)
  {
    try
    {
      processStage(configuration,traceIndex,traceCount,0,headerStage,headerSegy);
      processStage(configuration,traceIndex,traceCount,1,firstStage,firstSegy);
      processStage(configuration,traceIndex,traceCount,2,secondStage,secondSegy);
      rotateTraces(configuration,3);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  /**
   * Loads count traces from startIndex into the stage's input and computes average and maximum
   * amplitude on them. It then copies them to output and runs workPerformer and the sequence
   * worker. The ensemble the sequence worker returns replaces output and is shown on tab stageId.
   */
  public void processStage(AppConfig configuration,int startIndex,int count,int stageId,EnsembleStage ensembleStage,Segy segy)
  {
    try
    {
      Ensemble inputEnsemble,outputEnsemble;
      inputEnsemble = ensembleStage.input;
      outputEnsemble = ensembleStage.output;
      // The shared dictionary is set before each read, so all three files decode headers with the
      // same dictionary.
      segy.setSegyDictionary(dictionary);
      inputEnsemble.clearTraces(false);
      segy.populateEnsemble(inputEnsemble,startIndex,count,true,true);
      outputEnsemble.clearTraces(true);
      Tools_Ensemble.computeAverageAmplitude(inputEnsemble,strings[5]);
      Tools_Ensemble.computeMaximumAmplitude(inputEnsemble, strings[4]);
      inputEnsemble.copyToOtherEnsemble(outputEnsemble);
      workPerformer.performWork(outputEnsemble);
      // The stage's output reference is replaced; rotateTraces reads this returned ensemble, not
      // the one workPerformer changed.
      ensembleStage.output = sequenceWorker.work(outputEnsemble);
      configuration.showEnsemble(stageId,ensembleStage.output);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  /** One stage of the rotation: the ensemble read from its file and the ensemble it passes on. */
  public static class EnsembleStage
  {
    public final SegyRotator owner;
    public Ensemble input = new Ensemble();
    public Ensemble output = new Ensemble();

    public EnsembleStage(SegyRotator owner)
    {
      this.owner = owner;
    }
  }
}

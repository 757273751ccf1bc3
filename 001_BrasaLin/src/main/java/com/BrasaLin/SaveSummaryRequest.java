/*
 * Writes a plain-text summary of shot-table rows to outputPath as a background worker task. For
 * each row whose result flag is false, run loads that shot into one reused Ensemble and can
 * rewrite each trace's time header through applyLimits. It then writes one line of shot-table
 * fields, followed by one line of header fields per trace. applyLimits reads the velocity and
 * reference fields and reconfigures the two LayeredVelocityModel instances on every call, so those
 * fields should be set before run starts. All table column names and header keys come from
 * lookupStrings, which the static initializer builds once.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class SaveSummaryRequest extends AbstractWorkerTask
{
  public String outputPath;

  /**
   * Sets the task state at construction: started, not finished, a fixed priority and a name taken
   * from the first lookup string.
   */
  public SaveSummaryRequest()
  {
    this.started = true;
    this.name = lookupStrings[0];
    this.finished = false;
    this.priority = 512;
  }

  @Override
  protected void onReadComplete()
  {
  }

  /**
   * Off by default, so run writes each trace's time value as loaded unless a caller turns this on.
   */
  public boolean applyLimitsEnabled = false;
  /**
   * The low velocity gives the unshifted term in applyLimits; the mid and high velocities give the
   * terms shifted by the first and second delays of each model.
   */
  public double velocityLow = 3000.0D;
  public double velocityMid = 6000.0D;
  public double velocityHigh = 8000.0D;

  // Stores per trace the smallest of three distance/velocity times, the second and third shifted by the curve values.
  protected void applyLimits(Ensemble ensemble) {
    try
    {
      // Both models are reset on each call, so changes to the velocity fields between runs take
      // effect on the next call.
      curveFitC.layerCount = 2;
      curveFitC.velocities[0] = this.velocityLow;
      curveFitC.velocities[1] = this.velocityMid;
      curveFitC.velocities[2] = this.velocityHigh;

      curveFitD.layerCount = 2;
      curveFitD.velocities[0] = this.velocityLow;
      curveFitD.velocities[1] = this.velocityMid;
      curveFitD.velocities[2] = this.velocityHigh;

      ensemble.dictionary().getEntryIndex(lookupStrings[4], lookupStrings[2]);
      int elevationEntryD = ensemble.dictionary().getEntryIndex(lookupStrings[4], lookupStrings[7]);
      ensemble.dictionary().getEntryIndex(lookupStrings[6], lookupStrings[2]);
      int elevationEntryC = ensemble.dictionary().getEntryIndex(lookupStrings[6], lookupStrings[7]);
      // The same time keys are read back in run when the trace lines are written.
      int timeEntry = ensemble.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[1]);
      int distanceEntry = ensemble.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[5]);

      for (int i = 0; i < ensemble.traceCount(); i++) {
        Column_Abstract header = ensemble.trace(i).header();
        float distance = (float)header.getDouble(distanceEntry);
        
        // Thickness 0 is the trace's elevation minus referenceValue; thickness 1 is referenceValue
        // minus referenceOffset, which is 600 with the defaults 0 and -600.
        this.curveFitC.thicknesses[0] = (header.getDouble(elevationEntryC) - this.referenceValue);
        this.curveFitC.thicknesses[1] = (this.referenceValue - this.referenceOffset);
        float delayC1 = (float) this.curveFitC.delayTime(1);
        float delayC2 = (float) this.curveFitC.delayTime(2);

        this.curveFitD.thicknesses[0] = (header.getDouble(elevationEntryD) - this.referenceValue);
        this.curveFitD.thicknesses[1] = (this.referenceValue - this.referenceOffset);
        float delayD1 = (float) this.curveFitD.delayTime(1);
        float delayD2 = (float) this.curveFitD.delayTime(2);

        // With distance 300 and the default velocities, the candidates are 100, then 50 plus the
        // first delays, then 37.5 plus the second delays; the smallest is stored as a float.
        header.putFloat(timeEntry, Math.min(Math.min(1000.0F * distance / (float)this.velocityLow, 1000.0F * distance / (float)this.velocityMid + delayC1 + delayD1), 1000.0F * distance / (float)this.velocityHigh + delayC2 + delayD2));
      }
    }
    catch (Exception x)
    {
      // Any failure ends the loop, so traces before the failing one keep their new time and later
      // ones keep their old time; the error is only recorded, and run goes on writing.
      ExceptionMonitor.add(x);
    }
  }

  @Override
  public boolean run(IProgressMonitor monitor)
  {
    // Declared outside the try so that finally can close it on every exit path.
    BufferedWriter writer = null;
    try
    {
      parameters.string_get(lookupStrings[13], lookupStrings[3]);
      AppContext c = AppContext.getInstance();
      Table_Abstract shotTable = c.shotTable();
      int iShot = shotTable.column_indexOfColumn(lookupStrings[15]);
      int iResult = shotTable.column_indexOfColumn(lookupStrings[2]);
      int iPower = shotTable.column_indexOfColumn(lookupStrings[10]);
      int iNotes = shotTable.column_indexOfColumn(lookupStrings[17]);
      int iElevation = shotTable.column_indexOfColumn(lookupStrings[7]);

      // -9999 marks a column the table lacks; the writes below test for >= 0, so any negative
      // marker works the same way.
      int iFirstExtra = -9999;
      int iSecondExtra = -9999;
      if (shotTable.column_exists(lookupStrings[12])) {
        iFirstExtra = shotTable.column_indexOfColumn(lookupStrings[12]);
      }
      if (shotTable.column_exists(lookupStrings[11])) {
        iSecondExtra = shotTable.column_indexOfColumn(lookupStrings[11]);
      }

      double oldBValue = 0.0D;
      double oldGainValue = 0.0D;

      Ensemble ensemble = new Ensemble();
      // FileWriter creates or truncates the file, so a run that fails partway leaves a partial
      // summary.
      writer = new BufferedWriter(new FileWriter(this.outputPath));

      for (int r = 0; r < shotTable.row_count(); r++) {
        // Only rows whose result flag is false are summarized; the other rows still advance the
        // progress.
        if (!shotTable.getBool(r, iResult)) {
          int shotNumber = shotTable.getInt(r, iShot);
          // The single ensemble is cleared before each shot, so the previous shot's traces are not
          // carried into this one.
          ensemble.clearTraces(false);
          c.ensemble_Shot(ensemble, shotNumber, false);

          if (this.applyLimitsEnabled) {
            applyLimits(ensemble);
          }
          // Each value is followed by one space, so every line ends with a trailing space; a
          // missing extra column gets lookupStrings[8] written in its place.
          writer.write(lookupStrings[16]);
          writer.write(Integer.toString(shotNumber) + " ");
          writer.write(shotTable.getString(r, iPower) + " ");
          writer.write(shotTable.getString(r, iNotes) + " ");
          writer.write(shotTable.getString(r, iElevation) + " ");
          if (iFirstExtra >= 0) {
            writer.write(shotTable.getString(r, iFirstExtra) + " ");
          } else {
            writer.write(lookupStrings[8]);
          }
          if (iSecondExtra >= 0) {
            writer.write(shotTable.getString(r, iSecondExtra) + " ");
          } else {
            writer.write(lookupStrings[8]);
          }
          writer.newLine();

          ensemble.dictionary().getEntryIndex(lookupStrings[4], lookupStrings[2]);
          int qResults = ensemble.dictionary().getEntryIndex(lookupStrings[4], lookupStrings[14]);
          int qPower = ensemble.dictionary().getEntryIndex(lookupStrings[4], lookupStrings[10]);
          int qNotes = ensemble.dictionary().getEntryIndex(lookupStrings[4], lookupStrings[17]);
          int qElevation = ensemble.dictionary().getEntryIndex(lookupStrings[4], lookupStrings[7]);
          // These are the same keys as timeEntry in applyLimits, so when limits are on this column
          // shows the computed minimum.
          int qTime = ensemble.dictionary().getEntryIndex(lookupStrings[3], lookupStrings[1]);
          for (int ct = 0; ct < ensemble.traceCount(); ct++) {
            EnsembleTrace trace = ensemble.trace(ct);
            writer.write(lookupStrings[9]);
            int shot = trace.header().getInt(qResults);
            writer.write(Integer.toString(shot) + " ");
            writer.write(trace.header().getString(qPower) + " ");
            writer.write(trace.header().getString(qNotes) + " ");
            writer.write(trace.header().getString(qElevation) + " ");
            writer.write(trace.header().getString(qTime) + " ");

            writer.newLine();
          }
        }
        // This is computed before r advances, so with 4 rows it reports 0, 25, 50 and 75 and never
        // reaches 100 in the loop.
        monitor.setPercentDone(100.0D * r / shotTable.row_count());

        if (stopRequested) {
          // The loop condition fails at its next check for any row count below this value, so the
          // remaining rows are skipped; the file is still closed and run returns true.
          r = 100000000;
        }
      }
      // Closing here flushes the buffer before run reports success; the second close in finally
      // has no further effect on a BufferedWriter that is already closed.
      writer.close();
      return true;
    }
    catch (Exception x) {
      // Failures are reported through the failed flag and failureReason instead of being thrown,
      // and run then returns false.
      ExceptionMonitor.add(x);
      this.failureReason = x.getMessage();
      this.failed = true;
    }
    finally
    {
      // An error while closing is recorded but does not change the return value.
      try { if (writer != null) writer.close(); } catch (Exception x) { ExceptionMonitor.add(x); }
    }return false;
  }

  public double referenceValue = 0.0D;
  public double referenceOffset = -600.0D;
  /**
   * Reused across traces and calls; applyLimits overwrites their layer count, velocities and
   * thicknesses before each use.
   */
  protected LayeredVelocityModel curveFitC = new LayeredVelocityModel();
  protected LayeredVelocityModel curveFitD = new LayeredVelocityModel();
  private static final String[] lookupStrings;

  // Strings are stored XOR-encoded with a repeating five-value key.
  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    lookupStrings = new String[encoded.length];
    // Each entry is decoded on its own, and the result is interned, so equal results share one
    // String instance.
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 106;
            break;
          case 1:
            key = 123;
            break;
          case 2:
            key = 89;
            break;
          case 3:
            key = 49;
            break;
          default:
            key = 71;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      lookupStrings[n] = new String(chars).intern();
    }
  }
}

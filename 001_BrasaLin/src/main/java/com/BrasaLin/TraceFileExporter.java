/*
 * Writes one header value per trace of an ensemble to a text file, one line per trace, and passes
 * the same ensemble on as output 0. The input name comes from the parameter tree (set through
 * setInputName). The file prefix is the key found in SharedData.Extra, and the file path is the
 * prefix followed by the input name. The writer stays open across calls to work while the prefix
 * is unchanged, matched without regard to case. A new prefix closes the old file, deletes any
 * existing file at the new path and starts writing again. Failures are logged to ExceptionMonitor
 * and reported through Success and Reason.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

public class TraceFileExporter extends EnsembleWorker_Base {
   protected Ensemble ensemble = null;
   /**
    * Prefix of the file now open, compared with the shared key without regard to case; it starts
    * empty, so the first non-empty key opens a file.
    */
   protected String lastKey = "";
   protected String outputPath = "";
   /**
    * Kept open between calls to work and closed only when a different key replaces the current
    * one.
    */
   protected PrintWriter writer;
   /**
    * Shared by every instance and read once when work starts; while it is set, work prints no
    * lines and outputValid accepts odd indexes.
    */
   public static boolean stopRequested = false;
   private static String[] strings;

   // Decodes the string table.
   static {
      // Each pass XORs the pending string, interns the result, stores it at the current slot, and
      // then picks the next slot; the ninth pass publishes the filled array.
      String[] decoded = new String[9];
      int index = 0;
      String encoded = "";
      int step = -1;

      decode:
      while(true) {
         char[] chars = encoded.toCharArray();

         for(int pos = 0; chars.length > pos; ++pos) {
            int key;
            switch(pos % 5) {
            case 0:
               key = 66;
               break;
            case 1:
               key = 120;
               break;
            case 2:
               key = 125;
               break;
            case 3:
               key = 4;
               break;
            default:
               key = 106;
            }

            // The key repeats every five characters, so positions 0 and 5 both use 66.
            chars[pos] = (char)(chars[pos] ^ key);
         }

         String value = (new String(chars)).intern();
         // Step -1 fills slot 0, steps 0 to 6 fill slots 1 to 7, and step 7 fills slot 8 and ends
         // the loop.
         switch(step) {
         case 0:
            decoded[index] = value;
            index = 2;
            encoded = "";
            step = 1;
            break;
         case 1:
            decoded[index] = value;
            index = 3;
            encoded = "";
            step = 2;
            break;
         case 2:
            decoded[index] = value;
            index = 4;
            encoded = "";
            step = 3;
            break;
         case 3:
            decoded[index] = value;
            index = 5;
            encoded = "";
            step = 4;
            break;
         case 4:
            decoded[index] = value;
            index = 6;
            encoded = "";
            step = 5;
            break;
         case 5:
            decoded[index] = value;
            index = 7;
            encoded = "";
            step = 6;
            break;
         case 6:
            decoded[index] = value;
            index = 8;
            encoded = "";
            step = 7;
            break;
         case 7:
            decoded[index] = value;
            strings = decoded;
            break decode;
         default:
            decoded[index] = value;
            index = 1;
            encoded = "";
            step = 0;
         }
      }
   }

   @Override
   public String uniqueID() {
      return strings[8];
   }

   public void setInputName(String inputName) {
      try {
         // work reads this value back under the same key, with an empty default.
         this.m_parameterTree.string_put(strings[2], inputName);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void getParametersFromWidget() {
   }

   @Override
   public boolean hasEditorWidget() {
      return false;
   }

   @Override
   public JComponent editorWidget() throws Exception {
      return null;
   }

   protected void work(Ensemble ensemble) throws Exception {
      boolean stop = stopRequested;

      try {
         this.ensemble = ensemble;
         String inputName = this.m_parameterTree.string_get(strings[2], "");

         // Returns without changing Success when the dictionary lacks the named entry, so nothing
         // is written.
         if (!this.ensemble.dictionary().containsEntry(strings[1], inputName)) {
            return;
         }

         // Without a stop request, a call with no key in SharedData.Extra writes nothing.
         if (!stop && !SharedData.Extra.containsKey(strings[0])) {
            return;
         }

         String prefix = (String) SharedData.Extra.get(strings[0]);
         boolean sameKey = prefix.equalsIgnoreCase(this.lastKey);
         int entryIndex;

         if (stop) {
            entryIndex = sameKey ? 1 : 0;
         } else {
            // A new key starts a fresh output file.
            if (!sameKey) {
               if (this.writer != null) {
                  this.writer.close();
               }

               this.lastKey = prefix;
               // The prefix is joined to the input name with no separator, so prefix run1_ and
               // input elev give run1_elev.
               this.outputPath = prefix + "" + inputName;
               // Deleting the old file means the new writer starts from an empty file.
               if (Tools_FileSystem.exists_file(this.outputPath)) {
                  Tools_FileSystem.deleteFile(this.outputPath);
               }

               FileWriter fileWriter = new FileWriter(this.outputPath);
               // Auto-flush is on, so each println reaches the file at once even though the writer
               // stays open.
               this.writer = new PrintWriter(new BufferedWriter(fileWriter), true);
            }

            // The same header column is read from every trace below.
            entryIndex = this.ensemble.dictionary().getEntryIndex(strings[1], inputName);
         }

         DataType preferredType = this.ensemble.dictionary().getPreferredType(strings[1], inputName);
         int traceIndex = 0;

         do {
            if (traceIndex >= this.ensemble.traceCount()) {
               return;
            }

            EnsembleTrace trace = this.ensemble.trace(traceIndex);
            // Under a stop request the loop returns at the first trace, so no line is written.
            if (stop) {
               return;
            }

            // Int and Short entries are printed as whole numbers, and every other type as a
            // double.
            if (preferredType == DataType.Int || preferredType == DataType.Short) {
               int intValue = trace.header().getInt(entryIndex);
               this.writer.println(intValue);
            } else {
               double doubleValue = trace.header().getDouble(entryIndex);
               this.writer.println(doubleValue);
            }

            // stop never changes inside the loop, so the loop ends through the return above once
            // all traces have been written.
            ++traceIndex;
         } while (!stop);
      } catch (Exception e) {
         // Errors are recorded instead of thrown, so the caller sees them only through Success and
         // Reason.
         ExceptionMonitor.add(e);
         this.Success = false;
         this.Reason = e.getMessage();
      }
   }

   public int outputCount() {
      return 1;
   }

   /**
    * With a stop request, odd indexes are valid; otherwise only index 0 is valid, and only after
    * work has stored an ensemble.
    */
   public boolean outputValid(int index) throws Exception {
      if (stopRequested) {
         return (index & 1) != 0;
      }

      if (index == 0) {
         return this.ensemble != null;
      }

      return false;
   }

   public String outputName(int index) throws Exception {
      try {
         if (index == 0) {
            return strings[3];
         }
      } catch (Exception e) {
         throw e;
      }

      return strings[4];
   }

   @Override
   public Ensemble output(int index) throws Exception {
      try {
         // Index 0 returns the ensemble that work received.
         if (index == 0) {
            return this.ensemble;
         }

         return null;
      } catch (Exception e) {
         throw e;
      }
   }

   public TraceFileExporter() {
      try {
         // The descriptive fields come from the decoded table, and the worker needs a refraction
         // statics project and is not allowed in interactive flows.
         this.Abbreviation = strings[7];
         this.ShortDescription = strings[6];
         this.WorkerType = strings[5];
         this.RequiresRefractionStaticsProject = true;
         this.InteractiveFlowsOkay = false;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }
}

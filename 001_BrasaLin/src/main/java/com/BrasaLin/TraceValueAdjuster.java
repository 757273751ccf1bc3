/*
 * Adjusts a value column in the shot table and, separately, in the receiver table. For each trace
 * it takes the current header value and adds a base header value times a percentage. Before
 * writing, each pass makes sure the column exists and resets it to zero. Each trace's StackTraceID
 * is then mapped to a table row. Only traces whose base lies strictly between -3000 and 3000 are
 * written and recorded in statistics. A non-zero BuildConfig.flowState stops either pass before
 * anything is written.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

public class TraceValueAdjuster extends StationValueTool implements ChoiceListener {
   private static String[] labels;

   // Decodes the label table.
   static {
      // This table is filled the same way as a string table, over eight passes, and the pass at
      // step 6 fills slot 7 and publishes the array.
      String[] decoded = new String[8];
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
               key = 86;
               break;
            case 1:
               key = 32;
               break;
            case 2:
               key = 20;
               break;
            case 3:
               key = 5;
               break;
            default:
               key = 86;
            }

            // The XOR key repeats every five characters, and positions 0 and 4 both use 86.
            chars[pos] = (char)(chars[pos] ^ key);
         }

         String value = (new String(chars)).intern();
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
            labels = decoded;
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
   public String getShotLabel() {
      return labels[0];
   }

   @Override
   public String getUnitLabel() {
      return labels[6];
   }

   @Override
   public String getSourceLabel() {
      return labels[5];
   }

   @Override
   public boolean isActive() {
      return true;
   }

   public TraceValueAdjuster() {
      super(3000);

      try {
         AppContext context = AppContext.getInstance();
         // Creating the column and zeroing it gives the tables a known state as soon as the tool
         // exists.
         context.ensureColumn(labels[4], 0.0);
         context.resetColumn(labels[4], 0.0);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void applyShotValues() {
      // Read once; any non-zero value makes the loop return at the first trace, before any row is
      // written.
      int flowState = BuildConfig.flowState;

      try {
         // With no traces the method returns before the reset, so the column keeps its earlier
         // values.
         if (params.traceCount() < 1) {
            return;
         }

         AppContext context = AppContext.getInstance();
         context.ensureColumn(labels[4], 0.0);
         // Zeroing first means that rows skipped below, whether out of range or without a trace,
         // end at 0 instead of keeping values from an earlier pass.
         context.resetColumn(labels[4], 0.0);
         // Header columns for the base value and for the current value, both read as doubles for
         // every trace.
         int baseIndex = params.dictionary().getEntryIndex(labels[3], labels[2]);
         int valueIndex = params.dictionary().getEntryIndex(labels[1], labels[4]);
         // Gives each trace's row in the shot table, keyed by StackTraceID.
         HashMap_Integer rowByTrace = context.getShotIndexMap();
         Table_Abstract table = context.shotTable();
         int column = table.column_indexOfColumn(labels[4]);
         // The percent read from percentField (extractDouble is passed 50, 5 and 100) becomes a
         // fraction, so 50 gives 0.5.
         double factor = 0.01 * Tools_Widget.extractDouble(percentField, 50.0, 5.0, 100.0);
         int traceIndex = 0;

         do {
            if (traceIndex >= params.traceCount()) {
               return;
            }

            EnsembleTrace trace = params.trace(traceIndex);
            int row = rowByTrace.get(trace.StackTraceID);
            double base = trace.header().getDouble(baseIndex);
            double current = trace.header().getDouble(valueIndex);
            if (flowState != 0) {
               return;
            }

            // Only base values strictly inside (-3000, 3000) are applied.
            if (base > -3000.0 && base < 3000.0) {
               // With factor 0.5, base 40 and current 10 give 10 + 40 × 0.5 = 30.
               double adjusted = current + base * factor;
               table.putDouble(row, column, adjusted);
               // The written value is also recorded in statistics under the trace's StackTraceID.
               statistics().record(labels[1], labels[4], trace.StackTraceID, adjusted);
            }

            // flowState never changes inside the loop, so the loop ends through the return above
            // after the last trace.
            ++traceIndex;
         } while (flowState == 0);
      } catch (Exception e) {
         // Errors are only logged, and rows written before the failure keep their new values.
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void applyReceiverValues() {
      // Follows the same steps as applyShotValues, but reads the current value from a different
      // header group and writes to the receiver table through the receiver row map.
      int flowState = BuildConfig.flowState;

      try {
         if (params.traceCount() < 1) {
            return;
         }

         AppContext context = AppContext.getInstance();
         context.ensureColumn(labels[4], 0.0);
         context.resetColumn(labels[4], 0.0);
         int baseIndex = params.dictionary().getEntryIndex(labels[3], labels[2]);
         // Only this entry, the row map and the table differ from the shot pass; the base entry is
         // the same.
         int valueIndex = params.dictionary().getEntryIndex(labels[7], labels[4]);
         HashMap_Integer rowByTrace = context.getReceiverIndexMap();
         Table_Abstract table = context.receiverTable();
         int column = table.column_indexOfColumn(labels[4]);
         double factor = 0.01 * Tools_Widget.extractDouble(percentField, 50.0, 5.0, 100.0);
         int traceIndex = 0;

         do {
            if (traceIndex >= params.traceCount()) {
               return;
            }

            EnsembleTrace trace = params.trace(traceIndex);
            int row = rowByTrace.get(trace.StackTraceID);
            double base = trace.header().getDouble(baseIndex);
            double current = trace.header().getDouble(valueIndex);
            if (flowState != 0) {
               return;
            }

            // Only base values strictly inside (-3000, 3000) are applied.
            if (base > -3000.0 && base < 3000.0) {
               // For example, factor 0.2, base -100 and current 5 give 5 + (-100 × 0.2) = -15.
               double adjusted = current + base * factor;
               table.putDouble(row, column, adjusted);
               statistics().record(labels[7], labels[4], trace.StackTraceID, adjusted);
            }

            ++traceIndex;
         } while (flowState == 0);
      } catch (Exception e) {
         // As in the shot pass, errors are logged and any rows already updated stay changed.
         ExceptionMonitor.add(e);
      }

   }
}

/*
 * Exports project geometry to a plain text file as a background worker task, and can also compute
 * a per-trace minimum arrival time. run opens the output path and calls writeTable twice, for the
 * shot table and then the receiver table, each with its own line prefix and line-index column. It
 * then walks the project trace table and writes one line per row whose value in the offset column
 * is positive, reporting progress as it goes. computeLimits fills two layered velocity models from
 * the three velocity fields, takes the least of three candidate times for each trace, and stores
 * it back into that trace's header. Every column key, line prefix and the task name come from the
 * strings10 array built once in the static initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class SaveAsRequest extends AbstractWorkerTask {

	/**
	 * run opens this path with a plain FileWriter, so an existing file there is replaced rather
	 * than appended to.
	 */
	public String  outputPath;
	public boolean enabled3=false;
	/**
	 * The source and receiver models in computeLimits both use these three velocities, as does
	 * each of the three candidate time terms.
	 */
	public double  velocityLow=3000f;
	public double  velocityMid=6000f;
	public double  velocityHigh=8000f;
	/**
	 * The first model layer runs from the header depth down to datum, and the second spans datum
	 * minus minDepth; with the defaults that second layer is 0 - (-600) = 600.
	 */
	public double  datum=0;
	public double minDepth=-600;
	protected LayeredVelocityModel sourceCurve=new LayeredVelocityModel();
	protected LayeredVelocityModel receiverCurve=new LayeredVelocityModel();

	
	/**
	 * When AppContext.controlFlag is set, each construction flips
	 * TraceTableTextWriter.abortRequested. The task starts marked started and not finished, with
	 * priority 512 and its name taken from strings10[16].
	 */
	public SaveAsRequest() {
		if (AppContext.controlFlag) {TraceTableTextWriter.abortRequested=!TraceTableTextWriter.abortRequested;};	

		started=true;
		name=strings10[16];
		finished=false;
		priority=512;

    }
	
	
	@Override protected void onReadComplete () {};
	
	
	/**
	 * Exceptions are caught at the outer level and passed to ExceptionMonitor. If one occurs part
	 * way through, the traces before it keep their new values and the later traces are left
	 * unchanged.
	 */
	protected void computeLimits(Ensemble ensemble) {

		try {
		
		// Create interpolators
		sourceCurve.layerCount=2;
		sourceCurve.velocities[0]=velocityLow;
		sourceCurve.velocities[1]=velocityMid;
		sourceCurve.velocities[2]=velocityHigh;
		
		receiverCurve.layerCount=2;
		receiverCurve.velocities[0]=velocityLow;
		receiverCurve.velocities[1]=velocityMid;
		receiverCurve.velocities[2]=velocityHigh;
	
		
		float rcvrZ,rcvrZ2,srcZ,srcZ2,uOffset,value;

		ensemble.dictionary().getEntryIndex(strings10[18], strings10[7]);
		// The header indices are looked up once, before the loop, and reused for every trace.
		final int rZ_ix     = ensemble.dictionary().getEntryIndex(strings10[18], strings10[1]);
		ensemble.dictionary().getEntryIndex(strings10[19], strings10[7]);
		final int sZ_ix     = ensemble.dictionary().getEntryIndex(strings10[19], strings10[1]);
		final int calc_ix   = ensemble.dictionary().getEntryIndex(strings10[17], strings10[14]);
		final int offset_ix = ensemble.dictionary().getEntryIndex(strings10[17], strings10[20]);
		
		// Find and store lowest time for each trace
		for (int a=0;a<ensemble.traceCount();a++) {
			Column_Abstract c=ensemble.trace(a).header();

			uOffset=(float) c.getDouble(offset_ix); 

			// The depth read from the header is taken relative to datum. For example, a depth of
			// 50 with datum 0 gives layer thicknesses of 50 and 600.
			sourceCurve.thicknesses[0]=c.getDouble(sZ_ix)-datum;
			sourceCurve.thicknesses[1]=datum-minDepth;
			srcZ  = (float) sourceCurve.delayTime( 1 );
			srcZ2 = (float) sourceCurve.delayTime( 2 );

			receiverCurve.thicknesses[0]=c.getDouble(rZ_ix)-datum;
			receiverCurve.thicknesses[1]=datum-minDepth;
			rcvrZ  = (float) receiverCurve.delayTime( 1 );
			rcvrZ2 = (float) receiverCurve.delayTime( 2 );

			// Minimum of the time at the first velocity and the times through each deeper layer
			{
				float t1,t2;
				// The first candidate uses the lowest velocity with no delay term, and each deeper
				// candidate adds the source and receiver delays. With offset 3000 and velocities
				// 3000 and 6000, t1 = 1000 and t2 = 500 + srcZ + rcvrZ.
				t1 = 1000*uOffset/(float) velocityLow;
				t2 = 1000*uOffset/(float) velocityMid + srcZ + rcvrZ;
				value = Math.min(t1,t2);
				t1 = 1000*uOffset/(float) velocityHigh + srcZ2 + rcvrZ2;
				value = Math.min(value,t1);
				// The minimum is stored as a float in the header entry at calc_ix.
				try {c.putFloat(calc_ix, value);} catch (Exception err) {throw err;} 
				
			}
		
		}
		
		} catch (Exception err) {ExceptionMonitor.add(err);}
			
	}
	
	
	
	/**
	 * Column indices are resolved once per table. Each row then becomes the prefix, four integers
	 * and three strings, each followed by a space, then the two optional fields, then a newline.
	 * Exceptions propagate to run.
	 */
	protected void writeTable(BufferedWriter b, Table_Abstract t, String prefix, String lineIxKey) throws Exception {

		try {
		
		int lineIx=t.column_indexOfColumn(lineIxKey);
		t.column_indexOfColumn(strings10[7]);
		int firstTextIx=t.column_indexOfColumn(strings10[6]);
		int secondTextIx=t.column_indexOfColumn(strings10[2]);
		int thirdTextIx=t.column_indexOfColumn(strings10[1]);
		int ix=t.column_indexOfColumn(strings10[0]);
		int pt=t.column_indexOfColumn(strings10[5]);
		int suffix=t.column_indexOfColumn(strings10[9]);
		
		// Optional columns, written only when present
		int firstOptionalIx=-9999, secondOptionalIx=-9999;
		try {
			if (t.column_exists(strings10[4])) {
				firstOptionalIx=t.column_indexOfColumn(strings10[4]);
			} if (t.column_exists(strings10[3])) {
				secondOptionalIx=t.column_indexOfColumn(strings10[3]);
			}
		} catch (Exception err) {throw err;} 		
		
		
		for (int i=0; i<t.row_count(); i++) {
			int l=t.getInt(i, lineIx);
			int s=t.getInt(i,ix);
			int p=t.getInt(i, pt);
			int sf=t.getInt(i, suffix);

		
			b.write(prefix);
			b.write(Integer.toString( l )+" ");
			b.write(Integer.toString( s )+" ");
			b.write(Integer.toString( p )+" ");
			b.write(Integer.toString( sf )+" ");
			b.write(t.getString( i, firstTextIx )+" ");
			b.write(t.getString( i, secondTextIx )+" ");
			b.write(t.getString( i, thirdTextIx )+" ");
			if (firstOptionalIx>=0) {
				b.write( t.getString( i, firstOptionalIx )+" ");
			}else{ 
				// A missing optional column is written as strings10[8] in its place.
				b.write(strings10[8]);
			};
			if (secondOptionalIx>=0) {
				b.write( t.getString( i, secondOptionalIx )+" ");
			}else{ 
				b.write(strings10[8]);
			};
			b.newLine();
		}
	
		} catch (Exception err) {throw err;}
		
		
	}
	
	
	/**
	 * Returns true once the file has been fully written. On any exception it records the error,
	 * sets failureReason and failed, and returns false; the finally block closes the writer in
	 * both cases.
	 */
	@Override
	public boolean run(IProgressMonitor pm) {
		BufferedWriter b = null;
		try {

		AppContext c=AppContext.getInstance(); 

		b = new BufferedWriter(new FileWriter(outputPath));
		
		// Shot file
		writeTable(b, c.shotTable(),      strings10[10],strings10[13]);
		
		writeTable(b, c.receiverTable(),  strings10[12],strings10[15]);
		
		// Trace index
		ITraceTable t     = c.getProject().traceTable();
		int line_s_ix=t.column_indexOfColumn(strings10[13]);
		int line_r_ix=t.column_indexOfColumn(strings10[15]);
		int off_ix=t.column_indexOfColumn(strings10[14]);

		// The row counter is a long to match rowCount. Rows whose value is zero or negative are
		// skipped but still count towards progress.
		for (long i=0;i<t.rowCount(); i++) {
			int ls, lr;
			float d;
			ls  = t.getInt( i, line_s_ix); 
			lr  = t.getInt( i, line_r_ix); 
			d   = t.getFloat( i, off_ix);

			if (d>0) {b.write(strings10[11]);
			b.write(Integer.toString( ls )+" ");
			b.write(Integer.toString( lr )+" ");
			b.write(Float.toString( d )); 
			b.newLine();
		}
			
			// Progress is updated every 20000 rows, starting at row 0, which reports 0. Doing the
			// division in doubles avoids integer truncation.
			if ((i % 20000)==0) {pm.setPercentDone( 100* (double) i / (double) t.rowCount());};
		}
		
		b.close();
		return true;
		
		} catch (Exception err) {ExceptionMonitor.add(err); failureReason=err.getMessage(); failed=true; return false;}
		finally {try {if (b!=null) b.close();} catch (Exception err) {ExceptionMonitor.add(err);}}
		
	}

       /**
        * Holds 21 entries, filled once when the class loads and read by index everywhere in this
        * class.
        */
       private static final String[] strings10;

       static {
          String[] output=new String[21]; 
          String salt;
          int index=-1; 
          String cur="";
          decode:
          while(true) { 
             char[] chars = cur.toCharArray();
             int len = chars.length;

             int keyIndex;

             // Each character of cur is XORed with a key that cycles through 7, 14, 23, 54 and 1
             // according to its position modulo 5.
             for (int c = 0; len > c; c++) 
             { 
                switch (c % 5) { 
                   case 0: keyIndex = 7;  break; 
                   case 1: keyIndex = 14;  break; 
                   case 2: keyIndex = 23; break; 
                   case 3: keyIndex = 54;  break; 
                   default: keyIndex = 1; 
                } 

                int value = (int) chars[c]; 
                value ^= keyIndex; 
                chars[c] = (char) value; 
             } 

             salt= new String(chars).intern(); 
             // index starts at -1, so the first result goes to slot 0. Each case fills the next
             // slot, and case 19 fills slot 20 and leaves the loop.
             switch (index) { 
                case -1: output[0]=salt; index=0; cur="";  break; 
                case 0: output[1]=salt; index=1; cur="";  break; 
                case 1: output[2]=salt; index=2; cur=""; break; 
                case 2: output[3]=salt; index=3; cur=""; break; 
                case 3: output[4]=salt; index=4; cur=""; break; 
                case 4: output[5]=salt; index=5; cur=""; break; 
                case 5: output[6]=salt; index=6; cur=""; break; 
                case 6: output[7]=salt; index=7; cur=""; break; 
                case 7: output[8]=salt; index=8; cur=""; break; 
                case 8: output[9]=salt; index=9; cur=""; break; 
                case 9: output[10]=salt; index=10; cur=""; break; 
                case 10: output[11]=salt; index=11; cur=""; break; 
                case 11: output[12]=salt; index=12; cur=""; break; 
                case 12: output[13]=salt; index=13; cur=""; break; 
                case 13: output[14]=salt; index=14; cur=""; break; 
                case 14: output[15]=salt; index=15; cur=""; break; 
                case 15: output[16]=salt; index=16; cur=""; break; 
                case 16: output[17]=salt; index=17; cur=""; break; 
                case 17: output[18]=salt; index=18; cur=""; break; 
                case 18: output[19]=salt; index=19; cur=""; break; 
                case 19: output[20]=salt; break decode; 
             } 
          }
          strings10=output;
       } 

}

/*
 * Writes 0 into one int column of the open project's trace table on every row, then saves the
 * table's current section. Progress is reported every 100000 rows. The task name and the column
 * name are the two strings built into strings8 by the static block.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ClearColumnTask extends AbstractWorkerTask {
	private static final String[] strings8;
	static{String[] strs=new String[2];
		for(int a=0;;){
			int j;
			char[] s="".toCharArray();
			for(j=0;s.length>j;++j){s[j]=(char)(s[j]^(j%5==0?18:j%5==1?71:j%5==2?42:j%5==3?32:9));}
			String s8=new String(s).intern();
			switch(a){
				case(1):{
					strs[a]=s8;
					break;
				}
				default:{
					strs[a++]=s8;
					continue;
				}
			}
			break;
		}
		strings8=strs;
	}
	public ClearColumnTask(){
		// The task is marked started when it is created, with priority 512.
		started=true; name=strings8[0]; finished=false; priority=512;
	}
	@Override
	protected void onReadComplete() {}
	@Override
	public boolean run(IProgressMonitor prog) {
		try{
			ITraceTable table = AppContext.getInstance().getProject().traceTable(); 
			long rows = table.rowCount();
			int noteColumn=table.column_indexOfColumn(strings8[1]);
			for(long row=0; row<rows; ++row){
				table.putInt(row, noteColumn, 0);
				// A non-zero TaskState.mode stops the loop early. The rows cleared so far are
				// still saved, because saveCurrentSection runs after the loop.
				if(TaskState.mode!=0)break;
				if(row%100000==0){
					// For example, row 500000 of 2000000 rows reports 25 percent.
					prog.setPercentDone((100.0*row)/rows);
				}
			}
			table.saveCurrentSection();
		}
		catch(Exception e){ExceptionMonitor.add(e); failureReason=e.getMessage(); failed=true; return false;}
		return true;
	}
}

/*
 * Adapts an ApparentVelocityMap to the AbstractStep lifecycle. start() calls begin(), and adjust()
 * passes the step's position, size, level and offset to process(). Failures are logged and
 * rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ForwardingTask extends AbstractStep {
	protected ApparentVelocityMap wrappedTask=null;
	
	public ForwardingTask(ApparentVelocityMap task){
		try {
			wrappedTask = task;
		} catch (Exception e) {ExceptionMonitor.add(e);}
	}
	
	@Override public void start() throws Exception{try {wrappedTask.begin();} catch (Exception e) {ExceptionMonitor.add(e); throw e;}}
	@Override public void adjust() throws Exception{
		try{
			// Skips processing only for a negative level unless alwaysUpdate is set; a NaN level
			// still processes because !(NaN<0) is true.
			if(alwaysUpdate || !(level<0.f)) wrappedTask.process(currentX, currentY, width, height, level, (float)offset);
		}catch(Exception e){ExceptionMonitor.add(e); throw e;}
	}
}

package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/** The thread that makes one pass over a trace chunk of a delay solve. */
public class ChunkWorker extends Thread {
	public ChunkWorker(AbstractWorkerTask owner, TraceChunk chunk) {
		this.owner = owner;
		this.chunk = chunk;
	}

	@Override
	public void run() {
		try {
			if (!owner.stopRequested) {
				chunk.run();
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected final AbstractWorkerTask owner;
	protected final TraceChunk chunk;
}

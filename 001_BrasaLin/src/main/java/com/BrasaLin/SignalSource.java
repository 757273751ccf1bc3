package com.BrasaLin;

/** A frequency response that a SignalFilter is designed from. */
public interface SignalSource {
	/** Whether the response changed since the last refresh(). */
	boolean isReady();

	/** The gain at the frequency (Hz). */
	float response(float frequency);

	/** Marks the response as taken. */
	void refresh();
}

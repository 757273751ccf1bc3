package com.BrasaLin;

/**
 * Keeps a scroll bar in step with a sequence view.
 */
public interface ScrollSource {
    void updateScrollBar(SequenceView source);
}

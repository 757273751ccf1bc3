package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/**
 * Displays a sequence view along with its scrollbar.
 *
 */
public class SequenceScrollWidget extends LinearLayoutWidget implements ScrollSource, AdjustmentListener {
    
    protected SequenceView      sequenceView;
    protected JScrollBar        scrollBar;
    protected boolean           synchronize     = true;
 
    /**
     * Construct a SequenceScrollWidget. 
     * 
     */
    public SequenceScrollWidget(EnsembleWorker_Sequence sequence) {
        super(Direction.Horizontal, 0, null);

        try { 
            this.sequenceView = new SequenceView(sequence);
            this.scrollBar = new JScrollBar(JScrollBar.VERTICAL);
                 
            // Add the sequence view and scroll bar.
            addComponent(this.sequenceView, 10);
            addComponent(this.scrollBar, 0);
            
            // Connect the sequence view to the scroll bar.
            this.sequenceView.setScrollSource(this);
            this.scrollBar.addAdjustmentListener(this);

        } 
        catch (Exception x) { ExceptionMonitor.add(x); }
    }
    
    /** Called when the scroller should be updated. */
    @Override
    public void updateScrollBar(SequenceView source) {
        int state = DisplayRangeWidget.controlState;
        try  {
            this.synchronize = true;
            int hiddenHeight = this.sequenceView.contentHeight - this.sequenceView.visibleHeight; 
          
            // If the content fits in the view, disable the scroller.
            if (state != 0) { if (hiddenHeight == 0) { this.scrollBar.setEnabled(false); } }
            else if (hiddenHeight > 0) { if (this.scrollBar.isEnabled() == false) { this.scrollBar.setEnabled(true); } }
            else                  { this.scrollBar.setEnabled(false); return; } // No need to continue.
                            
            // Update the position, extent and range of the scroll bar.
            this.scrollBar.setValues(this.sequenceView.scrollOffset, this.sequenceView.visibleHeight, 0, this.sequenceView.contentHeight);
            this.synchronize = false;
        }
        catch (Exception x) { ExceptionMonitor.add(x);  }
    }

    /** Adjust the value of the sequencer view when the scrollbar is adjusted. */
    @Override
    public void adjustmentValueChanged(AdjustmentEvent arg0) {
        try {
            if (DisplayRangeWidget.controlState == 0) {
                if (this.synchronize == true) { return; }
                this.sequenceView.scrollOffset = this.scrollBar.getValue();
            }
            this.sequenceView.repaint();
        }
        catch (Exception x) { ExceptionMonitor.add(x);  }
    }
}

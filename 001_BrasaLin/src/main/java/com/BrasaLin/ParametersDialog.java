/*
 * Shows a modal settings dialog that loads display, orientation and sequence options from the
 * shared AppContext and writes them back when OK is pressed. The constructor builds the form,
 * fills the fields from the context, then calls setVisible, which blocks until the dialog is
 * disposed. A one-second timer runs only during that blocking call, and its ticks reach the same
 * actionPerformed as the OK button. On OK, the numbers are parsed, bounded and converted back to
 * radians before being stored. All work happens in the constructor, so creating an instance both
 * builds and shows the dialog.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class ParametersDialog extends JDialog implements ActionListener {
	/**
	 * Wraps the context's shared sequence so it can be browsed inside the dialog.
	 */
	protected SequenceScrollWidget sequencePanel;

	protected JCheckBox optionBox = new JCheckBox(strings[1]);
	protected JTextField minField = new JTextField("");
	protected JTextField maxField = new JTextField(strings[14]);
	protected JCheckBox flipBox = new JCheckBox(strings[13]);
	protected JTextField headingField = new JTextField(strings[2]);
	protected JTextField tiltField = new JTextField(strings[11]);
	protected JCheckBox topBox = new JCheckBox(strings[6]);
	protected JButton okButton;
	/**
	 * Ticks every 1000 ms into actionPerformed while the dialog is open; start and stop bracket
	 * the modal setVisible call.
	 */
	protected Timer timer = new Timer(1000, this);
	
	public ParametersDialog() {

		try {

			AppContext appcon = AppContext.getInstance();

			LinearLayoutWidget mainPanel = LinearLayoutWidget.vert(5, null);
			getContentPane().setLayout(new BorderLayout());

			EnsembleWorker_Sequence seq = AppContext.getInstance().getSequence();
			// Existing listeners on the shared sequence are cleared before the new scroll widget
			// is attached, and the first entry is selected only after that widget exists.
			seq.removeAllListeners();
			sequencePanel = new SequenceScrollWidget(seq);
			seq.setSelectedIndex(0);
			topBox.setSelected(appcon.isTopEnabled());
			mainPanel.addComponent(topBox, 0);

			GridLayoutWidget displayOptions = mainPanel.createGridLayoutWidget(0, strings[4], 0);
			displayOptions.addSimple(0, new JLabel(""), optionBox);
			displayOptions.addSimple(1, new JLabel(strings[0]), minField);
			displayOptions.addSimple(2, new JLabel(strings[3]), maxField);
			
			optionBox.setSelected(appcon.isOptionEnabled());
			minField.setText(Double.toString(appcon.getMin()));
			maxField.setText(Double.toString(appcon.getMax()));

			GridLayoutWidget historyOptions = mainPanel.createGridLayoutWidget(0, strings[10], 0);
			historyOptions.addSimple(0, new JLabel(""), flipBox);
			historyOptions.addSimple(1, new JLabel(strings[12]), headingField);
			historyOptions.addSimple(2, new JLabel(strings[5]), tiltField);
			
			// angles are stored in radians and shown in degrees
			flipBox.setSelected(appcon.isFlipEnabled());
			// Example: a stored heading of π/2 appears as 90.0.
			headingField.setText(Double.toString(appcon.getHeading() * 180
					/ Math.PI));
			tiltField.setText(Double.toString(appcon.getTilt() * 180 / Math.PI));

			mainPanel.addComponent(sequencePanel, 10);
			sequencePanel.setBorder(BorderFactory.createLineBorder(Color.black));
			
			// The constraint strings choose the BorderLayout regions for the form and for the
			// button row.
			getContentPane().add(mainPanel, strings[9]);

			LinearLayoutWidget buttonPanel = new LinearLayoutWidget(
					LinearLayoutWidget.Direction.Horizontal, 3, null);
			buttonPanel.addStretch(10);
			okButton = buttonPanel.createButton(strings[8], this, 0);
			buttonPanel.addStretch(10);
			getContentPane().add(buttonPanel, strings[7]);

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
            // Grows the packed size by 190 pixels in width and 500 in height so the sequence list
            // has room.
            setSize(getSize().width + 190, getSize().height + 500);
			setTitle(strings[15]);
			setLocationRelativeTo(null);
			// Because the dialog is application-modal, setVisible returns only after dispose, so
			// the timer runs exactly while the dialog is showing.
			timer.start();
			setVisible(true);
			timer.stop();
			requestFocus();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	// ///////////////////////////////////// Action Listener
	// /////////////////////////

	@Override
	public void actionPerformed(ActionEvent e) {

		try {

			AppContext ac = AppContext.getInstance();

			// The OK button has an effect only when the runtime mode is 0; otherwise the dialog
			// stays open until the window is closed.
			if (RuntimeFlags.mode == 0 && e.getSource() == okButton) {
				ac.setTopEnabled(topBox.isSelected());
				ac.refresh();
				ac.setOptionEnabled(optionBox.isSelected());
				// Min is bounded to 0 to 30000, and max's lower bound and fallback are min + 100;
				// with min 500, for example, max is kept within 600 to 30000.
				double min = Tools_Widget.extractDouble(minField, 0.0, 0, 30000);
				double max = Tools_Widget.extractDouble(maxField, min + 100, min + 100, 30000);
				ac.setMin(min);
				ac.setMax(max);
				// Degrees are converted back to radians; a default tilt of 45 becomes π/4 ≈ 0.785,
				// and tilt is bounded to 2 to 90 degrees.
				double heading = Math.PI
                    * Tools_Widget.extractDouble(headingField, 0.0, -360, 360) / 180;
				double tilt = Math.PI
                    * Tools_Widget.extractDouble(tiltField, 45.0, 2, 90) / 180;
				ac.setFlipEnabled(flipBox.isSelected());
				ac.setHeading(heading);
				ac.setTilt(tilt);
				// Closing the dialog here releases the blocked setVisible call in the constructor,
				// which then stops the timer.
				dispose();
			}
			
			// Timer ticks arrive here once per second while the dialog is shown.
			if (e.getSource() == timer) {
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}

	}
	
    /**
     * Filled by the static block at class initialization, before the field initializers that index
     * it run for any instance.
     */
    private static final String[] strings;
    // decodes the string table
    static {
        String[] D = new String[16];
        String d = "";
        int i = 0;
        int c = -1;
        // Sixteen passes in all (the default case, then cases 0 to 14) fill the sixteen slots in
        // order; case 14 publishes the array and exits.
        decode: for (;;) {
            char[] D2 = d.toCharArray();
            int k, l;
            for (k = 0, l = D2.length; l > k; ++k) D2[k] ^= (char) ((new int[] {
                50, 36, 23, 122, 45
            })[k % 5]);
            d = (new String(D2)).intern();
            switch (c) {
            default:
                D[i++] = d;
                c = 0;
                d = "";
                break;
            case 0:
                D[i++] = d;
                c = 1;
                d = "";
                break;
            case 1:
                D[i++] = d;
                c = 2;
                d = "";
                break;
            case 2:
                D[i++] = d;
                c = 3;
                d = "";
                break;
            case 3:
                D[i++] = d;
                c = 4;
                d = "";
                break;
            case 4:
                D[i++] = d;
                c = 5;
                d = "";
                break;
            case 5:
                D[i++] = d;
                c = 6;
                d = "";
                break;
            case 6:
                D[i++] = d;
                c = 7;
                d = "";
                break;
            case 7:
                D[i++] = d;
                c = 8;
                d = "";
                break;
            case 8:
                D[i++] = d;
                c = 9;
                d = "";
                break;
            case 9:
                D[i++] = d;
                c = 10;
                d = "";
                break;
            case 10:
                D[i++] = d;
                c = 11;
                d = "";
                break;
            case 11:
                D[i++] = d;
                c = 12;
                d = "";
                break;
            case 12:
                D[i++] = d;
                c = 13;
                d = "";
                break;
            case 13:
                D[i++] = d;
                c = 14;
                d = "";
                break;
            case 14:
                D[i++] = d;
                strings = D;
                break decode;
            }
        }
    }
}

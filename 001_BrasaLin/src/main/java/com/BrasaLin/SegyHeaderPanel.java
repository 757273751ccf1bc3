/*
 * Sets the dictionary on the Segy and decodes its text-header bytes with the IBM037 (EBCDIC)
 * charset. It splits the text into 80-character lines and appends the trace count and samples per
 * trace. The result is shown read-only in a scrolling text area.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.nio.charset.Charset;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the file headers of a SEG-Y file: the EBCDIC text header line by line, the trace count and the samples per trace.
 */
@SuppressWarnings("serial")
public class SegyHeaderPanel extends LinearLayoutWidget {
    protected JTextArea textArea = new JTextArea();

    public SegyHeaderPanel(Segy segy, Segy_Dictionary dictionary) {
        super(Direction.Vertical, 0, null);
        try {
            textArea.setEditable(false);
            addComponent(new JScrollPane(textArea), 10);
            segy.setSegyDictionary(dictionary);
            String text = new String(segy.ebcdicBytes(), Charset.forName("IBM037"));
            StringBuilder lines = new StringBuilder();
            // Math.min keeps the last slice in bounds when the length is not a multiple of 80; for
            // example, 3200 characters give 40 lines, and 170 give lines of 80, 80 and 10.
            for (int start = 0; start < text.length(); start += 80) {
                lines.append(text.substring(start, Math.min(text.length(), start + 80))).append('\n');
            }
            lines.append("Traces: ").append(segy.traceCount()).append('\n');
            lines.append("Samples per trace: ").append(segy.samplesPerTrace()).append('\n');
            textArea.setText(lines.toString());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}

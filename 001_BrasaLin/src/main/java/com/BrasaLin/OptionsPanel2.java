/*
 * Builds a panel holding a vertical linear layout widget with three checkboxes, the first
 * captioned from the decoded string table and the other two blank; the layout is added under a
 * BorderLayout using the table's first entry as its constraint.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Options Panel 2
 */
public class OptionsPanel2 extends JPanel implements ItemListener {
    public OptionsPanel2() {
        try {
            setLayout(new BorderLayout());

            m_layout = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
            // The string table is filled before this line runs, because the class initializer
            // completes before any constructor.
            add(m_layout, strings[0]);

            m_checkBox1 = m_layout.createCheckBox(strings[1], 5, null);
            m_checkBox2 = m_layout.createCheckBox("", 5, null);
            m_checkBox3 = m_layout.createCheckBox("", 5, null);
        } catch (Exception e) {
            // A failure mid-build is only reported, so later checkbox fields can stay null.
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
    }

    JCheckBox m_checkBox1;
    JCheckBox m_checkBox2;
    JCheckBox m_checkBox3;
    LinearLayoutWidget m_layout;

    private static final String[] strings;

    // Decodes the XOR-masked string table.
    static {
        String[] decoded = new String[2];
        // Two passes fill the table: slot 0 on the pass started with marker -1, then slot 1 on the
        // pass with marker 0, which ends the loop.
        int keyIndex = 0;
        String encoded = "";
        int dataIndex = -1;

        while (true) {
            int stringType = dataIndex;
            char[] data = encoded.toCharArray();
            for (int dataCount = 0; dataCount < data.length; dataCount++) {
                int keyValue;
                // The key repeats every five characters, chosen by position mod 5.
                switch (dataCount % 5) {
                    case 0:
                        keyValue = 'x';
                        break;
                    case 1:
                        keyValue = '\f';
                        break;
                    case 2:
                        keyValue = 'h';
                        break;
                    case 3:
                        keyValue = 'q';
                        break;
                    default:
                        keyValue = '+';
                        break;
                }
                data[dataCount] = (char) (data[dataCount] ^ keyValue);
            }
            String stringValue = new String(data).intern();
            decoded[keyIndex] = stringValue;

            if (stringType == 0) {
                break;
            }
            keyIndex = 1;
            encoded = "";
            dataIndex = 0;
        }
        strings = decoded;
    }
}

/*
 * Wraps one Swing component in a resizable, closable, maximizable and iconifiable internal frame
 * sized 800 by 700, placing it under a BorderLayout with a constraint string built once in the
 * static block; getContent hands back the same component.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * Content Frame
 */
public class ContentFrame extends JInternalFrame {
    public ContentFrame(JComponent content, String title) {
        super(title, true, true, true, true);
        try {
            m_content = content;
            setSize(800, 700);
            getContentPane().setLayout(new BorderLayout());
            // The constraint comes from the static field, which the class initializer fills before
            // any constructor can run.
            getContentPane().add(m_content, constraint);
        } catch (Exception e) {
            // A failure is reported, not thrown, so the caller still gets a frame, possibly
            // without its content.
            ExceptionMonitor.add(e);
        }
    }

    public JComponent getContent() {
        return m_content;
    }

    protected JComponent m_content;

    private static final String constraint;

    // Decodes the XOR-masked layout constraint.
    static {
        char[] data = "".toCharArray();
        for (int i = 0; i < data.length; i++) {
            int keyValue;
            switch (i % 5) {
                case 0:
                    keyValue = '9';
                    break;
                case 1:
                    keyValue = '9';
                    break;
                case 2:
                    keyValue = '+';
                    break;
                case 3:
                    keyValue = 'F';
                    break;
                default:
                    keyValue = '/';
                    break;
            }
            data[i] = (char) (data[i] ^ keyValue);
        }
        constraint = new String(data).intern();
    }
}

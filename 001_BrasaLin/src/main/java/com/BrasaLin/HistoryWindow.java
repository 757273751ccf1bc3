package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the open project's processing history, as written to its history file.
 */
@SuppressWarnings("serial")
public class HistoryWindow extends LinearLayoutWidget {
    protected JTextArea textArea = new JTextArea();

    public HistoryWindow() {
        super(Direction.Vertical, 0, null);
        try {
            textArea.setEditable(false);
            addComponent(new JScrollPane(textArea), 10);
            ProjectState project = AppContext.getInstance().getProject();
            project.getHistory().save();
            File file = new File(project.file("history.txt"));
            if (file.isFile()) {
                textArea.setText(new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset()));
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}

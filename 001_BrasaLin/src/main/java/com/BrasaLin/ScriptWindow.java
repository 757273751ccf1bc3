/*
 * Shows history.txt from the open project's folder, read-only, in a scrolling text area. It
 * returns with nothing added when checkProject rejects.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the open project's processing history, the script of what was run on it.
 */
@SuppressWarnings("serial")
public class ScriptWindow extends LinearLayoutWidget {
    protected JTextArea textArea = new JTextArea();

    public ScriptWindow() {
        super(Direction.Vertical, 0, null);
        try {
            if (!AppContext.getInstance().checkProject(this)) {
                return;
            }
            textArea.setEditable(false);
            addComponent(new JScrollPane(textArea), 10);
            ProjectState project = AppContext.getInstance().getProject();
            project.getHistory().save();
            File file = new File(project.path, "history.txt");
            // A missing file, or a folder with that name, leaves the area blank instead of
            // throwing.
            if (file.isFile()) {
                // new String(bytes) decodes with the platform's default charset.
                textArea.setText(new String(Files.readAllBytes(file.toPath())));
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}

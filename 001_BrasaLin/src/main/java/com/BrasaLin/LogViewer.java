package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the open project's history log (the project folder's history file).
 */
public class LogViewer extends JDialog implements ActionListener {

	public LogViewer() {

		try {

			AppContext appContext = AppContext.getInstance();

			JTextArea textArea = new JTextArea(readLog(appContext), 25, 80);
			textArea.setEditable(false);
			textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

			LinearLayoutWidget buttonPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
			buttonPanel.addStretch(10);
			buttonPanel.createButton("Close", this, 0);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setTitle(appContext.getCurrentProjectName());
			pack();
			setLocationRelativeTo(appContext.getFrame());
			setVisible(true);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** The project's history, with the lines not yet written; "" when it has none. */
	public static String readLog(AppContext appContext) throws Exception {

		appContext.getProject().getHistory().save();
		File file = new File(appContext.getProject().path, "history.txt");
		if (!file.isFile()) {
			return "";
		}
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}

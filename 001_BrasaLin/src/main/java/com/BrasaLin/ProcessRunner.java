package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.XtParadigmFileRec;
import com.BrasaLin.Echos.XtParadigmFileRecList;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A job handed to the host processing system for a file of one of its surveys: the first page names the survey and
 * checks it is open to this machine, the second lists its files; the job is written into the scratch directory and done.
 */
public abstract class ProcessRunner implements ActionListener {
	protected String filter;
	protected String label;
	protected String user;
	protected String scratch;
	protected int platform;
	protected ProjectInfo project;
	protected ParadigmSurvey survey = new ParadigmSurvey();
	protected ValidationPanel validationPanel;
	protected SurveyFileListWidget fileList;
	protected CardLayout cardLayout = new CardLayout();
	protected JPanel cardPanel = new JPanel(cardLayout);
	protected JLabel statusLabel = new JLabel(" ");
	protected JButton backButton;
	protected JButton nextButton;
	protected JButton runButton;
	protected JButton cancelButton;
	protected JDialog dialog;
	protected boolean done = false;

	/** Takes the files whose name ends with the filter; an empty user is the system's user, an empty scratch directory its temporary folder. */
	public ProcessRunner(String filter, String label, String user, String scratch, int platform, ProjectInfo project) {
		this.filter = filter;
		this.label = label;
		this.user = user.length() == 0 ? System.getProperty("user.name") : user;
		this.scratch = scratch.length() == 0 ? System.getProperty("java.io.tmpdir") : scratch;
		this.platform = platform;
		this.project = project;
		validationPanel = new ValidationPanel(survey);
		fileList = new SurveyFileListWidget();
		cardPanel.add(validationPanel, "0");
		cardPanel.add(fileList, "1");
	}

	/** The job's title. */
	protected abstract String title();

	/** Does the job on the chosen files once it is written into its folder. */
	protected abstract boolean run(ArrayList<String> paths, File jobFolder) throws Exception;

	/** Shows the pages until the job is run or given up; true when it ran. */
	public boolean execute() {
		try {
			if (label.length() == 0) {
				JOptionPane.showMessageDialog(null, "Open a project first.", title(), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			LinearLayoutWidget content = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 5, null);
			content.addComponent(cardPanel, 10);
			content.addComponent(statusLabel, 0);
			LinearLayoutWidget buttonPanel = content.createHorizontal(3, null, 0);
			buttonPanel.addStretch(10);
			backButton = buttonPanel.createButton("< Back", this, 0);
			nextButton = buttonPanel.createButton("Next >", this, 0);
			runButton = buttonPanel.createButton("Run", this, 0);
			cancelButton = buttonPanel.createButton("Cancel", this, 0);
			showPage(0);
			dialog = new JDialog(AppContext.getInstance().getFrame(), title() + ": " + label, true);
			dialog.setContentPane(content);
			dialog.setSize(650, 450);
			dialog.setLocationRelativeTo(AppContext.getInstance().getFrame());
			dialog.setVisible(true);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return done;
	}

	protected void showPage(int page) {
		cardLayout.show(cardPanel, Integer.toString(page));
		backButton.setEnabled(page == 1);
		nextButton.setEnabled(page == 0);
		runButton.setEnabled(page == 1);
	}

	/** Opens the named survey and lists its files, when the survey is named and open to this machine. */
	protected boolean next() {
		if (!validationPanel.isReady()) {
			return false;
		}
		validationPanel.initialize();
		if (survey.survey == null) {
			return false;
		}
		fileList.loadSurvey(survey.survey);
		return true;
	}

	/** The paths of the chosen file records whose name ends with the filter. */
	protected ArrayList<String> chosenFiles() {
		ArrayList<String> paths = new ArrayList<String>();
		survey.indices = fileList.getSelectedRowList();
		XtParadigmFileRecList records = survey.survey.getFileRecList();
		for (int row : survey.indices) {
			if (!fileList.getFileName(row).endsWith(filter)) {
				continue;
			}
			for (int i = 0; i < records.getCount(); i++) {
				XtParadigmFileRec record = records.get(i);
				if (record.getFileId() == fileList.getFileId(row)) {
					paths.add(record.getFileDescr().getFilePath());
				}
			}
		}
		return paths;
	}

	/** Writes the job (user, platform, project, survey, files) into its folder in the scratch directory, then does it; false without files. */
	protected boolean runJob(ArrayList<String> paths) throws Exception {
		if (paths.isEmpty()) {
			return false;
		}
		File jobFolder = new File(scratch, label);
		jobFolder.mkdirs();
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(jobFolder, "job.txt")))) {
			out.println("job\t" + title());
			out.println("user\t" + user);
			out.println("platform\t" + platform);
			out.println("project\t" + label);
			out.println("survey\t" + survey.name + "\t" + survey.description + "\t" + survey.index);
			for (String path : paths) {
				out.println("file\t" + path);
			}
		}
		return run(paths, jobFolder);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			statusLabel.setText(" ");
			if (e.getSource() == nextButton && next()) {
				showPage(1);
			}
			else if (e.getSource() == backButton) {
				showPage(0);
			}
			else if (e.getSource() == runButton) {
				done = runJob(chosenFiles());
				if (done) {
					dialog.dispose();
				}
				else {
					statusLabel.setText("Choose a file of the survey.");
				}
			}
			else if (e.getSource() == cancelButton) {
				validationPanel.dispose();
				dialog.dispose();
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}

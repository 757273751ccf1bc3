/*
 * Lists the folders in the projects directory in name order. Open passes the selected name to
 * AppContext.openProject. Create builds a NewProjectRequest holding the typed name, creates the
 * project, reloads the list and selects the new entry. The Create button follows the name field's
 * checkInput through the field's listener, and the check runs again on click.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The project list: opens a project of the projects directory, or creates a new one by name.
 */
public class ProjectComponent extends JPanel implements ActionListener, GenericObjectListener.Listener {
    public ProjectComponent() {
        super(new BorderLayout());
        try {
            add(new JScrollPane(projectList), BorderLayout.CENTER);
            JPanel buttons = new JPanel(new BorderLayout());
            buttons.add(openButton, BorderLayout.WEST);
            buttons.add(nameField, BorderLayout.CENTER);
            buttons.add(createButton, BorderLayout.EAST);
            add(buttons, BorderLayout.SOUTH);
            openButton.addActionListener(this);
            createButton.addActionListener(this);
            nameField.getListeners().addListener(this);
            // Create stays disabled until the name field's listener reports input that passes its
            // check.
            createButton.setEnabled(false);
            fillList();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected void fillList() {
        // Cleared first so that a reload after Create does not list any name twice.
        projects.clear();
        String[] names = new File(AppContext.getInstance().projectsDirectory()).list();
        // list() returns null when the directory is missing or unreadable; the list then stays
        // empty.
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (String name : names) {
            // The name is appended straight onto projectsDirectory(), so that string must end in a
            // separator for this check to find the folder; plain files are skipped.
            if (new File(AppContext.getInstance().projectsDirectory() + name).isDirectory()) {
                projects.addElement(name);
            }
        }
    }

    @Override
    public void handleGenericObjectListener(Object sender, Object arg) {
        createButton.setEnabled(nameField.checkInput());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            AppContext appContext = AppContext.getInstance();
            // With nothing selected, Open does nothing.
            if (event.getSource() == openButton && projectList.getSelectedValue() != null) {
                appContext.openProject(projectList.getSelectedValue());
            } else if (event.getSource() == createButton && nameField.checkInput()) {
                NewProjectRequest request = new NewProjectRequest();
                request.settings.string_put(AppContext.PROJECT_NAME, nameField.getInputText());
                appContext.createProject(request);
                // The list is reloaded so the new folder appears, then selected by name and
                // scrolled into view.
                fillList();
                projectList.setSelectedValue(nameField.getInputText(), true);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected final DefaultListModel<String> projects = new DefaultListModel<String>();
    protected final JList<String> projectList = new JList<String>(projects);
    protected final JButton openButton = new JButton("Open");
    protected final JButton createButton = new JButton("Create");
    protected final FileNameField nameField = new FileNameField(2);
}

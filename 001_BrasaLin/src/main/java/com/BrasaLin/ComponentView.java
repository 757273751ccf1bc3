/*
 * Builds a form with three input SEG-Y paths, an output path, two angles and a trace window, plus
 * one table tab per stage, and drives a SegyRotator from it. Every button press first reopens the
 * three files and reloads the output path and angles through prepare. Show then asks the rotator
 * to process a window of ensembles, and the AppConfig in stages pushes each stage's ensemble into
 * the matching tab's table model. Write hands the rotator's file writing to the application's task
 * runner, with the panel's progress bar. Errors are passed to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Rotates two horizontal component SEG-Y files into one: shows the traces of each stage (header file, first
 * and second component, rotated) and writes the rotated file.
 */
public class ComponentView extends JPanel implements ActionListener {
    public ComponentView() {
        super(new BorderLayout());
        try {
            // With no open project, the path fields start empty.
            String folder = AppContext.getInstance().hasProject() ? AppContext.getInstance().projectPath() : "";
            headerField.setText(folder);
            firstField.setText(folder);
            secondField.setText(folder);
            outputField.setText(folder);
            LinearLayoutWidget top = LinearLayoutWidget.vert(5, null);
            GridLayoutWidget grid = top.createGridLayoutWidget(3, 0);
            grid.addSimple(0, new JLabel("Header file"), headerField);
            grid.addSimple(1, new JLabel("First component"), firstField);
            grid.addSimple(2, new JLabel("Second component"), secondField);
            grid.addSimple(3, new JLabel("Output file"), outputField);
            grid.addSimple(4, new JLabel("Rotation angle (degrees)"), rotationField);
            grid.addSimple(5, new JLabel("Tilt angle (degrees)"), tiltField);
            grid.addSimple(6, new JLabel("First trace"), firstTraceField);
            grid.addSimple(7, new JLabel("Trace count"), countField);
            LinearLayoutWidget buttons = top.createHorizontal(3, null, 0);
            buttons.addStretch(10);
            showButton = buttons.createButton("Show", this, 0);
            writeButton = buttons.createButton("Write", this, 0);
            // Tab i and models[i] line up with STAGES[i], which is the stage index the rotator
            // passes to showEnsemble.
            for (int i = 0; i < STAGES.length; i++) {
                models[i] = new EnsembleTableModel();
                tabs.addTab(STAGES[i], new JScrollPane(new JTable(models[i])));
            }
            add(top, BorderLayout.NORTH);
            add(tabs, BorderLayout.CENTER);
            add(progressBar, BorderLayout.SOUTH);
            // The rotator gets an interactive sequence worker before any button can call it.
            rotator.sequenceWorker = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** Opens the three files and takes the angles and the output file from the fields. */
    protected void prepare() throws Exception {
        rotator.headerSegy.open(headerField.getText().trim());
        rotator.firstSegy.open(firstField.getText().trim());
        rotator.secondSegy.open(secondField.getText().trim());
        rotator.filePath = outputField.getText().trim();
        // The fields hold degrees, while the rotator gets radians; for example, 90 becomes about
        // 1.5708.
        rotator.rotationAngle = Math.toRadians(Tools_Widget.extractDouble(rotationField, 90, -360, 360));
        rotator.tiltAngle = Math.toRadians(Tools_Widget.extractDouble(tiltField, 0, -360, 360));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // prepare runs for both buttons, so each press reopens the files from the current
            // field texts before either action starts.
            prepare();
            if (event.getSource() == showButton) {
                int first = Tools_Widget.extractInteger(firstTraceField, 0, 0, Integer.MAX_VALUE);
                int count = Tools_Widget.extractInteger(countField, 10, 1, 100000);
                // The count is cut to the traces left after first: with 25 header traces, first 20
                // and count 10, count becomes 5.
                count = (int) Math.min(count, rotator.headerSegy.traceCount() - first);
                rotator.processEnsembles(stages, first, count);
            } else if (event.getSource() == writeButton) {
                // prepare has already run on the event thread, so only the writing runs as a task;
                // it reports to the panel's own progress bar, not to the task's monitor.
                AppContext.getInstance().runTask(new AbstractWorkerTask() {
                    @Override
                    public boolean run(IProgressMonitor monitor) {
                        return rotator.writeSegyFile(progressBar);
                    }
                });
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** Shows the traces of an ensemble, one row each: its header values and its sample count. */
    public static class EnsembleTableModel extends AbstractTableModel {
        public void setEnsemble(Ensemble ensemble) {
            this.ensemble = ensemble;
            // The structure is reported as changed, not just the data, because a new ensemble can
            // bring a different dictionary and so a different set of columns.
            fireTableStructureChanged();
        }

        @Override
        public int getRowCount() {
            return ensemble.traceCount();
        }

        @Override
        public int getColumnCount() {
            // There is one column per dictionary entry plus a final Samples column; with a 4-entry
            // dictionary, columns 0 to 3 show header values and column 4 the sample count.
            return ensemble.dictionary().size() + 1;
        }

        @Override
        public String getColumnName(int column) {
            if (column == ensemble.dictionary().size()) {
                return "Samples";
            }
            return ensemble.dictionary().getEntry(column).Table + " " + ensemble.dictionary().getEntry(column).Column;
        }

        @Override
        public Object getValueAt(int row, int column) {
            if (column == ensemble.dictionary().size()) {
                return ensemble.trace(row).data().length();
            }
            // Header values are looked up by the entry's Index field, not by the column position.
            return ensemble.trace(row).header().getString(ensemble.dictionary().getEntry(column).Index);
        }

        /**
         * The model starts with an empty ensemble so the tables can draw before Show is pressed.
         */
        protected Ensemble ensemble = new Ensemble();
    }

    protected static final String[] STAGES = { "Header", "First", "Second", "Rotated" };

    protected final SegyRotator rotator = new SegyRotator();
    protected final EnsembleTableModel[] models = new EnsembleTableModel[STAGES.length];
    /**
     * The base AppConfig behaviour runs first; the stage index reported by the rotator then picks
     * which tab's model receives the ensemble.
     */
    protected final AppConfig stages = new AppConfig(STAGES.length) {
        @Override
        public void showEnsemble(int stage, Ensemble ensemble) {
            super.showEnsemble(stage, ensemble);
            models[stage].setEnsemble(ensemble);
        }
    };
    protected final JTabbedPane tabs = new JTabbedPane();
    protected final JProgressBar progressBar = new JProgressBar(0, 100);
    protected final JTextField headerField = new JTextField(30);
    protected final JTextField firstField = new JTextField(30);
    protected final JTextField secondField = new JTextField(30);
    protected final JTextField outputField = new JTextField(30);
    /**
     * These default texts match the defaults the extract calls are given, so an untouched form
     * shows the values that are used.
     */
    protected final JTextField rotationField = new JTextField("90", 8);
    protected final JTextField tiltField = new JTextField("0", 8);
    protected final JTextField firstTraceField = new JTextField("0", 8);
    protected final JTextField countField = new JTextField("10", 8);
    protected JButton showButton;
    protected JButton writeButton;
}

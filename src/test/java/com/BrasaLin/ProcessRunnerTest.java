/*
 * Tests the survey file runners, which move through two pages: a parameter page that names the
 * survey, then a file list where a row is selected, after which runJob acts on the chosen files.
 * Setup builds a shared home, a project "runs" and a survey folder NorthL1, and sets a static
 * environment on EchosLibrary that is cleared after all tests. The static context and scratch
 * directory are shared by every test, and the first two tests both pass the label "runs", so their
 * job output goes into the same scratch subfolder.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.BrasaLin.Echos.EchosLibrary;
import com.BrasaLin.Echos.SessionRegistrar;
import com.BrasaLin.Echos.XtParadigmEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The process runners' pages and jobs on a stand-in survey, as they run once MainMenuBar has loaded the host library. */
class ProcessRunnerTest {
    static AppContext context;
    static String scratch;

    @BeforeAll
    static void start() throws Exception {
        // The home has to exist before create("runs") and the survey folder can be made under it.
        context = TestProjects.home();
        TestProjects.create("runs");
        ValidationPanelTest.survey("NorthL1", SessionRegistrar.getSystemName());
        scratch = Files.createTempDirectory("scratch").toString();
        // The environment is a static field, so it is set before any runner is built and reset in
        // unload so that later test classes do not inherit it.
        EchosLibrary.environment = new XtParadigmEnvironment();
    }

    @AfterAll
    static void unload() {
        EchosLibrary.environment = null;
    }

    /** Names the survey on the first page, goes on and chooses the row on the second. */
    static void choose(ProcessRunner runner, int row) {
        runner.validationPanel.paramPanel.nameField.setText("North");
        runner.validationPanel.paramPanel.descriptionField.setText("L1");
        // The file list is reached only through a successful next(); asserting it makes a refused
        // first page fail here rather than at the row selection below.
        assertTrue(runner.next());
        runner.fileList.fileTable.getTable().setRowSelectionInterval(row, row);
    }

    @Test
    void transferListsTheTypedFileRecordsAndCopiesTheChosenOneIntoTheProject() throws Exception {
        // Arguments as these tests use them: file filter "", job label "runs", user "ann", scratch
        // directory, platform 2 (read back as "platform\t2"), and the context.
        SurveyFileTransfer runner = new SurveyFileTransfer("", "runs", "ann", scratch, 2, context);
        choose(runner, 1);
        assertEquals(2, runner.fileList.table.row_count());
        assertEquals("picks.txt", runner.fileList.getFileName(1));
        assertEquals(2, runner.fileList.getRecordNumber(1));
        assertTrue(runner.runJob(runner.chosenFiles()));
        // Selecting row 1 is recorded in the survey as the single index 1.
        assertArrayEquals(new int[] { 1 }, runner.survey.indices);
        assertEquals("picks", Files.readString(new File(context.projectPath(), "picks.txt").toPath()));
        List<String> job = Files.readAllLines(new File(scratch, "runs/job.txt").toPath());
        assertTrue(job.contains("user\tann"));
        assertTrue(job.contains("platform\t2"));
        // The job names the file by its path in the survey folder, not by the copy in the project;
        // survey(...) is called again here to get that folder's path.
        assertTrue(job.contains("file\t" + new File(ValidationPanelTest.survey("NorthL1", SessionRegistrar.getSystemName()), "picks.txt").getPath()));
        // selectedRow follows the table's selection, so moving the selection back to row 0 after
        // the job updates it.
        runner.fileList.fileTable.getTable().setRowSelectionInterval(0, 0);
        assertEquals(0, runner.fileList.selectedRow);
    }

    @Test
    void processingPutsTheProjectsShotAndReceiverTablesBesideTheJob() throws Exception {
        SurveyFileProcessing runner = new SurveyFileProcessing("", "runs", "ann", scratch, -1, context);
        choose(runner, 0);
        assertTrue(runner.runJob(runner.chosenFiles()));
        assertTrue(new File(scratch, "runs/shots.bin").isFile());
        assertTrue(new File(scratch, "runs/receivers.bin").isFile());
    }

    @Test
    void anEmptyUserAndScratchDirectoryAreTheSystemUserAndTemporaryFolder() throws Exception {
        // The label is made from the scratch folder's name plus "-c", giving a subfolder name in
        // the system temporary folder that other runs are unlikely to reuse.
        String label = new File(scratch).getName() + "-c";
        SurveyFileJob runner = new SurveyFileJob("", label, "", "", -1, context);
        choose(runner, 0);
        assertTrue(runner.runJob(runner.chosenFiles()));
        File job = new File(System.getProperty("java.io.tmpdir"), label + "/job.txt");
        assertTrue(Files.readAllLines(job.toPath()).contains("user\t" + System.getProperty("user.name")));
        // The file is deleted before its folder because Files.delete fails on a directory that is
        // not empty.
        Files.delete(job.toPath());
        Files.delete(job.getParentFile().toPath());
    }

    @Test
    void aChosenFileOutsideTheFilterMakesNoJob() throws Exception {
        // The filter ".sgy" does not match row 1's picks.txt, so runJob returns false and no
        // "filtered" folder is created under scratch.
        SurveyFileJob runner = new SurveyFileJob(".sgy", "filtered", "ann", scratch, -1, context);
        choose(runner, 1);
        assertFalse(runner.runJob(runner.chosenFiles()));
        assertFalse(new File(scratch, "filtered").exists());
    }
}

/*
 * Checks the survey page against local survey folders, one per key under the home's `Echos`
 * folder. The key is the study name followed by the survey name, for example `NorthL1`. `survey`
 * writes the lines, file records, allowed machine names and data files. `page` builds a
 * `ValidationPanel` on a `ParadigmSurvey` with both names filled in. `isReady` needs both names
 * and a survey open to this machine, and `initialize` loads the survey into the context.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.BrasaLin.Echos.SessionRegistrar;
import com.BrasaLin.Echos.XtParadigmSurvey;
import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The survey page's checks on surveys of the host stand-in (folders under the home's Echos folder). */
class ValidationPanelTest {
    @BeforeAll
    static void home() throws Exception {
        // All surveys are written under one temporary home shared by this class, so each test uses
        // its own key.
        TestProjects.home();
    }

    /** Makes the stand-in survey of that key, open to the machine of that system name: three lines and three file records, one of type 0. */
    static File survey(String key, String systemName) throws Exception {
        // The key folder joins the study and survey names with nothing between them: study North
        // and survey L1 give `NorthL1`.
        File folder = new File(SharedApplicationData.singleton().homeDirectory(), "Echos/" + key);
        folder.mkdirs();
        Files.writeString(new File(folder, "lines.txt").toPath(), "101\tL1\t1\tshots\tfirst\n102\tL2\t2\tpicks\tsecond\n103\tL3\t1\tshots2\tthird\n");
        Files.writeString(new File(folder, "files.txt").toPath(), "1\t5\t24\tshots.sgy\tshots.sgy\n2\t0\t0\tnotes\tnotes.txt\n2\t7\t12\tpicks.txt\tpicks.txt\n");
        // `hosts.txt` lists the machine names the survey is open to.
        Files.writeString(new File(folder, "hosts.txt").toPath(), systemName + "\n");
        Files.writeString(new File(folder, "shots.sgy").toPath(), "0123456789");
        Files.writeString(new File(folder, "notes.txt").toPath(), "notes");
        Files.writeString(new File(folder, "picks.txt").toPath(), "picks");
        return folder;
    }

    static ValidationPanel page(ParadigmSurvey context, String study, String survey) {
        ValidationPanel page = new ValidationPanel(context);
        page.paramPanel.nameField.setText(study);
        page.paramPanel.descriptionField.setText(survey);
        return page;
    }

    @Test
    void aSurveyOpenToThisMachineIsReadyAndInitializeOpensIt() throws Exception {
        survey("NorthL1", SessionRegistrar.getSystemName());
        ParadigmSurvey context = new ParadigmSurvey();
        ValidationPanel page = page(context, "North", "L1");
        // The survey is open to this machine's system name, so the page is ready.
        assertTrue(page.isReady());
        page.initialize();
        // `initialize` copies the page's names into the context and opens the survey, which has 3
        // lines and 3 file records.
        assertEquals("North", context.name);
        assertEquals("L1", context.description);
        assertEquals(3, context.survey.getLineCount());
        assertEquals(3, context.survey.getFileRecList().getCount());
    }

    @Test
    void aSurveyWithoutBothNamesIsNotReady() {
        // An empty survey name alone keeps the page from being ready.
        assertFalse(page(new ParadigmSurvey(), "North", "").isReady());
    }

    @Test
    void aSurveyNotOpenToThisMachineIsNotReadyAndTheMessageNamesSurveyAndMachine() throws Exception {
        survey("SouthL1", "another-machine");
        ValidationPanel page = page(new ParadigmSurvey(), "South", "L1");
        assertFalse(page.isReady());
        // When the page is refused, the message carries both the survey key and this machine's
        // name.
        assertTrue(page.messageLabel.getText().contains("SouthL1"));
        assertTrue(page.messageLabel.getText().contains(SessionRegistrar.getSystemName()));
        // `verify` fails for a key that has no folder.
        assertFalse(XtParadigmSurvey.verify("WestL1", SessionRegistrar.getSystemName()));
    }

    @Test
    void initializeKeepsTheOpenSurveyUntilAFieldChanges() throws Exception {
        survey("EastL1", SessionRegistrar.getSystemName());
        ParadigmSurvey context = new ParadigmSurvey();
        ValidationPanel page = page(context, "East", "L1");
        page.initialize();
        XtParadigmSurvey opened = context.survey;
        // Indices are set after the first `initialize`, to see whether the next one keeps or drops
        // them.
        context.indices = new int[] { 0 };
        page.initialize();
        // Unchanged fields keep the same survey object, so the indices survive.
        assertSame(opened, context.survey);
        page.paramPanel.indexSpinner.setIntValue(1);
        page.initialize();
        // Changing the index spinner makes `initialize` open a new survey, take index 1 and drop
        // the indices.
        assertNotSame(opened, context.survey);
        assertEquals(1, context.index);
        assertEquals(null, context.indices);
    }
}

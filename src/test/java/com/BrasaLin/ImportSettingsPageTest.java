/*
 * Checks that the import settings page refuses a statics name that is too short, then writes a new
 * name, the mode and the factor into its survey object. The folder made first is the survey
 * selection the test expects to see afterwards.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ImportSettingsPageTest {
    @BeforeAll
    static void home() throws Exception {
        TestProjects.home();
    }

    /**
     * The survey is read from the page before any input, so the assertions show that this same
     * object is the one changed.
     */
    @Test
    void importSettingsPageWritesItsValuesIntoTheSurveyOnceTheNameIsNew() throws Exception {
        new File(SharedApplicationData.staticsProjectPath(), "Existing").mkdirs();
        SegyTabbedPane pages = new SegyTabbedPane();
        int index = pages.indexOfTab("Import settings");
        ImportSettingsPage page = (ImportSettingsPage) pages.getComponentAt(index);
        SegyDictionaryOwner survey = page.settings;
        pages.setSelectedIndex(index);
        page.staticsTable.setNameText("x");
        // The one-character name "x" must leave the page not ready before the valid values are
        // typed.
        assertFalse(page.isReady());
        page.staticsTable.setNameText("Imported");
        page.doubleField.setText("500");
        page.modeSelector.buttons[ShotKind.FFID.ordinal()].setSelected(true);
        // The survey is checked only after switching to tab 0, so leaving the page is the step
        // this test relies on to write the values.
        pages.setSelectedIndex(0);
        assertTrue(page.isReady());
        assertEquals("Imported", survey.statics);
        assertEquals("Existing", survey.selection);
        assertEquals(ShotKind.FFID, survey.mode);
        assertEquals(200.0f, survey.factor);
    }
}

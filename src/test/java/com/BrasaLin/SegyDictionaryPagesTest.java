/*
 * Builds a SegyTabbedPane and drives its dictionary page (tab 2) and entry page (tab 3) through
 * their widgets, checking each change on the pane's own Segy_Dictionary instance. The text typed
 * into a row's field is found in the entry after the remove click. The entry page's edits reach
 * its bound entry only once another tab is selected.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The SEG-Y tab's dictionary pages: an added entry shows, a row's remove button drops its entry, a page commits its rows into the entries it binds. */
class SegyDictionaryPagesTest {
    @Test
    void dictionaryPagesAddRemoveAndBindEntriesOfTheTabbedPanesDictionary() throws Exception {
        TestProjects.home();
        SegyTabbedPane pane = new SegyTabbedPane();
        Segy_Dictionary dictionary = pane.dictionary;
        dictionary.addEntry(Ensemble.ShotTable, "Elevation", DataType.Short, DataType.Double, 0, Segy_Dictionary.Modification.None, 1);
        pane.setSelectedIndex(2);
        SegyDictionaryPanel2 page = (SegyDictionaryPanel2) pane.getSelectedComponent();
        // The added shot entry shows as row 2, after the two shot entries already in the
        // dictionary.
        assertEquals("Elevation", page.rows.get(2).nameField.getText());
        page.rows.get(2).column3Field.setText("40");
        // Removing row 0 drops its entry, leaving Y and Elevation, and the offset typed into row 2
        // is now in the Elevation entry.
        page.rows.get(0).removeButton.doClick();
        assertEquals(Arrays.asList("Y", "Elevation"), dictionary.columns(Ensemble.ShotTable));
        assertEquals(40, dictionary.getEntry(Ensemble.ShotTable, "Elevation").ByteOffset);
        assertEquals("Elevation", page.rows.get(1).nameField.getText());
        // The rows shift up by one, so Elevation moves to row 1 and row 2's remove button is
        // disabled.
        assertFalse(page.rows.get(2).removeButton.isEnabled());

        pane.setSelectedIndex(3);
        SegyEntryPanel entries = (SegyEntryPanel) pane.getSelectedComponent();
        Segy_Dictionary.Entry bound = entries.validEntry.entry;
        // The entry page's valid entry is the same object as the trace table entry of that column,
        // so edits on the page change the dictionary directly.
        assertSame(bound, dictionary.getEntry(Ensemble.TraceTable, bound.Column));
        assertFalse(bound.Valid);
        entries.validEntry.cell1.setSelected(true);
        entries.validEntry.cell2.setText("114");
        // Going back to tab 2 commits the checkbox and the offset 114 into the bound entry.
        pane.setSelectedIndex(2);
        assertTrue(bound.Valid);
        assertEquals(114, bound.ByteOffset);
    }
}

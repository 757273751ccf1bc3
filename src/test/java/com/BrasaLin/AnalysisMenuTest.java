/*
 * Builds one shared "grid" project with a receiver table. One test checks that the grid settings
 * are saved in the project's settings and sized into its velocity grid; the other checks the
 * analysis menu's contents when no main window is present.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The grid settings the analysis menu asks for: kept with the project and used for its velocity grid. */
class AnalysisMenuTest {
    static AppContext context;

    @BeforeAll
    static void project() throws Exception {
        TestProjects.home();
        context = TestProjects.create("grid");
        Table_Abstract receivers = context.receiverTable();
        receivers.column_append("X", DataType.Double);
        receivers.column_append("Y", DataType.Double);
        receivers.row_increment();
        // The first row_increment adds a receiver with no values set. The index returned by the
        // second one gets X = 1000 in column 0.
        receivers.putDouble(receivers.row_increment(), 0, 1000);
    }

    @Test
    void gridSettingsAreKeptWithTheProjectAndSetTheVelocityGridCellSize() {
        GridSettings settings = new GridSettings();
        settings.replacementVelocity = 3000;
        settings.cellSize = 50;
        settings.minValue = 10;
        settings.maxValue = 15000;
        // The settings are stored before the project is reopened, and the assertions read them
        // back after the reopen.
        context.setGridSettings(settings);
        context.openProject("grid");

        // The expected strings are the values' Double.toString forms; key offset 1 holds
        // replacementVelocity and offset 4 holds maxValue.
        assertEquals("3000.0", context.getProject().settings.string_get(AppContext.GRID_SETTING + 1, ""));
        assertEquals("15000.0", context.getProject().settings.string_get(AppContext.GRID_SETTING + 4, ""));
        assertEquals(50, context.getVelocityGrid().inlineBinSize(), 1e-9);
        // 21 inline nodes matches a span of 1000 with 50 per cell: 1000 / 50 + 1.
        assertEquals(21, context.getVelocityGrid().numInline());
    }

    @Test
    void withoutTheMainWindowTheMenuHasNoItem() {
        JMenuBar bar = new JMenuBar();
        new AnalysisMenu(bar);
        // The menu itself is still added to the bar; only its items are left out.
        assertEquals(1, bar.getMenuCount());
        assertEquals(0, bar.getMenu(0).getItemCount());
    }
}

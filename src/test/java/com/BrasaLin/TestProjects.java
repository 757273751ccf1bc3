package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.nio.file.Files;

/** Set-up shared by the tests: a temporary home, new projects in it, column values and a progress monitor that shows nothing. */
final class TestProjects {
    /** Points the program's home at a new temporary folder. */
    static AppContext home() throws Exception {
        System.setProperty("brasalin.home", Files.createTempDirectory("home").toString());
        return AppContext.getInstance();
    }

    /** Creates the project of that name and opens it. */
    static AppContext create(String name) {
        NewProjectRequest request = new NewProjectRequest();
        request.settings.string_put(AppContext.PROJECT_NAME, name);
        AppContext context = AppContext.getInstance();
        context.createProject(request);
        return context;
    }

    /** The value of the named column in the row. */
    static double value(Table_Abstract table, int row, String column) {
        return table.getDouble(row, table.column_indexOfColumn(column));
    }

    static final IProgressMonitor MONITOR = new IProgressMonitor() {
        public void setPercentDone(double percent) {
        }

        public void setMessage_Level1(String message) {
        }

        public void setMessage_Level2(String message) {
        }

        public void setDescription(String description) {
        }
    };
}

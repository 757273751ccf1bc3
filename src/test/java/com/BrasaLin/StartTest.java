/*
 * Checks two pieces of desktop plumbing. First, the project menu's first item opens the project
 * list in a `ContentFrame` on the desktop that the shared `ComponentManager` holds, and
 * `WindowMenu` gets one entry for that frame; an unknown component name opens nothing, and
 * `closeAllComponents` empties both. Second, `TaskOwner` runs submitted tasks and records how each
 * ended: finishing with a `true` return, returning `false`, or throwing.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest {
    @BeforeAll
    static void home() throws Exception {
        // The program home is set to a new temporary folder once, before any test here runs.
        TestProjects.home();
    }

    @Test
    void projectMenuOpensTheProjectListInAFrameAndTheWindowMenuListsIt() throws Exception {
        JDesktopPane desktop = new JDesktopPane();
        WindowMenu windowMenu = new WindowMenu(desktop);
        ComponentManager manager = new ComponentManager(desktop, windowMenu);
        // The menu click puts its frame on this desktop, which it can only reach through the
        // shared component manager, so the manager must be registered before the menu is clicked.
        SharedApplicationData.singleton().setComponentManager(manager);
        JMenuBar bar = new JMenuBar();
        new ProjectMenu(bar);
        ((JMenuItem) bar.getMenu(0).getMenuComponent(0)).doClick();

        JInternalFrame[] frames = desktop.getAllFrames();
        assertEquals(1, frames.length);
        assertTrue(((ContentFrame) frames[0]).getContent() instanceof ProjectComponent);
        // A non-null parent shows that the content component was actually placed inside the frame,
        // not just stored on it.
        assertTrue(((ContentFrame) frames[0]).getContent().getParent() != null);
        assertEquals(1, windowMenu.getItemCount());

        // A class name that does not exist opens no frame: the count stays at one.
        manager.showComponent("com.BrasaLin.NoSuchComponent", "", "", true);
        assertEquals(1, desktop.getAllFrames().length);
        // Closing all components removes the frames and also their entries in the window menu, so
        // both counts drop to zero.
        manager.closeAllComponents();
        assertEquals(0, desktop.getAllFrames().length);
        assertEquals(0, windowMenu.getItemCount());
    }

    @Test
    void taskRunnerReportsProgressSuccessAndFailure() throws Exception {
        TaskOwner runner = new TaskOwner();
        AbstractWorkerTask halfway = new AbstractWorkerTask() {
            // The task reads its own percent back through `getPercentDone`, so it returns `true`
            // only if the monitor handed to `run` writes into the task itself.
            public boolean run(IProgressMonitor monitor) {
                monitor.setPercentDone(50);
                monitor.setMessage_Level1("half");
                return getPercentDone() == 50;
            }
        };
        // `get()` blocks until the task has finished, so its state can be checked right after.
        runner.submit(halfway).get();
        assertEquals(TaskState.FinishedSuccess, halfway.state);
        // After a successful run, the percent reads 100 rather than the 50 the task set, while the
        // last level-1 message is kept as the status message.
        assertEquals(100, halfway.getPercentDone());
        assertEquals("half", halfway.getStatusMessage());

        AbstractWorkerTask refused = new AbstractWorkerTask() {
            public boolean run(IProgressMonitor monitor) {
                failureReason = "no data";
                return false;
            }
        };
        AbstractWorkerTask thrown = new AbstractWorkerTask() {
            public boolean run(IProgressMonitor monitor) {
                throw new IllegalStateException("broken");
            }
        };
        runner.submit(refused);
        // Only the second future is waited on, so the checks on `refused` depend on tasks
        // finishing in the order they were submitted.
        runner.submit(thrown).get();
        assertEquals(TaskState.FinishedFailure, refused.state);
        assertTrue(refused.getFailed());
        assertEquals("no data", refused.getFailureReason());
        assertEquals(TaskState.FinishedFailure, thrown.state);
        // An exception thrown inside `run` counts as a failure, and its message becomes the
        // failure reason.
        assertEquals("broken", thrown.getFailureReason());
        // A failed task is not moved to 100 percent the way a successful one is.
        assertFalse(thrown.getPercentDone() == 100);
    }
}

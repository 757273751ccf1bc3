/*
 * Creates the application window and wires its shared parts into the application. The constructor
 * lays out the desktop, toolbar and progress bar and registers the component manager and the frame
 * itself, then buildMenus() fills the menu bar. main() runs both on the Swing event thread and
 * only then shows the frame and applies the stored font size.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.BorderLayout;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * The main window: a desktop that shows each component in a ContentFrame, and the menu bar
 * that carries every menu of the program.
 */
public class ParentFrame extends JFrame {
    public ParentFrame() {
        super();
        // If a step fails, the exception is reported and the later steps, including registering
        // this frame, are skipped.
        try {
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            setSize(1200, 850);
            getContentPane().add(desktop, BorderLayout.CENTER);
            getContentPane().add(new ToolPanel(toolbar), BorderLayout.NORTH);
            setJMenuBar(menuBar);
            getContentPane().add(AppContext.getInstance().getTaskOwner().getProgressBar(), BorderLayout.SOUTH);
            SharedApplicationData.singleton().setComponentManager(componentManager);
            AppContext.getInstance().setFrame(this);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** Puts every menu of the program on the bar, each built with the bar. */
    public void buildMenus() {
        new MainMenuBar(menuBar);
        new MenuBarBuilder(menuBar);
        new MenuBarBuilder2(menuBar);
        new ProjectMenu(menuBar);
        new AnalysisMenu(menuBar);
        new ComponentMenu(menuBar);
        new ComponentMenu2(menuBar);
        new ConvWaveMenu(menuBar);
        new DataExportMenu(menuBar);
        new ToolMenu(menuBar);
        new ToolsMenu(menuBar);
        new ToolsMenu2(menuBar);
        // Added after all the builders, so the window menu is last on the bar.
        menuBar.add(windowMenu);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ParentFrame frame = new ParentFrame();
                frame.buildMenus();
                frame.setVisible(true);
                PreferencesDialog.applyFontSize(frame, SharedApplicationData.singleton().getParameterTree());
            }
        });
    }

    /**
     * Field initializers run in this order before the constructor body: the window menu needs the
     * desktop, and the component manager needs both, so reordering these lines changes what they
     * receive.
     */
    protected final JDesktopPane desktop = new JDesktopPane();
    protected final JMenuBar menuBar = new JMenuBar();
    protected final WindowMenu windowMenu = new WindowMenu(desktop);
    protected final ToolbarPanel toolbar = new ToolbarPanel(this);
    protected final ComponentManager componentManager = new ComponentManager(desktop, windowMenu);
}

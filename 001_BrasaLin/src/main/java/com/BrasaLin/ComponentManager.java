/*
 * Opens Swing components in internal frames on a desktop pane and closes them one at a time or in
 * groups, counted from the selected frame. A component is either built by reflection from a class
 * name or passed in ready-made. show wraps it in a ContentFrame, adds it to the desktop and to
 * frames, and refreshes the window menu. frames keeps opening order, which the left and right
 * closing methods treat as positions. locked holds frames made unclosable until
 * unlockAllComponents. A listener on each frame removes it from both lists and refreshes the menu
 * when it closes.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The component manager: builds components by class name and shows each in a ContentFrame on the
 * desktop; the Window menu lists the open frames.
 */
public class ComponentManager implements IComponentManager {
    public ComponentManager(JDesktopPane desktop, WindowMenu windowMenu) {
        this.desktop = desktop;
        this.windowMenu = windowMenu;
    }

    @Override
    public void showComponent(String psView, String psGrupo, String psIcono, boolean pbClosable) {
        // open returns null when the class cannot be built, and that error is already reported, so
        // there is no frame to make closable.
        ContentFrame frame = open(psView, psGrupo);
        if (frame != null) {
            frame.setClosable(pbClosable);
        }
    }

    @Override
    public void showComponent(JComponent comp, String psGrupo, String psIcono) {
        show(comp, psGrupo);
    }

    @Override
    public JComponent showAndLockComponent(String psFXML, String psGrupo, String psIcono) {
        ContentFrame frame = open(psFXML, psGrupo);
        if (frame == null) {
            return null;
        }
        frame.setClosable(false);
        // The frame stays in locked until unlockAllComponents runs or until it closes, when its
        // listener removes it.
        locked.add(frame);
        return frame.getContent();
    }

    @Override
    public void unlockAllComponents() {
        for (ContentFrame frame : locked) {
            frame.setClosable(true);
        }
        locked.clear();
    }

    @Override
    public void closeSelectedComponent() {
        // indexOf gives -1 when no frame is selected, and close then does nothing.
        close(frames.indexOf(desktop.getSelectedFrame()), 0);
    }

    @Override
    public void closeAllComponents() {
        // The loop walks a copy because each closed frame's listener removes that frame from
        // frames while the loop runs.
        for (ContentFrame frame : new ArrayList<ContentFrame>(frames)) {
            frame.dispose();
        }
    }

    @Override
    public void closeLeftSelectedComponent() {
        close(frames.indexOf(desktop.getSelectedFrame()), -1);
    }

    @Override
    public void closeRightSelectedComponent() {
        close(frames.indexOf(desktop.getSelectedFrame()), 1);
    }

    @Override
    public void closeAllLeftComponents() {
        int selected = frames.indexOf(desktop.getSelectedFrame());
        // The loop walks downward so that frames the close listener removes never shift the
        // indices still to visit; with no selection, selected is -1 and the loop does not run.
        for (int i = selected - 1; i >= 0; i--) {
            frames.get(i).dispose();
        }
    }

    @Override
    public void closeAllRightComponents() {
        int selected = frames.indexOf(desktop.getSelectedFrame());
        if (selected < 0) {
            return;
        }
        // This loop also runs downward from the end, so each removal leaves the lower indices
        // where they were.
        for (int i = frames.size() - 1; i > selected; i--) {
            frames.get(i).dispose();
        }
    }

    /** Closes the frame beside the selected one at the given step (0: the selected one). */
    protected void close(int selected, int step) {
        // Example: selected 2 with step -1 closes index 1; selected 0 with step -1 gives -1 and
        // closes nothing.
        int index = selected + step;
        if (selected >= 0 && index >= 0 && index < frames.size()) {
            frames.get(index).dispose();
        }
    }

    /** Builds the component of the named class and shows it. */
    protected ContentFrame open(String className, String title) {
        try {
            // The class needs a no-argument constructor and must produce a JComponent; any failure
            // is reported and the method returns null.
            JComponent comp = (JComponent) Class.forName(className).getDeclaredConstructor().newInstance();
            return show(comp, title);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }

    protected ContentFrame show(JComponent comp, String title) {
        final ContentFrame frame = new ContentFrame(comp, title);
        frame.getContentPane().add(comp, BorderLayout.CENTER);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent event) {
                frames.remove(frame);
                locked.remove(frame);
                windowMenu.update(frames);
            }
        });
        frames.add(frame);
        desktop.add(frame);
        // Frames cascade by 24 pixels and the pattern restarts every ten: the third open frame
        // goes to (72, 72) and the tenth back to (0, 0).
        frame.setLocation(24 * (frames.size() % 10), 24 * (frames.size() % 10));
        frame.setVisible(true);
        try {
            // Selection can be refused; a failure is reported, but the frame stays open and
            // listed.
            frame.setSelected(true);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        windowMenu.update(frames);
        return frame;
    }

    protected final JDesktopPane desktop;
    protected final WindowMenu windowMenu;
    protected final ArrayList<ContentFrame> frames = new ArrayList<ContentFrame>();
    protected final ArrayList<ContentFrame> locked = new ArrayList<ContentFrame>();
}

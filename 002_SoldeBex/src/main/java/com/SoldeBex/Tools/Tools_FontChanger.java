package com.SoldeBex.Tools;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

public class Tools_FontChanger
{
    // grows (or shrinks, for a negative delta) the component's font by delta points
    public static void changeSizeOfFont(Component c, int delta)
    {
        try {
            Font font = c.getFont();
            if (font != null)
                c.setFont(font.deriveFont((float) Math.max(1, font.getSize() + delta)));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // as above, and through all child components when recursive; skip (may be null) and its children
    // are left as they are. Children go first so one that inherits its parent's font is changed once.
    public static void changeSizeOfFont(Component c, int delta, Component skip, boolean recursive)
    {
        try {
            if (c == skip)
                return;
            if (recursive && c instanceof Container) {
                for (Component child : ((Container) c).getComponents())
                    changeSizeOfFont(child, delta, skip, true);
            }
            changeSizeOfFont(c, delta);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}

/*
 * Drives the registration dialog without showing it. It reads the dialog's private text fields and
 * OK button by reflection, fills in the fields and calls the button's mouse listeners by hand. It
 * then checks each field's background and the cookie's values. A one-letter contact name turns its
 * field pink, the company field stays white, and the cookie's company and contact names stay
 * empty.
 */
package com.SoldeBex.Application;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class RegistrationDlgTest
{
    /**
     * Reads a private field of the dialog by reflection. The name must match a field declared in
     * RegistrationDlg exactly, or getDeclaredField throws NoSuchFieldException and the test fails.
     */
    private static Object field(RegistrationDlg dlg, String name) throws Exception
    {
        Field f = RegistrationDlg.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(dlg);
    }

    @Test
    void okMarksAShortNameAndSavesNothing() throws Exception
    {
        InfoCookie cookie = new InfoCookie();
        RegistrationDlg dlg = new RegistrationDlg(cookie);
        ((JTextField) field(dlg, "m_txtCompanyName")).setText("Acme Seismic");
        ((JTextField) field(dlg, "m_txtContactName")).setText("J");
        ((JTextField) field(dlg, "m_txtEmailAddress")).setText("jo@example.org");
        ((JTextField) field(dlg, "m_txtPhone")).setText("555 0100 200");
        ((JTextField) field(dlg, "m_txtAddress1")).setText("1 Main Street, Springfield");

        JButton ok = (JButton) field(dlg, "m_btnOK");
        // Builds one click at (1, 1) with no modifiers. Each listener is called directly, so the
        // OK handler runs on the test thread with no visible window and no event queue.
        MouseEvent click = new MouseEvent(ok, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
        for (MouseListener l : ok.getMouseListeners())
            l.mouseClicked(click);

        // The company name passes and the one-character contact name is marked pink. The cookie's
        // names stay empty, so nothing was stored while a field failed.
        assertEquals(Color.white, ((JTextField) field(dlg, "m_txtCompanyName")).getBackground());
        assertEquals(Color.pink, ((JTextField) field(dlg, "m_txtContactName")).getBackground());
        assertEquals("", cookie.CompanyName);
        assertEquals("", cookie.ContactName);
    }
}

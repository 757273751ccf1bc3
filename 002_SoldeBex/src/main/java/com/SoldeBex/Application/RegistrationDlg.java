/*
 * Builds a Swing panel that collects registration details and copies them into the InfoCookie
 * given to the constructor. The details are contact, company, email, phone, three address lines
 * and one checkbox. All texts, the resource name, the address separator and the validation
 * patterns come from the STRINGS table, filled once at class load by decodeString. OK runs
 * checkFieldStatus, which tints each text field through setFieldStatus and then reads the result
 * back from the field backgrounds; when Environment.a is 0, a failed check keeps the dialog open,
 * and a passed one calls saveToCookie before the enclosing window is hidden. Cancel ends the
 * process, and the EULA button opens a bundled resource with the desktop's default handler.
 */
package com.SoldeBex.Application;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Window;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

/**
 * The panel must sit inside a Window, because OK looks up its window ancestor to hide it. It
 * writes straight into the InfoCookie it was given rather than returning a new one.
 */
public class RegistrationDlg extends javax.swing.JPanel
{
	/**
	 * Caller-owned record that saveToCookie fills in; if the constructor received null, the write
	 * throws, the OK handler records the exception and the window stays visible.
	 */
	private InfoCookie m_ic = null;

	/**
	 * Indexed table: 0 is the EULA resource, 1 joins address lines, 2 to 13 are widget texts, 14
	 * is the phone strip pattern, 15 the address pattern and 16 the phone pattern, so it needs at
	 * least 17 entries.
	 */
	private static final String[] STRINGS;

	static
	{
		// UI texts and patterns are stored XOR-obfuscated and decoded once at class load
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		// Sized to the input so that each decoded text keeps the index of its encoded source,
		// which the widget code relies on.
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			STRINGS[i] = decodeString(encoded[i]);
	}

	/**
	 * XORs each char with a key picked by its position modulo 5 from the cycle 62, 58, 2, 64, 33,
	 * so position 7 uses key 2 and position 10 starts the cycle again with 62. The same call
	 * applied twice returns the input, and interning makes equal results share one instance.
	 */
	private static String decodeString(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 62; break;
				case 1: key = 58; break;
				case 2: key = 2; break;
				case 3: key = 64; break;
				default: key = 33; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Widgets are built before the cookie is stored, which is harmless because no listener can
	 * fire until the constructor has returned and the panel is shown.
	 */
	public RegistrationDlg(InfoCookie ic)
	{
		initComponents();

		m_ic = ic;
	}

	/**
	 * Creates every widget, sets its text from STRINGS and binds the three buttons to mouse-click
	 * handlers rather than action events, then lays everything out with GroupLayout. Renumbering
	 * STRINGS means updating every index used here.
	 */
	@SuppressWarnings("unchecked")
    private void initComponents()
    {

        m_btnCancel = new javax.swing.JButton();
        m_btnOK = new javax.swing.JButton();
        jLabel17 = new javax.swing.JLabel();
        m_txtContactName = new javax.swing.JTextField();
        jLabel18 = new javax.swing.JLabel();
        m_txtEmailAddress = new javax.swing.JTextField();
        jLabel19 = new javax.swing.JLabel();
        m_txtPhone = new javax.swing.JTextField();
        jLabel20 = new javax.swing.JLabel();
        m_txtCompanyName = new javax.swing.JTextField();
        m_txtAddress1 = new javax.swing.JTextField();
        jLabel21 = new javax.swing.JLabel();
        m_txtAddress2 = new javax.swing.JTextField();
        m_txtAddress3 = new javax.swing.JTextField();
        jLabel22 = new javax.swing.JLabel();
        m_chkUseFlatironsRefraction = new javax.swing.JCheckBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPane1 = new javax.swing.JTextPane();
        jLabel1 = new javax.swing.JLabel();
        m_btnEULA = new javax.swing.JButton();

        m_btnCancel.setText(STRINGS[13]);
        m_btnCancel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                m_btnCancelMouseClicked(evt);
            }
        });

        m_btnOK.setText(STRINGS[12]);
        m_btnOK.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                m_btnOKMouseClicked(evt);
            }
        });

        jLabel17.setText(STRINGS[5]);

        jLabel18.setText(STRINGS[8]);

        jLabel19.setText(STRINGS[9]);

        jLabel20.setText(STRINGS[3]);

        jLabel21.setText(STRINGS[10]);

        jLabel22.setText(STRINGS[7]);

        m_chkUseFlatironsRefraction.setText(STRINGS[4]);

        jTextPane1.setText(STRINGS[6]);
        jScrollPane1.setViewportView(jTextPane1);

        // Draws this label's text in red (RGB 250, 25, 14).
        jLabel1.setForeground(new java.awt.Color(250, 25, 14));
        jLabel1.setText(STRINGS[2]);

        m_btnEULA.setText(STRINGS[11]);
        m_btnEULA.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                m_btnEULAMouseClicked(evt);
            }
        });

        // Puts one column between the container gaps. The scroll pane, address lines and message
        // label span the full width, with the message label preferring 533 px. Name and email sit
        // beside company and phone, and the email field is fixed at 243 px. The EULA button is
        // pushed left by a stretchable gap, with OK and Cancel on the right.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel21)
                            .addComponent(jLabel22)
                            .addComponent(m_chkUseFlatironsRefraction))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(m_btnEULA)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(m_btnOK)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_btnCancel))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(m_txtContactName, GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel18, GroupLayout.Alignment.LEADING)
                                .addComponent(m_txtEmailAddress, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 243, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jLabel17))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel19)
                                    .addComponent(jLabel20))
                                .addGap(134, 134, 134))
                            .addComponent(m_txtCompanyName)
                            .addComponent(m_txtPhone, GroupLayout.Alignment.TRAILING)))
                    .addComponent(m_txtAddress1)
                    .addComponent(m_txtAddress2)
                    .addComponent(m_txtAddress3, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // Stacks the rows top to bottom, with the scroll pane fixed at 72 px high and the message
        // label preferring 24 px but free to grow. The three buttons share a baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel17)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_txtContactName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel20)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_txtCompanyName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel18)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_txtEmailAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel19)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_txtPhone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel21)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_txtAddress1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_txtAddress2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_txtAddress3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel22)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_chkUseFlatironsRefraction)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(m_btnCancel)
                    .addComponent(m_btnOK)
                    .addComponent(m_btnEULA))
                .addContainerGap())
        );
    }

    /**
     * Terminates the whole JVM with exit status 2 instead of only closing the dialog, so nothing
     * after the dialog runs.
     */
    private void m_btnCancelMouseClicked(java.awt.event.MouseEvent evt)
    {
    	System.exit(2);
    }

    /**
     * Validation always runs so the field colours update. When Environment.a is 0, a failure
     * returns and leaves the window visible, and a pass saves before hiding. Otherwise the window
     * is hidden without saving. A null window ancestor or a failing save is caught and passed to
     * ExceptionMonitor, and the window stays shown.
     */
    private void m_btnOKMouseClicked(java.awt.event.MouseEvent evt)
    {
    	try
		{

	    	Boolean bDoTheDeed = checkFieldStatus();
	    	if (Environment.a == 0)
	    	{
	    		if (bDoTheDeed) saveToCookie();
	    		else return;
	    	}

	    	Window w = SwingUtilities.getWindowAncestor(this);
	    	w.setVisible(false);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
    }

    /**
     * Does nothing where Desktop is unsupported. The resource named by STRINGS[0] is copied to a
     * temporary file and opened only when that copy is non-null. Failures, such as no handler for
     * the file type, go to ExceptionMonitor.
     */
    private void m_btnEULAMouseClicked(java.awt.event.MouseEvent evt)
    {
    	if (Desktop.isDesktopSupported())
    	{
    		try
    		{
    			File f = Tools_FileSystem.createTempFileFromResource(STRINGS[0]);
    			if (f != null) { Desktop.getDesktop().open(f);}
    		}
    		catch (Exception e)
    		{
    			ExceptionMonitor.add(e);
    		}
    	}
    }

    /**
     * The three address lines are joined with STRINGS[1] between each pair, so a blank middle line
     * still leaves both separators in place. The checkbox state is copied as a boolean.
     */
    private void saveToCookie() throws Exception
    {
		m_ic.Address 				= m_txtAddress1.getText() + STRINGS[1] + m_txtAddress2.getText() + STRINGS[1] + m_txtAddress3.getText();
		m_ic.CompanyName			= m_txtCompanyName.getText();
		m_ic.ContactName			= m_txtContactName.getText();
		m_ic.EmailAddress			= m_txtEmailAddress.getText();
		m_ic.Phone					= m_txtPhone.getText();
		m_ic.UseFlatirons			= m_chkUseFlatironsRefraction.isSelected();
    }

    /**
     * Each field is tested in the order empty, too short, pattern. Company and contact need at
     * least 2 chars and email at least 5. The pass or fail result is stored as the field's
     * background colour and read back at the end.
     */
    private Boolean checkFieldStatus()
    {
    	if (Environment.a == 0) if (m_txtCompanyName.getText().isEmpty()) setFieldStatus(m_txtCompanyName, false); else if (m_txtCompanyName.getText().length() < 2) setFieldStatus(m_txtCompanyName, false); else setFieldStatus(m_txtCompanyName, true);
    	if (Environment.a != 0) setFieldStatus(m_txtCompanyName, true);

    	if (Environment.a == 0) if (m_txtContactName.getText().isEmpty()) setFieldStatus(m_txtContactName, false); else if (m_txtContactName.getText().length() < 2) setFieldStatus(m_txtContactName, false); else setFieldStatus(m_txtContactName, true);
    	if (Environment.a != 0) setFieldStatus(m_txtContactName, true);

    	if (Environment.a == 0) if (m_txtEmailAddress.getText().isEmpty()) setFieldStatus(m_txtEmailAddress, false); else if (m_txtEmailAddress.getText().length() < 5) setFieldStatus(m_txtEmailAddress, false); else if (!m_txtEmailAddress.getText().contains("")) setFieldStatus(m_txtEmailAddress, false); else setFieldStatus(m_txtEmailAddress, true);
    	if (Environment.a != 0) setFieldStatus(m_txtEmailAddress, true);

    	// Characters matching the STRINGS[14] regex are removed first, so the length and pattern
    	// checks see only what remains. For example, if the remaining part is 5 chars long it
    	// fails before the pattern is tried. STRINGS[16] must match the whole cleaned string, not
    	// just part of it.
    	String cleaned = m_txtPhone.getText().replaceAll(STRINGS[14], "");
    	if (cleaned.isEmpty()) setFieldStatus(m_txtPhone, false); else if (cleaned.length() < 6) setFieldStatus(m_txtPhone, false); else if (!cleaned.matches(STRINGS[16])) setFieldStatus(m_txtPhone, false); else setFieldStatus(m_txtPhone, true);

    	// The three lines are joined without separators, so the 16-char minimum and the
    	// STRINGS[15] full-string match apply to their combined text, and all three fields share
    	// one status.
    	String full_address = m_txtAddress1.getText() + m_txtAddress2.getText() + m_txtAddress3.getText();
    	if (full_address.isEmpty()) { setFieldStatus(m_txtAddress1, false); setFieldStatus(m_txtAddress2, false); setFieldStatus(m_txtAddress3, false); }
    	else if (full_address.length() < 16) { setFieldStatus(m_txtAddress1, false); setFieldStatus(m_txtAddress2, false); setFieldStatus(m_txtAddress3, false); }
    	else if (!full_address.matches(STRINGS[15])) { setFieldStatus(m_txtAddress1, false); setFieldStatus(m_txtAddress2, false); setFieldStatus(m_txtAddress3, false); }
    	else { setFieldStatus(m_txtAddress1, true); setFieldStatus(m_txtAddress2, true); setFieldStatus(m_txtAddress3, true); }

    	// Compares colours by identity, which works because setFieldStatus passes this same
    	// BAD_INPUT_COLOR instance to setBackground. Only the first address field is read because
    	// all three always receive the same status.
    	if (m_txtCompanyName.getBackground() == BAD_INPUT_COLOR) return false;
    	if (m_txtContactName.getBackground() == BAD_INPUT_COLOR) return false;
    	if (m_txtEmailAddress.getBackground() == BAD_INPUT_COLOR) return false;
    	if (m_txtPhone.getBackground() == BAD_INPUT_COLOR) return false;
    	if (m_txtAddress1.getBackground() == BAD_INPUT_COLOR) return false;

    	return true;
    }

    /**
     * Must remain the one instance both set and compared by reference; an equal but distinct Color
     * would make checkFieldStatus treat a failed field as passing.
     */
    private final Color BAD_INPUT_COLOR = Color.pink;
    /**
     * A null field is ignored, and a null status would throw on unboxing. The background changes
     * only when Environment.a is 0: pink for false, white for true.
     */
    private void setFieldStatus(JTextField tf, Boolean b)
    {
    	if (tf == null) return;

    	Color c = Color.white;
    	if (Environment.a == 0) { if (!b) c = BAD_INPUT_COLOR; tf.setBackground(c); }
    }

    /**
     * Widget fields are assigned only in initComponents, so they are null until the constructor's
     * first call has run.
     */
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextPane jTextPane1;
    private javax.swing.JButton m_btnCancel;
    private javax.swing.JButton m_btnEULA;
    private javax.swing.JButton m_btnOK;
    private javax.swing.JCheckBox m_chkUseFlatironsRefraction;
    private javax.swing.JTextField m_txtAddress1;
    private javax.swing.JTextField m_txtAddress2;
    private javax.swing.JTextField m_txtAddress3;
    private javax.swing.JTextField m_txtCompanyName;
    private javax.swing.JTextField m_txtContactName;
    private javax.swing.JTextField m_txtEmailAddress;
    private javax.swing.JTextField m_txtPhone;
}

package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** <pre>
 * A simple widget that
 * 		(1) requests a name,
 * 		(2) validates it,
 * 		(2.1) asks for confirmation where the check requires it,
 * 		(3) offers the result for use if it is valid.
 </pre>*/
public class CodeEntryWidget
	extends LinearLayoutWidget
	implements ItemListener, ActionListener, ComponentLifecycle, DocumentListener
{
	///////////////////////////////////////////////////////////////////////////////////
	//// Properties
	///////////////////////////////////////////////////////////////////////////////////

	protected ProfileTable state;

	protected JTextField  textField   	= new JTextField(strings[7]);
	protected JLabel   	  messageLabel 	= new JLabel("");
	protected JCheckBox   confirmBox   	= new JCheckBox(strings[8]);
	protected Color		  okColor		= new Color(150,150,0);



	///////////////////////////////////////////////////////////////////////////////////
	//// Methods
	///////////////////////////////////////////////////////////////////////////////////

	/** <pre>
	 * Construct this widget.
	 *
	 * Parameters
	 * ----------
	 * editFields	: state that receives the accepted name
	 </pre>*/
	public CodeEntryWidget(ProfileTable editFields)
	{	super(Direction.Vertical, 3, null);

		try {
			state = editFields;

			textField = createSubTextField(strings[6], strings[7], null);
			textField.getDocument().addDocumentListener(this);
			addComponent(messageLabel, 0);
			addComponent(confirmBox, 0);

			confirmBox.setSelected(false);
			confirmBox.addActionListener(this);

			addStretch(10);

			validateInput();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	@Override public void refresh() {
		try {
			validateInput();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/***********************************************************************************
	 * Revalidates the input when the confirm box is toggled.
	 ***********************************************************************************/
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == confirmBox) {
				validateInput();
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
	}

	@Override
	public GenericObjectListener getListener() {
		return null;
	}

	@Override
	public boolean isReady() {
		return validateInput();
	}

	@Override
	public void initialize() {
		try {
			this.state.velocitySource = VelocitySource.Normal;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void dispose() {
	}


	/***********************************************************************************
	 * Validate user input, show the result in the message label and store the
	 * accepted name in the state.
	 ***********************************************************************************/
	public boolean validateInput()
	{
		try {
			state.columnName = "";

			String  candidate;
			boolean needsConfirmation;
			int		nChars;

			candidate = textField.getText();


			messageLabel.setText("");

			// Reject if NOT at least 3 chars long
			nChars    = candidate.length();
			if (nChars < 3) {
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[1]);
				return false;
			}

			// Prefix the candidate if it is alpha-numeric.
			if (Tools_Strings.isAlphaNumeric(candidate, true, false)) {
				candidate = strings[0] + candidate;
			}
			else {
				// Reject if NOT an Alpha-Numeric
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[5]);
				return false;
			}


			// The confirm box is only shown when the check asks for confirmation.
			needsConfirmation = DataUtils.checkName(candidate, true, true);
			confirmBox.setVisible(needsConfirmation);
			if (needsConfirmation) {
				// If confirmed..
				if (confirmBox.isSelected()) {
					// Success!
					state.columnName = candidate;
					messageLabel.setForeground(okColor);
					messageLabel.setText(String.format(strings[2], candidate));
					return true;
				}
				else {
					// Not yet confirmed..
					messageLabel.setForeground(Color.red);
					messageLabel.setText(String.format(strings[4], candidate));
					return false;
				}
			}
			else {
				// Success!
				state.columnName = candidate;
				messageLabel.setForeground(Color.blue);
				messageLabel.setText(String.format(strings[3], candidate));
			}

			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}

	@Override
	public void insertUpdate(DocumentEvent event) {
		try { validateInput(); } catch (Exception e) { ExceptionMonitor.add(e); }
	}
	@Override
	public void removeUpdate(DocumentEvent event) {
		try { validateInput(); } catch (Exception e) { ExceptionMonitor.add(e); }
	}
	@Override
	public void changedUpdate(DocumentEvent event) {
		try { validateInput(); } catch (Exception e) { ExceptionMonitor.add(e); }
	}



	///////////////////////////////////////////////////////////////////////////////////
	/// Static Members
	///////////////////////////////////////////////////////////////////////////////////

	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	// XORs each character with a key that repeats every 5 characters.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 39;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

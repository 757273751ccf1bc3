/*
 * Vertical panel that collects a name, description and index through a ParameterPanel and shows
 * validation messages in a red label beneath it. isReady checks that name and description are
 * filled in and verifies their concatenation against the system name from SessionRegistrar.
 * initialize then copies the panel values into the shared ParadigmSurvey context and reloads its
 * survey only when something changed. The listener and action hooks only forward to an empty
 * handler.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.EchosLibrary;
import com.BrasaLin.Echos.SessionRegistrar;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

public class ValidationPanel extends LinearLayoutWidget implements ComponentLifecycle, ActionListener, GenericObjectListener.Listener
{
	protected ParameterPanel paramPanel;
	/**
	 * Shared state updated by initialize; its name, description, index and survey decide whether a
	 * reload is needed.
	 */
	protected ParadigmSurvey context;
	protected JLabel messageLabel;
	
	public ValidationPanel(ParadigmSurvey context)
	{
		super(Direction.Vertical, 3, null);
		
		try {
			this.context = context;
			paramPanel = new ParameterPanel();
			messageLabel = new JLabel();
			
			addComponent(paramPanel, 0);
			addComponent(messageLabel, 0);
			
			// The label only ever carries validation errors, hence the red text.
			messageLabel.setForeground(Color.red);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}	
	
	@Override
	public void initialize()
	{
		try {
			// check whether we have different parameters
			boolean needUpdate = !context.name.equals(paramPanel.getNameText());
			needUpdate = needUpdate | !context.description.equals(paramPanel.getDescriptionText());
			needUpdate = needUpdate | (context.index != paramPanel.getIndexValue());
			// A context with no loaded survey forces a load even when all fields already match.
			needUpdate = needUpdate | (context.survey == null);
			
			if (needUpdate) {
				context.name = paramPanel.getNameText();
				context.description = paramPanel.getDescriptionText();
				context.index = paramPanel.getIndexValue();
				
				context.survey = EchosLibrary.loadSurvey(context.name, context.description, context.index);
				// Cleared so that nothing built from the previous survey is reused with the new
				// one.
				context.indices = null;
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void refresh()
	{
		
	}
	
	@Override
	public void dispose()
	{
		messageLabel.setText("");
	}
	
	@Override
	public boolean isReady()
	{
		try {
			// Clears any earlier message so a stale error does not remain after a successful
			// check.
			messageLabel.setText("");
			
			String survey = paramPanel.getNameText();
			String initials = paramPanel.getDescriptionText();
			
			// Both fields must be non-empty before verification is tried; otherwise the message in
			// slot 1 is shown.
			if ((survey.length() == 0) || (initials.length() == 0)) {
				messageLabel.setText(lookupStrings[1]);
				
				return false;
			}
			
			String pin = SessionRegistrar.getSystemName();
			// Name and description are joined with nothing between them, e.g. 'Alpha' and 'AB'
			// give 'AlphaAB'.
			String ini = survey + "" + initials;
			
			boolean valid = XtParadigmSurvey.verify(ini, pin);
			
			if (!valid) {
				// The failure message shows both the combined text and the system name that were
				// checked.
				messageLabel.setText(lookupStrings[2] + ini + lookupStrings[0] + pin + "");
			}
			
			return valid;
		}
		catch (Exception ex) {
			// Any exception counts as not ready.
			ExceptionMonitor.add(ex);
			return false;
		}
	}
	
	@Override
	public GenericObjectListener getListener()
	{
		return null;
	}
	
	public void handleGenericObjectListener(Object source, Object parameter)
	{
		
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try {
			// Forwards to the empty listener handler, so actions currently have no effect.
			handleGenericObjectListener(null, null);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	private static final String[] lookupStrings;

	static {
		// Builds the three-entry string table: each pass XORs the characters with a key that
		// repeats every five positions, interns the result into the current slot, and the state
		// switch fills slots 0, 1 and 2 in order before assigning the array to lookupStrings.
		String[] encodedStrings = new String[3];
		String[] target = encodedStrings;
		int slot = 0;
		String encoded = "";
		int nextState = -1;
		while (true) {
			int state = nextState;
			char[] source = encoded.toCharArray();
			int length = source.length;
			char[] chars = source;
			for (int pos = 0; (length = length) > pos; pos++) {
				char[] output = chars;
				char[] input = chars;
				int charIndex = pos;
				char current = input[charIndex];
				int keyIndex = pos;
				char key;
				switch (keyIndex % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 97;
					break;
				default:
					key = 123;
					break;
				}
				output[charIndex] = (char) (current ^ key);
			}
			String decoded = new String(chars).intern();
			int decodedLength = length;
			switch (state) {
			case 0:
				target[slot] = decoded;
				target = encodedStrings;
				slot = 2;
				encoded = "";
				nextState = 1;
				continue;
			case 1:
				target[slot] = decoded;
				lookupStrings = encodedStrings;
				break;
			default:
				target[slot] = decoded;
				target = encodedStrings;
				slot = 1;
				encoded = "";
				nextState = 0;
				continue;
			}
			break;
		}
	}
}

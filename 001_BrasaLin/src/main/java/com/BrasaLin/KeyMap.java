package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
 * The keys of a view: a pressed key that matches a binding (its key with Shift, Ctrl and Alt as the binding's
 * states say) runs the binding's action.
 */
public class KeyMap extends KeyAdapter {
	public KeyBinding bind(int code, Runnable action) {
		KeyBinding binding = new KeyBinding(this, code, null, ToggleState.Off, ToggleState.Off, ToggleState.Off);
		bindings.add(binding);
		actions.add(action);
		return binding;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		try {
			for (int i = 0; i < bindings.size(); i++) {
				KeyBinding binding = bindings.get(i);
				if (binding.keyCode == event.getKeyCode() && held(binding.shiftState, event.isShiftDown())
						&& held(binding.controlState, event.isControlDown()) && held(binding.altState, event.isAltDown())) {
					event.consume();
					actions.get(i).run();
					return;
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected static boolean held(ToggleState state, boolean down) {
		return (state == ToggleState.On) == down;
	}

	public final ArrayList<KeyBinding> bindings = new ArrayList<KeyBinding>();
	protected final ArrayList<Runnable> actions = new ArrayList<Runnable>();
}

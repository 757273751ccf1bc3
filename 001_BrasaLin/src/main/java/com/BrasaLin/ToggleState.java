package com.BrasaLin;

/**
 * Whether a key binding wants a modifier key (Shift, Ctrl, Alt) held down or not.
 */
public enum ToggleState {
	Off, On
}

package com.BrasaLin;

/** A change of a model, told to a ChoiceListener with the name of what changed. */
public class ModelEvent extends java.util.EventObject {
	public ModelEvent(Object source) {
		super(source);
	}
}

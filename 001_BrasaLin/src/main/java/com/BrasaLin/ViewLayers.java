package com.BrasaLin;

import java.util.EnumSet;

/**
 * The display settings of a view: the layers it shows.
 */
public class ViewLayers {
	public final EnumSet<Layer> shown = EnumSet.allOf(Layer.class);
}

/*
 * Contract for a clonable, resettable series of weighted points read by index, with lookup, a
 * total and display settings.
 */
package com.BrasaLin;

public interface Series {
	public Series clone();
	public double valueAt(int i);
	public double weightAt(int i);
	public int indexOf(double v, double t);
	public double total();
	public void setPoint(double v, double t, double w);
	public void setLabel(String l);
	public void setName(String n);
	public void setEnabled(boolean e);
	public void reset();
}

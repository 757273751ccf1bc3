/*
 * Accumulates weighted sums of (Z, R) samples and solves a weighted least-squares line, reporting
 * a velocity and an intercept with a validity flag.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LinearFit
{
	public double sumZR;
	public double sumRR;
	public double residual;
	public double sumZ2;
	public double sumR;
	public double sumZ;
	public double sumW;
	public double velocity;
	public double intercept;	
	public boolean valid;

	final EmptyRecord owner;

	public LinearFit(EmptyRecord rec) {
		owner=rec;
		sumZR=0.0;
		sumRR=0.0;
		residual=0.0;
		sumZ2=0.0; 
		sumW=0.0;
		sumR=0.0;
		sumZ=0.0;
		valid=false;
		velocity=1000.0;
		intercept=0.0;		
	}	
	public void addSample(double pZ,double pR,double pW)
	{	
		// Weights are floored at 1e-3, so zero or negative weights still add a small amount.
		final double tW=Math.max(pW,1e-3);
		sumW+=tW;
		sumZ+=tW*pZ;
		sumZ2+=tW*pZ*pZ;
		sumZR+=tW*pZ*pR;
		sumR+=tW*pR;
	}	
	/**
	 * For samples (0,0) and (1,2), each with weight 1, tRat=−1, the slope is 2, the velocity is
	 * 500 and the intercept is 0. When the determinant is too small, the earlier velocity and
	 * intercept remain with valid false.
	 */
	public void solve()
	{
		try
		{
			valid=false;
			// weighted least-squares line of R against Z; the velocity is taken from the inverse slope
			final double tRat=sumZ*sumZ-sumW*sumZ2;
			if(Math.abs(tRat)<1e-4) return;
			final double tSlope=(sumR*sumZ-sumW*sumZR)/tRat;
			velocity=1000.0/tSlope;	
			intercept=(sumZ*sumZR-sumR*sumZ2)/tRat;			
			valid=true;
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); valid=false; }
	}
}

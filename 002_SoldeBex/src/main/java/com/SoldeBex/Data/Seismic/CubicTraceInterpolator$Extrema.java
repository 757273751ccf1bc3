package com.SoldeBex.Data.Seismic;

public class CubicTraceInterpolator$Extrema {
   public float Time;
   public float Amplitude;

   final CubicTraceInterpolator interpolator;

   protected CubicTraceInterpolator$Extrema(CubicTraceInterpolator interpolator) {
      this.interpolator = interpolator;
   }
}

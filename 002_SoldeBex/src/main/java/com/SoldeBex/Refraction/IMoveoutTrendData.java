/*
 * Converts between velocity and time at a given offset; either lookup may throw.
 */
package com.SoldeBex.Refraction;

public interface IMoveoutTrendData {
    float getVelocity(double offset, double time, float variantY) throws Exception;
    float getTime(double offset, double velocity, float variantY, boolean useLinearInterpolation) throws Exception;
}

package com.SoldeBex.Tools;

public class Tools_ByteArray
{
    // writes count IEEE floats as big-endian IBM System/360 single precision floats (SEG-Y format 1):
    // sign bit, 7-bit base-16 exponent biased by 64, 24-bit fraction. The fraction is truncated;
    // zero and IEEE denormals give 0.
    public static void convertFloatToIBM(byte[] out, float[] in, int count)
    {
        for (int i = 0; i < count; i++) {
            int bits = Float.floatToRawIntBits(in[i]);
            int ibm = 0;
            int exponentField = (bits >>> 23) & 0xff;
            if (exponentField != 0) {
                int fraction = (bits & 0x007fffff) | 0x00800000;
                // value = fraction * 2^(exponent - 24); make the power of two a multiple of four
                int exponent = exponentField - 126;
                while ((exponent & 3) != 0) {
                    exponent++;
                    fraction >>= 1;
                }
                ibm = (bits & 0x80000000) | (((exponent >> 2) + 64) << 24) | fraction;
            }
            int k = 4 * i;
            out[k] = (byte) (ibm >>> 24);
            out[k + 1] = (byte) (ibm >>> 16);
            out[k + 2] = (byte) (ibm >>> 8);
            out[k + 3] = (byte) ibm;
        }
    }
}

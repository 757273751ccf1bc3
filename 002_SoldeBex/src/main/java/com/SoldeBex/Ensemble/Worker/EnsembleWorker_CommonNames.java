/*
 * Holds named string constants, each built once at class initialization by passing a literal
 * through the private decode helper. That helper XORs every character with a key picked by the
 * character's position modulo five.
 */
package com.SoldeBex.Ensemble.Worker;

public class EnsembleWorker_CommonNames
{
    public static final String EnsembleWorker_DelayTimeShifts = decode("");
    public static final String EnsembleWorker_ButterworthLowPass = decode("");
    public static final String EnsembleWorker_ApplyLinearMoveout = decode("");
    public static final String EnsembleWorker_ApplyMoveoutTrend = decode("");
    public static final String EnsembleWorker_NearestTimePicker = decode("");
    public static final String EnsembleWorker_ThresholdPicker = decode("");

    // XOR-decodes an encoded string with a repeating five-value key
    private static String decode(String encoded)
    {
        // toCharArray returns a new array, so the loop below changes only this copy and never the
        // argument.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key depends only on i % 5, so positions 0, 5, 10 and so on share one key, and
            // the cycle starts over every five characters.
            switch (i % 5)
            {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 106;
                    break;
            }
            // XOR is its own inverse, so running decode on its own output gives back the input.
            // Both operands fit in 16 bits, so the cast back to char loses nothing.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded results share one instance.
        return new String(chars).intern();
    }
}

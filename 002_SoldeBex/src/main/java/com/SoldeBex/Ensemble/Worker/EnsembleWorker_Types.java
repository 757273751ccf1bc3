/*
 * Defines string constants for type names, each built at class load by the private decode routine.
 * That routine XORs each character of its argument with a key that cycles every five positions.
 * Its keys differ from those in the common-names class, so the same literal decodes differently in
 * the two classes.
 */
package com.SoldeBex.Ensemble.Worker;

public class EnsembleWorker_Types
{
    public static final String Synthetic = decode("");
    public static final String Selector = decode("");
    public static final String Moveout = decode("");
    public static final String ModelTimeShifts = decode("");
    public static final String Noise = decode("");
    public static final String Input = decode("");
    public static final String Attributes = decode("");
    public static final String Decon = decode("");
    public static final String TimeShift = decode("");
    public static final String Omega = decode("");
    public static final String FirstBreakPick = decode("");
    public static final String Output = decode("");
    public static final String Filter = decode("");
    public static final String Stacks = decode("");
    public static final String Geometry = decode("");
    public static final String Amplitude = decode("");
    public static final String AVO = decode("");
    public static final String Gravity = decode("");

    // XOR-decodes an encoded string with a repeating five-value key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // i % 5 picks the key. Slots 2 and 3 share the value 70, so the five-slot cycle has
            // only four distinct keys.
            switch (i % 5)
            {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 88;
                    break;
            }
            // XOR is self-inverse, so the same key sequence both encodes and decodes.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Returns the interned copy, so equal decoded strings are one shared instance.
        return new String(chars).intern();
    }
}

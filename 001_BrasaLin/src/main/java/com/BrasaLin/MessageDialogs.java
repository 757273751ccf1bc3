/*
 * Shows an error message unless a particular environment variable is set. The variable name and
 * the text around the message come from a static string table decoded when the class loads. The
 * result tells the caller whether the variable was found.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

public class MessageDialogs {
    /**
     * Assigned once by the static initializer below; entry 3 names the environment variable and
     * the rest build the dialog text.
     */
    private static final String[] strings;

    // returns true when the environment variable is set; otherwise shows the message and returns false
    public static boolean showErrorDialog(String message) {
        boolean variableSet = true;
        StringBuilder messageBuilder = null;
        try {
            String environmentValue = System.getenv(strings[3]);
            if (environmentValue != null) {
                // When the variable exists, no dialog is shown and no text is built.
                return variableSet;
            }
            variableSet = false;
            messageBuilder = new StringBuilder();
            messageBuilder.append(strings[0]);
            // The caller's message is placed between two table entries, after a leading entry and
            // before two trailing ones.
            messageBuilder.append(strings[2] +message+strings[1]);

            messageBuilder.append(strings[5]);
            messageBuilder.append(strings[4]);
            // With no parent component the dialog is not tied to any window; it blocks until
            // closed.
            JOptionPane.showMessageDialog(null,messageBuilder.toString());
        } catch (Exception ex) {
            // If getenv itself throws, variableSet is still true and the method returns true; a
            // failure after that point returns false.
            ExceptionMonitor.add(ex);
        }
        return variableSet;
    }

    // decodes this class's string table with a repeating five-value XOR mask
    static{
        String[] encoded = {"", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            // Each character is XORed with a mask chosen by its position modulo 5; the result is
            // interned.
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}

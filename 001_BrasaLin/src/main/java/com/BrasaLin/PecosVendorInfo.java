/*
 * Supplies vendor data to the FLEXlm licensing library by extending its VendorInfo. The vendor
 * name and three public keys come from a string table decoded in the static initializer. Seeds,
 * vendor keys, CRO keys and the default strength are returned as fixed values.
 */
package com.BrasaLin;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class PecosVendorInfo extends VendorInfo implements FlexlmConstants {

    private static final String[] strings;
    
    public PecosVendorInfo() throws FlexlmException {
        super();
    }


    public String getVendorName() {
        return strings[0];
    }

    public PublicKey getPublicKey(int index) {
        // Only indexes 2, 3 and 4 yield a key, built from strings[1], [2] and [3] paired with the
        // vendor name; any other index returns null.
        switch (index) {
        case 2:
            return new FlexlmPublicKey(getVendorName(), strings[1]);

        case 3:
            return new FlexlmPublicKey(getVendorName(), strings[2]);

        case 4:
            return new FlexlmPublicKey(getVendorName(), strings[3]);

        default:
            return null;
        }
    }

    public int[] getEncryptionSeeds() {
        // Placeholder values
        return new int[] {
            0, 0
        };
    }

    /**
     * Returns an empty array, so callers get no vendor keys.
     */
    public int[] getVendorKeys() {
        return new int[] {

        };
    }

    public int[] getCroKeys() {
        // Placeholder values
        return new int[] {
            0, 0
        };
    }

    /**
     * Reports strength level 3 as the default.
     */
    public int getDefaultStrength() {
        return 3;
    }

    static {
        // Decode the XOR-masked string table.
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            // Same position mod 5 scheme as the other tables, with keys 107, 110, 54, 74, 109; for
            // example, position 4 uses 109.
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0: key = 107; break;
                    case 1: key = 110; break;
                    case 2: key = 54; break;
                    case 3: key = 74; break;
                    default: key = 109; break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
    }

}

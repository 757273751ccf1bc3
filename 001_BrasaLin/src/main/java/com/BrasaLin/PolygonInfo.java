/*
 * Holds the settings of one polygon item and renders them as one line of text. The constructor
 * pulls the unit choice and the current project from the shared AppContext. describe then builds
 * the text by matching typeName against the type label fields and adding coordinates, values and
 * usage markers. Labels and text fragments come from a static table that is decoded when the class
 * loads, before any instance initializer reads it. Each method reports its own exceptions to
 * ExceptionMonitor instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonInfo {

    public String title;
    /**
     * 1 when the application context reports feet and 0 otherwise; loadSettings overwrites this
     * default.
     */
    public int unitType = 1;
    public ProjectState profile;
    public SessionState mode = SessionState.Nothing;
    public String description = "";
    public int index = 0;
    public boolean active = false;
    public boolean selected = false;
    public boolean hidden = false;
    public String text = "";
    public String typeName = "";
    /**
     * The type label fields start as entries of the decoded table; describe compares typeName
     * against them, ignoring case, to decide which parts to add.
     */
    public String typeDefault = strings[14];
    public String typeValue = strings[17];
    public String typeSecondValue = strings[15];
    public String typePoint = strings[13];
    public String typeExtended = strings[12];
    public String typeFormat = strings[16];
    public String typeSuffix = strings[11];
    public String formatValue = "";
    public boolean extended = true;
    public double originX = 0d;
    public double originY = 0d;
    public double pointX = 0d;
    public double pointY = 0d;
    /**
     * NotUsed adds no marker in describe, while Inside and Outside each add their own table entry
     * after the related number.
     */
    public PolygonUsage pointUsage = PolygonUsage.NotUsed;
    public double value = 0d;
    public PolygonUsage valueUsage = PolygonUsage.NotUsed;
    public double secondValue = 0d;
    public PolygonUsage secondUsage = PolygonUsage.NotUsed;
    public boolean isSet = false;

    private static final String[] strings;
    static {
        // Encoded text table, decoded once at class load
        String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] decodedData = new String[18];

        for (int n = 0; n < encoded.length; n++)
            decodedData[n] = decode(encoded[n]);

        strings = decodedData;
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, so positions 0, 5
     * and 10 share a key. Interning lets equal results share one instance.
     */
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();

        for (int n = 0; n < chars.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }

        return new String(chars).intern();
    }

    public PolygonInfo()
    {
        // A failure in loadSettings is caught and reported, so the object keeps its defaults and
        // is still created.
        try
        {
            loadSettings();
        }

        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    public void loadSettings()
    {
        try
        {
            AppContext context = AppContext.getInstance();
            unitType = context.units_feet() ? 1 : 0;
            profile = context.getProject();
        }

        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * The cases are separate ifs, not else-ifs. The format case replaces the text and the later
     * cases append to it, so labels that compare equal would stack their parts. For a point at
     * pointX 2.5 and pointY 1.0, Double.toString gives "2.5" and "1.0" between table separators,
     * followed by any usage marker.
     */
    public String describe()
    {
        try
        {
            String result = typeName;

            if (typeName.equalsIgnoreCase(typeFormat))
                result = String.format(strings[7], formatValue);

            if (typeName.equalsIgnoreCase(typeSuffix))
                result += strings[6];

            if (typeName.equalsIgnoreCase(typeExtended))
            {
                if (extended)
                    result += strings[8];
                else
                    result += strings[2];
            }

            if (typeName.equalsIgnoreCase(typePoint))
            {
                result += strings[5] + Double.toString(pointX) + strings[9] + Double.toString(pointY);

                if (pointUsage == PolygonUsage.Inside)
                    result += strings[4];

                if (pointUsage == PolygonUsage.Outside)
                    result += strings[0];
            }

            if (typeName.equalsIgnoreCase(typeSecondValue))
            {
                result += strings[3] + Double.toString(secondValue);

                if (secondUsage == PolygonUsage.Inside)
                    result += strings[4];

                if (secondUsage == PolygonUsage.Outside)
                    result += strings[0];
            }

            if (typeName.equalsIgnoreCase(typeValue))
            {
                result += strings[10] + Double.toString(value);

                if (valueUsage == PolygonUsage.Inside)
                    result += strings[4];

                if (valueUsage == PolygonUsage.Outside)
                    result += strings[0];
            }

            return result;
        }

        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

        // Reached only after an exception, and returns a fixed table entry instead of a partial
        // string.
        return strings[1];
    }
}

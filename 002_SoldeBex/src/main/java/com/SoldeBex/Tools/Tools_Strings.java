package com.SoldeBex.Tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Tools_Strings
{
    // the non-empty pieces between commas, trimmed when asked
    public static ArrayList<String> tokenizer_comma(String s, boolean trim)
    {
        ArrayList<String> tokens = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(s, ",");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            tokens.add(trim ? token.trim() : token);
        }
        return tokens;
    }

    // every field between delimiters, empty ones included, trimmed; a delimiter inside double quotes
    // does not split, the quotes are dropped and a doubled quote inside them stands for one quote
    public static ArrayList<String> tokenizer_improved(String s, char delimiter)
    {
        ArrayList<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                if (quoted && i + 1 < s.length() && s.charAt(i + 1) == '"') {
                    current.append(c);
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (c == delimiter && !quoted) {
                tokens.add(current.toString().trim());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        tokens.add(current.toString().trim());
        return tokens;
    }

    // keeps only letters, digits and underscores (and spaces when asked)
    public static String removeCrap(String s, boolean keepSpaces)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (isAsciiLetterOrDigit(c) || c == '_' || (keepSpaces && c == ' '))
                b.append(c);
        }
        return b.toString();
    }

    public static String removeSpace(String s)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isWhitespace(c))
                b.append(c);
        }
        return b.toString();
    }

    // elapsed seconds as h:mm:ss
    public static String runTimeMessage(int seconds)
    {
        return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    // the value with about four significant digits of the range after the point (3 decimals when the
    // range is not positive), trailing zeros dropped when asked
    public static String doubleToString(double value, double range, boolean trimZeros)
    {
        int decimals = 3;
        if (range > 0 && !Double.isInfinite(range))
            decimals = Math.max(0, Math.min(10, 3 - (int) Math.floor(Math.log10(range))));
        String s = getString(value, decimals);
        if (trimZeros && s.indexOf('.') >= 0) {
            int end = s.length();
            while (s.charAt(end - 1) == '0')
                end--;
            if (s.charAt(end - 1) == '.')
                end--;
            s = s.substring(0, end);
        }
        return s;
    }

    // the value rounded half up to the given number of decimals
    public static String getString(double value, int decimals)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return Double.toString(value);
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    // letters and digits only, plus underscores / dashes when allowed
    public static boolean isAlphaNumeric(String s, boolean allowUnderscore, boolean allowDash)
    {
        return isAlphaNumeric(s, allowUnderscore, allowDash, false);
    }

    // letters and digits only, plus underscores / dashes / dots when allowed
    public static boolean isAlphaNumeric(String s, boolean allowUnderscore, boolean allowDash, boolean allowDot)
    {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = isAsciiLetterOrDigit(c)
                    || (allowUnderscore && c == '_')
                    || (allowDash && c == '-')
                    || (allowDot && c == '.');
            if (!ok)
                return false;
        }
        return true;
    }

    public static boolean startsWithLetterOrNumber(String s)
    {
        return !s.isEmpty() && isAsciiLetterOrDigit(s.charAt(0));
    }

    public static boolean startsWithNumber(String s)
    {
        return !s.isEmpty() && s.charAt(0) >= '0' && s.charAt(0) <= '9';
    }

    private static boolean isAsciiLetterOrDigit(char c)
    {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }
}

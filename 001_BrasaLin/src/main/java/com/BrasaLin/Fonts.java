package com.BrasaLin;

import java.awt.Font;

/**
 * The fonts the charts write with.
 */
public class Fonts {
    public static Font defaultFont = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
}

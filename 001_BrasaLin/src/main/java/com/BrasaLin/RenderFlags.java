package com.BrasaLin;

/**
 * How map markers render: 0 draws them in full.
 */
public class RenderFlags {
    public static int mode = 0;
}

package com.BrasaLin;

/**
 * State that the azimuth and offset worker flips while AppContext.toggleEnabled is set; off by default.
 */
public class ToggleState2 {
    public static boolean state = false;
}

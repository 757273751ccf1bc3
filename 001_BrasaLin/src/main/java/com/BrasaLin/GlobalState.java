package com.BrasaLin;

/**
 * A switch flipped each time a further field spec is made.
 */
public class GlobalState {
    public static boolean toggled = false;
}

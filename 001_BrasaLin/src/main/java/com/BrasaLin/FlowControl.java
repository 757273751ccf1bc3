package com.BrasaLin;

/**
 * Flow switch of the tool menu: in mode 0 the menu stores the enable flag before it activates the controller.
 */
public class FlowControl {
    public static int mode = 0;
}

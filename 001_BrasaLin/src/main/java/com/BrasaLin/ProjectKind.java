package com.BrasaLin;

/**
 * The kinds of project (each kept under its own root folder); flag stops the velocity widget's grid fill when set.
 */
public enum ProjectKind {
    Statics, AVO, Velocity, Geometry, Residual;

    public static int flag = 0;
}

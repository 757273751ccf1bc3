package com.BrasaLin.Echos;

/** Stand-in for the host processing system's Echo handle (JNI library): the program only holds one. */
public class Echo {
}

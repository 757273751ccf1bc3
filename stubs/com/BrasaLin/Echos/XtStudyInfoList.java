package com.BrasaLin.Echos;

/** Stand-in for the host processing system's list of studies (XtStudyInfoList of its JNI library): only passed on. */
public class XtStudyInfoList {
}

package com.BrasaLin.Echos;

/** Stand-in for the host processing system's session (XtParadigmEnvironment of its JNI library): it starts at once. */
public class XtParadigmEnvironment {

	public Result initialize(XtStringList arguments) {
		return new Result(0, "");
	}

	public XtStudyInfoList getStudyInfoList() {
		return new XtStudyInfoList();
	}
}

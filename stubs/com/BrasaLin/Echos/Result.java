package com.BrasaLin.Echos;

/** Stand-in for the host processing system's call result (Result of its JNI library): status 0 is success. */
public class Result {
	protected int status;
	protected String message;

	public Result(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}

package com.BrasaLin;

/** Turns a jar entry path into the class name that Class.forName takes. */
public class dgb
{
	public static String a(String entryPath)
	{
		return entryPath.replace('/', '.');
	}
}

package com.BrasaLin;

/** Turns a jar entry path into the class name that Class.forName takes. */
public class JarEntryNames
{
	public static String toClassName(String entryPath)
	{
		return entryPath.replace('/', '.');
	}
}

package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

/** The folder the program is installed in: the one holding its jar or its classes folder. */
public class AppPathResolver {

	public static String getBaseDirectory() {
		try {
			return new File(AppPathResolver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return "";
		}
	}
}

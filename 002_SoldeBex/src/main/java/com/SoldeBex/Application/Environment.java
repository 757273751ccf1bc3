package com.SoldeBex.Application;

/** The run mode of the registration form: 0, the released program, checks and saves every field. */
public class Environment
{
	public static final int a = 0;
}

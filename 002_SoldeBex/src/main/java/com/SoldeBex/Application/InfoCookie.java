package com.SoldeBex.Application;

/** The registration details that the registration form fills in. */
public class InfoCookie
{
	public String Address = "";
	public String CompanyName = "";
	public String ContactName = "";
	public String EmailAddress = "";
	public String Phone = "";
	public boolean UseFlatirons = false;
}

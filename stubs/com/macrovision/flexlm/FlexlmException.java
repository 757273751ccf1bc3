// Stand-in for com.macrovision.flexlm.FlexlmException of the FLEXlm (FlexNet) Java licence client,
// which can't be had here.
package com.macrovision.flexlm;

/** A licence refused by the licence manager. */
public class FlexlmException extends Exception
{
	public FlexlmException(String message)
	{
		super(message);
	}
}

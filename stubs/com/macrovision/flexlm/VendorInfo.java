// Stand-in for com.macrovision.flexlm.VendorInfo, the vendor record of the FLEXlm (FlexNet) Java
// licence client, which can't be had here. There is no licence manager: every licence is refused.
package com.macrovision.flexlm;

/** A vendor's record for the licence manager; without one, building it refuses the licence. */
public class VendorInfo
{
	public VendorInfo() throws FlexlmException
	{
		throw new FlexlmException("No licence manager: licence refused");
	}
}

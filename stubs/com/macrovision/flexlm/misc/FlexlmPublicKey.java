// Stand-in for com.macrovision.flexlm.misc.FlexlmPublicKey of the FLEXlm (FlexNet) Java licence
// client, which can't be had here: it only holds the vendor's key text.
package com.macrovision.flexlm.misc;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

/** A vendor's public key for licence signatures. */
public class FlexlmPublicKey implements PublicKey
{
	private final String key;

	public FlexlmPublicKey(String vendor, String key)
	{
		this.key = key;
	}

	public String getAlgorithm()
	{
		return "FLEXlm";
	}

	public String getFormat()
	{
		return "RAW";
	}

	public byte[] getEncoded()
	{
		return key.getBytes(StandardCharsets.UTF_8);
	}
}

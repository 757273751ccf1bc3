// Stand-in for com.macrovision.flexlm.FlexlmConstants of the FLEXlm (FlexNet) Java licence client,
// which can't be had here; nothing uses any of its constants.
package com.macrovision.flexlm;

/** The licence client's constants. */
public interface FlexlmConstants
{
}

/*
 * An enum of two constants, Shot and Receiver, with no members.
 */
package com.SoldeBex.Windows.Refraction.Picking;

public enum PickPlaneEnum
{
    Shot,
    Receiver
}

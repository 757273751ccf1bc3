package com.SoldeBex.Shared;

public class IChangeLog$ChangeLogRelease
{
}

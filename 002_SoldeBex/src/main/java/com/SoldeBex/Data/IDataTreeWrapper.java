package com.SoldeBex.Data;

// The data tree of an external project (no member is used yet).
public interface IDataTreeWrapper
{
}

package com.SoldeBex.Data;

// The data of an external project (no member is used yet).
public interface IExternalProjectData
{
}

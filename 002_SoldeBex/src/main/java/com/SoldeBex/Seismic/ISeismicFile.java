package com.SoldeBex.Seismic;

/**
 * A file of seismic traces.
 */
public interface ISeismicFile
{
}

package com.SoldeBex.Seismic;

/**
 * A seismic file whose traces are kept compressed.
 */
public class CompressedSeismicFile implements ISeismicFile
{
}

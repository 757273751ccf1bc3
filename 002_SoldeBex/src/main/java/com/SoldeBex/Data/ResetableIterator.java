package com.SoldeBex.Data;

// An iterator that can start over (no member is used yet).
public interface ResetableIterator<T>
{
}

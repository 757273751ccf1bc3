package com.SoldeBex.Ensemble;

/**
 * Manager of ensemble groups held by the sort panel; no member of it is used yet.
 */
public class EnsembleGroupManager
{
}

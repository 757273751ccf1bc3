package com.SoldeBex.Windows.Parameter;

/**
 * Told when a parameter editor changes its parameters.
 */
public interface IParameterWidgetListener
{
    void handleParameterWidgetChanged(Object params);
}

package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

/** Interface that defines the lifecycle of a component in an application.
 */
public interface ComponentLifecycle {
    void initialize();  // Initialize the components.
    void dispose();     // Destroy the components.
    boolean isReady();  // True if the component is ready.
    void refresh();     // Refresh the component.
    GenericObjectListener getListener(); // Get the listener.
}

/*
 * Lifecycle contract for a plugin's configuration; each step reports success.
 */
package com.SoldeBex.Plugins;

public interface IPluginConfigService {
    boolean start();
    boolean stop();
    boolean checkConfig();
    boolean reset();
    boolean run();
}

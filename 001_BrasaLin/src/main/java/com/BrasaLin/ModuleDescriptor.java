package com.BrasaLin;

/**
 * Describes a module window: its key, title, help text and whether it is on by default.
 */
public interface ModuleDescriptor {
    String getKey();

    String getTitle();

    String getHelpText();

    boolean isEnabledByDefault();
}

// Stand-in for the host server's configuration structure.
package com.inet.config.structure;

/**
 * The configuration structure.
 */
public class ConfigStructure
{
    /**
     * The result of saving a value.
     */
    public enum SaveState
    {
        /** The value was saved. */
        SAVE
    }
}

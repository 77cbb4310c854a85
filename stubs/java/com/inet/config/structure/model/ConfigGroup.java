// Stand-in for the host server's configuration model; sent to the configuration page as JSON.
package com.inet.config.structure.model;

/**
 * A group of categories.
 */
public class ConfigGroup
{
    private final int sortID;

    private final String key;

    private final String displayName;

    /**
     * @param sortID the position
     * @param key the key
     * @param displayName the label
     */
    public ConfigGroup( int sortID, String key, String displayName )
    {
        this.sortID = sortID;
        this.key = key;
        this.displayName = displayName;
    }
}

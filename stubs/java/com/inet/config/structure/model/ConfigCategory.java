// Stand-in for the host server's configuration model; sent to the configuration page as JSON.
package com.inet.config.structure.model;

/**
 * A category of the configuration.
 */
public class ConfigCategory
{
    private final int sortID;

    private final String key;

    private final String displayName;

    private final String iconKey;

    /**
     * @param sortID the position
     * @param key the key
     * @param displayName the label
     * @param iconKey the name of the icon
     */
    public ConfigCategory( int sortID, String key, String displayName, String iconKey )
    {
        this.sortID = sortID;
        this.key = key;
        this.displayName = displayName;
        this.iconKey = iconKey;
    }
}

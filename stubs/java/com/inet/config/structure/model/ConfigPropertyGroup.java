// Stand-in for the host server's configuration model; sent to the configuration page as JSON.
package com.inet.config.structure.model;

/**
 * A group of properties in a category.
 */
public class ConfigPropertyGroup
{
    private final int sortID;

    private final String key;

    /**
     * @param sortID the position
     * @param key the key, also the translation key
     */
    public ConfigPropertyGroup( int sortID, String key )
    {
        this.sortID = sortID;
        this.key = key;
    }
}

// Stand-in for the host server's configuration model; sent to the configuration page as JSON.
package com.inet.config.structure.model;

/**
 * An action of the configuration.
 */
public class ConfigAction
{
    private final String key;

    private final String displayName;

    /**
     * @param key the key
     * @param displayName the label
     */
    public ConfigAction( String key, String displayName )
    {
        this.key = key;
        this.displayName = displayName;
    }
}

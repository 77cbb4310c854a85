// Stand-in for the host server's configuration model; sent to the configuration page as JSON.
package com.inet.config.structure.model;

/**
 * A property of the configuration.
 */
public class ConfigProperty
{
    private final int sortID;

    private final String key;

    private final String type;

    private final String displayName;

    private final String value;

    private final String description;

    private final String[] options;

    /**
     * @param sortID the position
     * @param key the key
     * @param type the type of the input
     * @param displayName the label
     * @param value the value
     * @param description the description
     * @param options the values to choose from
     */
    public ConfigProperty( int sortID, String key, String type, String displayName, String value, String description, String[] options )
    {
        this.sortID = sortID;
        this.key = key;
        this.type = type;
        this.displayName = displayName;
        this.value = value;
        this.description = description;
        this.options = options;
    }
}

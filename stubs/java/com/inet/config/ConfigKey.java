// Stand-in for the host server's configuration key.
package com.inet.config;

/**
 * The key of a configuration value with its default.
 */
public class ConfigKey
{
    /**
     * The public URL of the server.
     */
    public static final ConfigKey SERVER_URL = new ConfigKey( "serverURL", "", String.class );

    private final String key;

    private final String defaultValue;

    /**
     * @param key the key
     * @param defaultValue the value when none is configured
     * @param type the type of the value
     */
    public ConfigKey( String key, String defaultValue, Class<?> type )
    {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * @return the key
     */
    public String getKey()
    {
        return key;
    }

    /**
     * @return the value when none is configured
     */
    public String getDefault()
    {
        return defaultValue;
    }
}

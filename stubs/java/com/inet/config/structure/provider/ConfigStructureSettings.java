// Stand-in for the host server's settings of a configuration session, on the ConfigStore.
package com.inet.config.structure.provider;

import com.inet.config.ConfigKey;
import com.inet.config.ConfigStore;

import java.util.Map;

/**
 * The values of a configuration session: the values changed in it over the stored ones.
 */
public class ConfigStructureSettings
{
    private final Map<String, String> changed;

    /**
     * @param changed the values changed in this session by key
     */
    public ConfigStructureSettings( Map<String, String> changed )
    {
        this.changed = changed;
    }

    /**
     * @param key the key
     * @return the changed or else the stored value
     */
    public String getValue( ConfigKey key )
    {
        String value = changed.get( key.getKey() );
        return value != null ? value : ConfigStore.get( key );
    }

    /**
     * @param key the key
     * @return the value changed in this session, or null
     */
    public String getChangedValue( String key )
    {
        return changed.get( key );
    }

    /**
     * @param key the key
     * @return the stored value
     */
    public String getOriginalValue( ConfigKey key )
    {
        return ConfigStore.get( key );
    }

    /**
     * Stores a value.
     * @param key the key
     * @param value the value
     */
    public void save( ConfigKey key, String value )
    {
        ConfigStore.put( key, value );
    }
}

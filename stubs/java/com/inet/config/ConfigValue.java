// Stand-in for the host server's configuration value: reads the current value of the ConfigStore.
package com.inet.config;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The current value of a configuration key, converted when it changes.
 * @param <T> the type of the value
 */
public class ConfigValue<T>
{
    private final ConfigKey key;

    private String raw;

    private T value;

    /**
     * @param key the key
     */
    public ConfigValue( ConfigKey key )
    {
        this.key = key;
    }

    /**
     * @return the current value
     */
    public synchronized T get()
    {
        String current = ConfigStore.get( key );
        if( value == null || !Objects.equals( current, raw ) )
        {
            value = convert( current );
            raw = current;
        }
        return value;
    }

    /**
     * Converts the configured text into the value.
     * @param value the configured text
     * @return the value
     * @throws IllegalArgumentException if the text is not valid
     */
    @SuppressWarnings( "unchecked" )
    protected T convert( @Nonnull String value ) throws IllegalArgumentException
    {
        return (T)value;
    }
}

// Stand-in for the host server's configuration: the values live in one properties file of the data folder.
package com.inet.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The configuration values that ConfigValue and ConfigStructureSettings share.
 */
public class ConfigStore
{
    private static final Properties VALUES = new Properties();

    private static Path file;

    /**
     * Reads the values of the given file, where later changes are written too.
     * @param configFile the file, may not exist yet
     * @throws IOException if reading fails
     */
    public static synchronized void load( Path configFile ) throws IOException
    {
        file = configFile;
        VALUES.clear();
        if( Files.exists( file ) )
        {
            try( Reader reader = Files.newBufferedReader( file ) )
            {
                VALUES.load( reader );
            }
        }
    }

    /**
     * @param key the key
     * @return the configured value or the default of the key
     */
    public static synchronized String get( ConfigKey key )
    {
        return VALUES.getProperty( key.getKey(), key.getDefault() );
    }

    /**
     * Sets and stores a value.
     * @param key the key
     * @param value the new value
     */
    public static synchronized void put( ConfigKey key, String value )
    {
        VALUES.setProperty( key.getKey(), value );
        try( Writer writer = Files.newBufferedWriter( file ) )
        {
            VALUES.store( writer, null );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }
}

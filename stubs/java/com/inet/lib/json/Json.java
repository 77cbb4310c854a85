// Stand-in for the host server's JSON library: hands on to Gson.
package com.inet.lib.json;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reads and writes JSON.
 */
public class Json
{
    private static final Gson GSON = new Gson();

    /**
     * @param <T> the type
     * @param in the JSON, read as UTF-8
     * @param type the type
     * @return the value
     */
    public <T> T fromJson( InputStream in, Class<T> type )
    {
        return GSON.fromJson( new InputStreamReader( in, StandardCharsets.UTF_8 ), type );
    }

    /**
     * @param <T> the type
     * @param json the JSON
     * @param type the type
     * @return the value
     */
    public <T> T fromJson( String json, Class<T> type )
    {
        return GSON.fromJson( json, type );
    }

    /**
     * @param <T> the type
     * @param json the JSON
     * @param type the generic class
     * @param elementType its type argument
     * @return the value
     */
    public <T> T fromJson( String json, Class<?> type, Class<?> elementType )
    {
        return fromJson( json, new JsonParameterizedType( type, new Type[] { elementType } ), Map.of() );
    }

    /**
     * @param <T> the type
     * @param json the JSON
     * @param type the type
     * @param implementations the classes for abstract types, not needed here
     * @return the value
     */
    public <T> T fromJson( String json, Type type, Map<?, ?> implementations )
    {
        return GSON.fromJson( json, type );
    }

    /**
     * @param value the value
     * @return the JSON
     */
    public String toJson( Object value )
    {
        return GSON.toJson( value );
    }
}

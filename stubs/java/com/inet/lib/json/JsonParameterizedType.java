// Stand-in for the host server's generic type of the JSON library.
package com.inet.lib.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A generic class with its type arguments.
 */
public class JsonParameterizedType implements ParameterizedType
{
    private final Class<?> rawType;

    private final Type[] arguments;

    /**
     * @param rawType the generic class
     * @param arguments its type arguments
     */
    public JsonParameterizedType( Class<?> rawType, Type[] arguments )
    {
        this.rawType = rawType;
        this.arguments = arguments;
    }

    @Override
    public Type[] getActualTypeArguments()
    {
        return arguments.clone();
    }

    @Override
    public Type getRawType()
    {
        return rawType;
    }

    @Override
    public Type getOwnerType()
    {
        return null;
    }
}

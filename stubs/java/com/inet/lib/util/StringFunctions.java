// Stand-in for the host server's string helpers.
package com.inet.lib.util;

/**
 * String helpers.
 */
public class StringFunctions
{
    /**
     * @param value the value
     * @return true if null or empty
     */
    public static boolean isEmpty( String value )
    {
        return value == null || value.isEmpty();
    }
}

// Stand-in for the host server's encoding helpers.
package com.inet.lib.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encoding helpers.
 */
public class EncodingFunctions
{
    /**
     * @param value the value, null for an empty one
     * @return the value encoded for a URL parameter
     */
    public static String encodeUrlParameter( String value )
    {
        return value == null ? "" : URLEncoder.encode( value, StandardCharsets.UTF_8 );
    }
}

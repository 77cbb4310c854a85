// Stand-in for the host server's I/O helpers.
package com.inet.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * I/O helpers.
 */
public class IOFunctions
{
    /**
     * @param in the stream, read to its end
     * @param charset the charset
     * @return the text
     * @throws IOException if reading fails
     */
    public static String readString( InputStream in, Charset charset ) throws IOException
    {
        return new String( in.readAllBytes(), charset );
    }
}

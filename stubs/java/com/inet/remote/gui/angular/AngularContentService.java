// Stand-in for the host server's content service of the web applications.
package com.inet.remote.gui.angular;

import com.inet.error.ErrorCode;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Serves content of the web applications.
 */
public class AngularContentService
{
    /**
     * @param request the request
     * @param response the response
     * @param url the content
     * @param basePath the path of the web application
     * @param cache whether the browser may cache the content
     * @throws FileNotFoundException if the URL is null or names no file
     * @throws IOException if reading fails
     */
    public static void serveStaticContent( HttpServletRequest request, HttpServletResponse response, URL url, String basePath, boolean cache )
        throws IOException
    {
        if( url == null )
        {
            throw new FileNotFoundException();
        }
        try( InputStream in = url.openStream() )
        {
            response.setContentType( URLConnection.guessContentTypeFromName( url.getPath() ) );
            if( cache )
            {
                response.setHeader( "Cache-Control", "max-age=3600" );
            }
            in.transferTo( response.getOutputStream() );
        }
    }

    /**
     * Writes an error as text.
     * @param request the request
     * @param response the response, with its status set
     * @param methodName the method that failed
     * @param basePath the path of the web application
     * @param code the error code
     * @param error the error
     * @throws IOException if writing fails
     */
    public static void handleError( HttpServletRequest request, HttpServletResponse response, String methodName, String basePath, ErrorCode code,
                                    Throwable error ) throws IOException
    {
        response.setContentType( "text/plain; charset=utf-8" );
        response.getOutputStream().write( (methodName + ": " + code + " " + error.getMessage()).getBytes( StandardCharsets.UTF_8 ) );
    }
}

// Stand-in for the host server's logger: hands on to java.util.logging.
package com.inet.logging;

import java.util.logging.Level;

/**
 * A logger of the server.
 */
public class Logger
{
    private final java.util.logging.Logger logger;

    Logger( String name )
    {
        logger = java.util.logging.Logger.getLogger( name );
    }

    /**
     * @param message the message
     */
    public void info( String message )
    {
        logger.info( message );
    }

    /**
     * @param error the error
     */
    public void error( Throwable error )
    {
        logger.log( Level.SEVERE, error.toString(), error );
    }
}

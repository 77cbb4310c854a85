// Stand-in for the host server's log manager.
package com.inet.logging;

/**
 * Gives the loggers of the server.
 */
public class LogManager
{
    private static final Logger CONFIG = new Logger( "configuration" );

    /**
     * @return the logger of the configuration
     */
    public static Logger getConfigLogger()
    {
        return CONFIG;
    }
}

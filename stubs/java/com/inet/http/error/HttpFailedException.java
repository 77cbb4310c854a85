// Stand-in for the host server's exception that answers a request with an HTTP status.
package com.inet.http.error;

/**
 * Answers the current request with the status code and the message.
 */
public class HttpFailedException extends RuntimeException
{
    private final int statusCode;

    /**
     * @param statusCode the HTTP status
     * @param message the message
     */
    public HttpFailedException( int statusCode, String message )
    {
        super( message );
        this.statusCode = statusCode;
    }

    /**
     * @return the HTTP status
     */
    public int getStatusCode()
    {
        return statusCode;
    }
}

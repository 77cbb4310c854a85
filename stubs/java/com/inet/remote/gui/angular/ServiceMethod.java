// Stand-in for the host server's service method of a web application.
package com.inet.remote.gui.angular;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * A method of a web application, called by its name.
 * @param <I> the input
 * @param <O> the output
 */
public abstract class ServiceMethod<I, O>
{
    /**
     * @return the name in the URL
     */
    public abstract String getMethodName();

    /**
     * @return the type of the method
     */
    public abstract short getMethodType();

    /**
     * @param request the request
     * @param response the response
     * @param input the input
     * @return the output
     * @throws IOException on failure
     */
    public abstract Object invoke( HttpServletRequest request, HttpServletResponse response, Object input ) throws IOException;
}

// Stand-in for the host server's plugin servlet extension point.
package com.inet.http;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * A servlet that a plugin adds to the server.
 */
public interface PluginServlet
{
    /**
     * @return the path spec where the servlet is mounted
     */
    String getPathSpec();

    /**
     * @param config the config of the servlet
     * @throws ServletException if the servlet cannot start
     */
    void init( ServletConfig config ) throws ServletException;

    /**
     * Called when the servlet is removed.
     */
    void destroy();

    /**
     * @param req the request
     * @param resp the response
     * @throws ServletException on failure
     * @throws IOException on failure
     */
    void service( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException;
}

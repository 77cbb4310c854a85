// Stand-in for the host server's configuration application: holds its service methods.
package com.inet.report.plugins.config.server;

import com.inet.remote.gui.angular.ServiceMethod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The web application of the configuration.
 */
public class ConfigAngularApplicationServlet
{
    private final Map<String, ServiceMethod<?, ?>> methods = new ConcurrentHashMap<>();

    /**
     * @param method the service method to add
     */
    public void addServiceMethod( ServiceMethod<?, ?> method )
    {
        methods.put( method.getMethodName(), method );
    }

    /**
     * @param name the name of the method
     * @return the method or null
     */
    public ServiceMethod<?, ?> getServiceMethod( String name )
    {
        return methods.get( name );
    }
}

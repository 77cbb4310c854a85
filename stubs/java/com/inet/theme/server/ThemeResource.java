// Stand-in for the host server's theme resource.
package com.inet.theme.server;

import java.net.URL;

/**
 * A less resource that a plugin adds to a theme.
 */
public class ThemeResource
{
    private final URL url;

    /**
     * @param order the order
     * @param pluginId the plugin whose web application uses the resource
     * @param url the less file
     */
    public ThemeResource( int order, String pluginId, URL url )
    {
        this.url = url;
    }

    /**
     * @return the less file
     */
    public URL getUrl()
    {
        return url;
    }
}

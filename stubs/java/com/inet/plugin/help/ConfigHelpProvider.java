// Stand-in for the host server's help provider of the configuration.
package com.inet.plugin.help;

import com.inet.permissions.Permission;

/**
 * A help entry of the configuration that needs a permission.
 */
public abstract class ConfigHelpProvider
{
    private final int helpKey;

    /**
     * @param application the application of the help
     * @param helpKey the key of the help page
     * @param permission the permission that shows the help
     */
    public ConfigHelpProvider( String application, int helpKey, Permission permission )
    {
        this.helpKey = helpKey;
    }

    /**
     * @return the key of the help page
     */
    public int getHelpKey()
    {
        return helpKey;
    }
}

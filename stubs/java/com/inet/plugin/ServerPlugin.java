// Stand-in for the host server's plugin interface.
package com.inet.plugin;

/**
 * A plugin of the server.
 */
public interface ServerPlugin
{
    /**
     * Called first, when all plugins are loaded.
     * @param spm the plugin manager
     */
    void init( ServerPluginManager spm );

    /**
     * Frees the resources of the plugin.
     */
    void reset();

    /**
     * Restarts the plugin.
     */
    void restart();

    /**
     * Registers the help of the plugin.
     * @param container the help
     */
    void registerHelp( HelpProviderContainer container );

    /**
     * Registers the extensions of the plugin.
     * @param spm the plugin manager
     */
    void registerExtension( ServerPluginManager spm );
}

// Stand-in for the host server's plugin manager: a registry of extensions.
package com.inet.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the extensions that the plugins register.
 */
public class ServerPluginManager
{
    /**
     * Whether the server runs with a servlet API.
     */
    public static boolean IS_SERVLET_API;

    private static ServerPluginManager instance;

    private final Set<String> loadedPlugins;

    private final Map<Class<?>, List<Object>> extensions = new ConcurrentHashMap<>();

    /**
     * Creates the manager of this server.
     * @param loadedPlugins the ids of the loaded plugins
     */
    public ServerPluginManager( String... loadedPlugins )
    {
        this.loadedPlugins = Set.of( loadedPlugins );
        instance = this;
    }

    /**
     * @return the manager of this server
     */
    public static ServerPluginManager getInstance()
    {
        return instance;
    }

    /**
     * @param <T> the extension point
     * @param type the extension point
     * @param extension the extension
     */
    public <T> void register( Class<T> type, T extension )
    {
        extensions.computeIfAbsent( type, key -> new CopyOnWriteArrayList<>() ).add( extension );
    }

    /**
     * @param <T> the extension point
     * @param type the extension point
     * @return the extensions in the order of registration
     */
    @SuppressWarnings( "unchecked" )
    public <T> List<T> get( Class<T> type )
    {
        return new ArrayList<>( (List<T>)extensions.getOrDefault( type, List.of() ) );
    }

    /**
     * @param <T> the extension point
     * @param type the extension point
     * @return the only extension
     * @throws IllegalStateException if there is none
     */
    public <T> T getSingleInstance( Class<T> type )
    {
        List<T> list = get( type );
        if( list.isEmpty() )
        {
            throw new IllegalStateException( "no extension " + type.getName() );
        }
        return list.get( 0 );
    }

    /**
     * @param pluginId the plugin id
     * @param executable runs now if the plugin is loaded
     */
    public void runIfPluginLoaded( String pluginId, Executable executable )
    {
        if( loadedPlugins.contains( pluginId ) )
        {
            executable.execute();
        }
    }
}

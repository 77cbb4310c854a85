/*
 * Stand-in for the host server: loads the plugins the way the host does and serves them over HTTP
 * with Jetty: the plugin servlets at their path spec, the combined files under /remotegui/, and
 * under /configmanager/ a plain configuration page, its structure as JSON, the save of a value and
 * the service methods of the configuration application.
 */
package com.inet.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.inet.classloader.I18nMessages;
import com.inet.config.ConfigKey;
import com.inet.config.ConfigStore;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.file.CombinedFileDescription;
import com.inet.http.PluginServlet;
import com.inet.http.error.HttpFailedException;
import com.inet.oauth.connection.OauthConnectionServerPlugin;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;
import com.inet.remote.gui.angular.ServiceMethod;
import com.inet.report.plugins.config.server.ConfigAngularApplicationServlet;

import example.oauthclient.ExampleOauthClientPlugin;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import signin.SignInServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;

/**
 * The host stand-in program.
 */
public class HostServer
{
    private static final Gson GSON = new Gson();

    /**
     * Starts the sign-in stand-in and the host stand-in with the settings host.port and host.data.
     * @param args not used
     * @throws Exception if a server cannot start
     */
    public static void main( String[] args ) throws Exception
    {
        SignInServer.start();
        start( Integer.getInteger( "host.port", 8080 ), Path.of( System.getProperty( "host.data", "data" ) ) );
    }

    /**
     * Loads the plugins and serves them.
     * @param port the HTTP port
     * @param dataFolder the folder of the configuration file
     * @return the running server
     * @throws Exception if the server cannot start
     */
    public static Server start( int port, Path dataFolder ) throws Exception
    {
        Files.createDirectories( dataFolder );
        ConfigStore.load( dataFolder.resolve( "config.properties" ) );
        ConfigStore.put( ConfigKey.SERVER_URL, "http://localhost:" + port + "/" );

        ServerPluginManager spm = new ServerPluginManager( "remotegui", "configuration", "theme" );
        ServerPluginManager.IS_SERVLET_API = true;
        ConfigAngularApplicationServlet configApplication = new ConfigAngularApplicationServlet();
        spm.register( ConfigAngularApplicationServlet.class, configApplication );
        HelpProviderContainer help = new HelpProviderContainer();
        spm.register( HelpProviderContainer.class, help );
        ServerPlugin[] plugins = { new OauthConnectionServerPlugin(), new ExampleOauthClientPlugin() };
        for( ServerPlugin plugin : plugins )
        {
            plugin.init( spm );
        }
        for( ServerPlugin plugin : plugins )
        {
            plugin.registerExtension( spm );
            plugin.registerHelp( help );
        }

        ServletContextHandler context = new ServletContextHandler();
        for( PluginServlet servlet : spm.get( PluginServlet.class ) )
        {
            context.addServlet( new ServletHolder( new HttpServlet()
            {
                @Override
                public void init( ServletConfig config ) throws ServletException
                {
                    servlet.init( config );
                }

                @Override
                public void destroy()
                {
                    servlet.destroy();
                }

                @Override
                protected void service( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException
                {
                    try
                    {
                        servlet.service( req, resp );
                    }
                    catch( HttpFailedException e )
                    {
                        sendError( resp, e.getStatusCode(), e.getMessage() );
                    }
                }
            } ), servlet.getPathSpec() );
        }
        context.addServlet( new ServletHolder( new HttpServlet()
        {
            @Override
            protected void doGet( HttpServletRequest req, HttpServletResponse resp ) throws IOException
            {
                for( CombinedFileDescription description : spm.get( CombinedFileDescription.class ) )
                {
                    if( ("/" + description.getName()).equals( req.getPathInfo() ) )
                    {
                        resp.setContentType( description.getFile().getContentType() );
                        resp.getOutputStream().write( description.getFile().getContent() );
                        return;
                    }
                }
                resp.sendError( 404 );
            }
        } ), "/remotegui/*" );
        context.addServlet( new ServletHolder( new ConfigServlet( spm, configApplication ) ), "/configmanager/*" );

        Server server = new Server( port );
        server.setHandler( context );
        server.start();
        return server;
    }

    private static void sendError( HttpServletResponse resp, int status, String message ) throws IOException
    {
        resp.setStatus( status );
        resp.setContentType( "text/plain; charset=utf-8" );
        resp.getOutputStream().write( message.getBytes( StandardCharsets.UTF_8 ) );
    }

    /**
     * The configuration application: page, structure, save and service methods.
     */
    private static class ConfigServlet extends HttpServlet
    {
        private final ServerPluginManager spm;

        private final ConfigAngularApplicationServlet application;

        ConfigServlet( ServerPluginManager spm, ConfigAngularApplicationServlet application )
        {
            this.spm = spm;
            this.application = application;
        }

        @Override
        protected void service( HttpServletRequest req, HttpServletResponse resp ) throws IOException
        {
            String name = req.getPathInfo() == null ? "" : req.getPathInfo().substring( 1 );
            try
            {
                switch( name )
                {
                    case "":
                        resp.setContentType( "text/html; charset=utf-8" );
                        try( InputStream in = getClass().getResourceAsStream( "config.html" ) )
                        {
                            in.transferTo( resp.getOutputStream() );
                        }
                        break;
                    case "structure":
                        resp.setContentType( "application/json; charset=utf-8" );
                        ConfigStructureSettings settings = new ConfigStructureSettings( Map.of() );
                        resp.getOutputStream().write( GSON.toJson( structure( settings, 0, null ) ).getBytes( StandardCharsets.UTF_8 ) );
                        break;
                    case "save":
                        save( req.getParameter( "key" ), req.getParameter( "value" ) );
                        break;
                    default:
                        ServiceMethod<?, ?> method = application.getServiceMethod( name );
                        if( method == null )
                        {
                            resp.sendError( 404 );
                            return;
                        }
                        method.invoke( req, resp, null );
                }
            }
            catch( HttpFailedException e )
            {
                sendError( resp, e.getStatusCode(), e.getMessage() );
            }
        }

        /**
         * Saves a value through the first provider that handles its key, else as it is.
         */
        private void save( String key, String value )
        {
            ConfigStructureSettings settings = new ConfigStructureSettings( Map.of( key, value ) );
            for( ConfigStructureProvider provider : spm.get( ConfigStructureProvider.class ) )
            {
                if( provider.save( key, value, settings ) != null )
                {
                    return;
                }
            }
            settings.save( new ConfigKey( key, "", String.class ), value );
        }

        /**
         * Collects one level of the structure: groups (0), categories (1), property groups (2) or properties (3) of the parent key.
         */
        @SuppressWarnings( { "unchecked", "rawtypes" } )
        private JsonArray structure( ConfigStructureSettings settings, int level, String parent )
        {
            JsonArray result = new JsonArray();
            Set<String> keys = new HashSet<>();
            for( ConfigStructureProvider provider : spm.get( ConfigStructureProvider.class ) )
            {
                Set set = new LinkedHashSet<>();
                switch( level )
                {
                    case 0 -> provider.addGroupsTo( set, false, settings );
                    case 1 -> provider.addCategoriesTo( set, parent, false, settings );
                    case 2 -> provider.addPropertyGroupsTo( set, parent, false, settings );
                    default -> provider.addPropertiesTo( set, parent, false, settings );
                }
                I18nMessages messages = new I18nMessages( provider.getClass().getPackageName() + ".i18n.ConfigStructure", provider.getClass() );
                for( Object item : set )
                {
                    JsonObject json = GSON.toJsonTree( item ).getAsJsonObject();
                    String key = json.get( "key" ).getAsString();
                    if( !keys.add( key ) && level < 3 )
                    {
                        continue; // a group that another provider gave already; its children come from all providers
                    }
                    if( !json.has( "displayName" ) || json.get( "displayName" ).getAsString().isEmpty() )
                    {
                        json.addProperty( "displayName", messages.getMsg( key ) );
                    }
                    if( level < 3 )
                    {
                        json.add( "children", structure( settings, level + 1, key ) );
                    }
                    result.add( json );
                }
            }
            return result;
        }
    }
}

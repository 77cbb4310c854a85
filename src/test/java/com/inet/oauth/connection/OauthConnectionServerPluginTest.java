/*
 * Starts the test host and checks, through the ServerPluginManager, that loading the plugin
 * registered its extensions with the host. It covers the config structure provider, the OAuth
 * providers, the redirect servlet, the combined script and style files, the theme resource, the
 * icon service method of the config servlet and the help provider. Each check looks the extension
 * up by its interface type and then tests for the plugin's own implementation or data.
 */
package com.inet.oauth.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.file.CombinedFileDescription;
import com.inet.http.PluginServlet;
import com.inet.oauth.connection.api.provider.OauthConnectionProvider;
import com.inet.oauth.connection.api.token.OauthRedirectServlet;
import com.inet.oauth.connection.config.OauthConnectionIconMethod;
import com.inet.oauth.connection.structure.OauthConnectionStructureProvider;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.ConfigHelpProvider;
import com.inet.report.plugins.config.server.ConfigAngularApplicationServlet;
import com.inet.theme.server.ThemeResource;

class OauthConnectionServerPluginTest
{
    @Test
    void hostLoadsPluginAndFindsItsExtensions() throws Exception
    {
        // TestHost.start is synchronized and does its work only on the first call, so calling it
        // here and in the other test classes starts the servers once per JVM.
        TestHost.start();
        ServerPluginManager spm = ServerPluginManager.getInstance();
        assertTrue( spm.get( ConfigStructureProvider.class ).stream().anyMatch( OauthConnectionStructureProvider.class::isInstance ) );
        // Comparing lists checks the order office365, google, dropbox, not just that the providers
        // are present; dropbox is listed although no connection is saved for it.
        assertEquals( List.of( "office365", "google", "dropbox" ), spm.get( OauthConnectionProvider.class ).stream().map( OauthConnectionProvider::getName ).toList() );
        assertTrue( spm.get( PluginServlet.class ).stream().anyMatch( OauthRedirectServlet.class::isInstance ) );
        for( String name : List.of( "configAppExtras.js", "defaulttheme.css" ) )
        {
            // orElseThrow fails the test with NoSuchElementException when no combined file has
            // this name.
            CombinedFileDescription file = spm.get( CombinedFileDescription.class ).stream().filter( f -> f.getName().equals( name ) ).findFirst().orElseThrow();
            // The file name is the failure message, so an empty file is named in the report.
            assertTrue( file.getFile().getContent().length > 0, name );
        }
        assertNotNull( spm.getSingleInstance( ThemeResource.class ).getUrl() );
        assertInstanceOf( OauthConnectionIconMethod.class, spm.getSingleInstance( ConfigAngularApplicationServlet.class ).getServiceMethod( "oauthconnectionicon" ) );
        // Collects the help keys of all registered providers and looks for the plugin's key among
        // them.
        assertTrue( spm.getSingleInstance( HelpProviderContainer.class ).getProviders().stream().map( ConfigHelpProvider::getHelpKey ).toList().contains( 9963 ) );
    }
}

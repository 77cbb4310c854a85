/*
 * Reads the configuration structure from the host as JSON and checks how the OAuth connections
 * property appears in it. The first test checks the add action that each provider offers and that
 * action's fields. The second test checks how secrets are handled: the connections saved by
 * TestHost are stored encrypted and shown masked. Saving the masked list back as the config page
 * would keeps the real secrets. Both tests read the structure through connectionsProperty, which
 * walks the tree by key.
 */
package com.inet.oauth.connection.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.inet.config.ConfigKey;
import com.inet.config.ConfigStore;
import com.inet.lib.json.Json;
import com.inet.oauth.connection.TestHost;

class OauthConnectionStructureProviderTest
{
    /**
     * ConfigStore holds the connections JSON under this key, which is also the key of the property
     * in the structure.
     */
    private static final ConfigKey CONNECTIONS = OauthConnectionStructureProvider.CONNECTIONS_KEY;

    @BeforeAll
    static void start() throws Exception
    {
        TestHost.start();
    }

    /**
     * The connections property as the host's structure shows it.
     */
    private static JsonObject connectionsProperty() throws Exception
    {
        // The path runs from the communication group to the OAuth category, then its property
        // group, then the connections property, each found by key.
        JsonArray groups = JsonParser.parseString( TestHost.get( "/configmanager/structure" ).body() ).getAsJsonArray();
        JsonObject category = find( find( groups, "categorygroup.communication" ).getAsJsonArray( "children" ), "category.oauthconnection" );
        assertEquals( 142, category.get( "sortID" ).getAsInt() );
        assertEquals( "OAuth connections", category.get( "displayName" ).getAsString() );
        JsonObject group = find( category.getAsJsonArray( "children" ), "group.oauthconnection" );
        return find( group.getAsJsonArray( "children" ), "oauth.connections" );
    }

    /**
     * Linear search for the object whose "key" matches; every element must be an object with a
     * key.
     */
    private static JsonObject find( JsonArray array, String key )
    {
        for( JsonElement element : array )
        {
            if( key.equals( element.getAsJsonObject().get( "key" ).getAsString() ) )
            {
                return element.getAsJsonObject();
            }
        }
        // Throwing AssertionError fails the test and names the missing key.
        throw new AssertionError( "missing " + key );
    }

    @Test
    void categoryHoldsTheConnectionListWithOneAddActionPerProvider() throws Exception
    {
        JsonObject property = connectionsProperty();
        assertEquals( "ItemListOAuthConnection", property.get( "type" ).getAsString() );
        List<String> names = new ArrayList<>();
        for( JsonElement element : property.getAsJsonArray( "actions" ) )
        {
            JsonObject action = element.getAsJsonObject();
            List<String> fields = new ArrayList<>();
            // The fields of a new row are listed under the property group key
            // "oauth-connection.action".
            for( JsonElement row : action.getAsJsonObject( "rowProperties" ).getAsJsonArray( "oauth-connection.action" ) )
            {
                fields.add( row.getAsJsonObject().get( "key" ).getAsString() );
                // getLast is the key just added, so the value check runs only for the redirectURL
                // row.
                if( "redirectURL".equals( fields.getLast() ) )
                {
                    // The redirect URL is filled in with the host's /oauth/redirect address.
                    assertEquals( TestHost.URL + "/oauth/redirect", row.getAsJsonObject().get( "value" ).getAsString() );
                }
            }
            String name = action.getAsJsonObject( "action" ).get( "displayName" ).getAsString();
            names.add( name );
            // Comparing the two booleans checks both directions: Office 365 has a tenant field,
            // and no other action has one.
            assertEquals( name.equals( "Office 365" ), fields.contains( "tenant" ), name );
            assertTrue( fields.containsAll( List.of( "provider", "clientID", "clientSecret", "redirectURL" ) ), name );
        }
        // The actions follow the provider order that the plugin test also checks.
        assertEquals( List.of( "Office 365", "Google", "Dropbox" ), names );
    }

    @Test
    void savedSecretsAreEncryptedMaskedAndKeptOnSaveWithTheMask() throws Exception
    {
        // The stored JSON keeps the client ID readable but does not contain the secret as plain
        // text.
        String stored = ConfigStore.get( CONNECTIONS );
        assertFalse( stored.contains( "test-secret" ) );
        assertTrue( stored.contains( "test-client" ) );

        JsonArray shown = connectionsProperty().getAsJsonArray( "value" );
        // The two connections saved by TestHost are shown.
        assertEquals( 2, shown.size() );
        for( JsonElement connection : shown )
        {
            // The page never receives the secret, only the mask "xxxxxx".
            assertEquals( "xxxxxx", connection.getAsJsonObject().get( "clientSecret" ).getAsString() );
        }

        // Posts the masked list back unchanged, as the config page would after an edit that leaves
        // the secrets alone.
        assertEquals( 200, TestHost.save( shown.toString() ).statusCode() );
        List<String> secrets = new ArrayList<>();
        // Reads the stored JSON back as OauthSettings; getClientSecret returns the decrypted
        // secret.
        List<OauthSettings> saved = new Json().fromJson( ConfigStore.get( CONNECTIONS ), ArrayList.class, OauthSettings.class );
        for( OauthSettings settings : saved )
        {
            secrets.add( settings.getClientSecret() );
        }
        // Both secrets are still the original value, so the mask did not overwrite them.
        assertEquals( List.of( "test-secret", "test-secret" ), secrets );
    }
}

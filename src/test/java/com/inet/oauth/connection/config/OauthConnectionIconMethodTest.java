/*
 * Requests the provider icon from the config servlet's icon method and compares the bytes with the
 * expected image resource, for a known provider and for an unknown one.
 */
package com.inet.oauth.connection.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.net.URL;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;

import org.junit.jupiter.api.Test;

import com.inet.oauth.connection.TestHost;
import com.inet.oauth.connection.api.token.OauthAccessTokenManager;

class OauthConnectionIconMethodTest
{
    private static void assertServes( URL expected, String provider ) throws Exception
    {
        // A byte array body handler is used so the image can be compared byte for byte.
        HttpResponse<byte[]> response = TestHost.get( "/configmanager/oauthconnectionicon?provider=" + provider, BodyHandlers.ofByteArray() );
        assertEquals( 200, response.statusCode() );
        try( InputStream in = expected.openStream() )
        {
            assertArrayEquals( in.readAllBytes(), response.body(), provider );
        }
    }

    @Test
    void servesTheProviderIconAndTheFallbackForAnUnknownProvider() throws Exception
    {
        // There is no @BeforeAll in this class, so the test starts the host itself.
        TestHost.start();
        // dropbox has no saved connection but still gets its own icon, so the icon comes from the
        // registered provider, not from the settings.
        assertServes( OauthAccessTokenManager.getProvider( "dropbox" ).getIconURL(), "dropbox" );
        // An unknown provider name is answered with 200 and the fallback image, not with an error.
        assertServes( getClass().getResource( "/com/inet/oauth/connection/images/oauth_fallback_32.png" ), "unknown" );
    }
}

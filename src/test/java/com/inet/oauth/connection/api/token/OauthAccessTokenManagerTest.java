/*
 * Tests the token manager against the running host and sign-in server, using the connections that
 * TestHost saves. It covers caching access tokens per refresh token and refreshing them, where a
 * rotated refresh token is passed to the caller's callback. It also covers remembering a rejected
 * refresh token, caching client-credentials tokens, and the public getters that read the saved
 * settings. The manager's cache is static and shared by all tests, so the first test signs in for
 * its own refresh token.
 */
package com.inet.oauth.connection.api.token;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.inet.oauth.connection.TestHost;

class OauthAccessTokenManagerTest
{
    @BeforeAll
    static void start() throws Exception
    {
        // Every call to the manager needs the saved connections and the sign-in server, so both
        // must run before any test.
        TestHost.start();
    }

    @Test
    void accessTokenIsCachedThenRefreshedWithARotatedRefreshToken() throws Exception
    {
        // A full sign-in gives a fresh refresh token, so no cache entry from another test can
        // answer for it.
        String refreshToken = OauthRedirectServletTest.signIn();
        List<String> rotated = new ArrayList<>();
        // The callback receives a new refresh token only when a refresh rotates it, so it stays
        // empty while the cached token is returned.
        String first = OauthAccessTokenManager.getAccessToken( "google", refreshToken, rotated::add );
        assertEquals( first, OauthAccessTokenManager.getAccessToken( "google", refreshToken, rotated::add ) );
        assertTrue( rotated.isEmpty() );

        // valid for one hour only, so needing two hours refreshes it
        String refreshed = OauthAccessTokenManager.getAccessToken( "google", refreshToken, 7200, rotated::add );
        // Asking for 7200 seconds of validity exceeds the token's one-hour lifetime, so the cached
        // token is not reused and a refresh runs.
        assertNotEquals( first, refreshed );
        assertEquals( 1, rotated.size() );
        // The refresh reported exactly one new refresh token, and it differs from the one used.
        assertNotEquals( refreshToken, rotated.get( 0 ) );
        // The rotated refresh token finds the same cached access token without another refresh.
        assertEquals( refreshed, OauthAccessTokenManager.getAccessToken( "google", rotated.get( 0 ), rotated::add ) );

        // cached under the old and the rotated refresh token, removing it drops both
        OauthAccessTokenManager.removeAccessToken( refreshed );
        // Once the cache entry is gone, the old refresh token has to go to the sign-in server
        // again, and that request fails with IOException.
        assertThrows( IOException.class, () -> OauthAccessTokenManager.getAccessToken( "google", refreshToken, rotated::add ) );
        // The rotated refresh token still works and gets a new access token, because the cached
        // one was removed.
        assertNotEquals( refreshed, OauthAccessTokenManager.getAccessToken( "google", rotated.get( 0 ), rotated::add ) );
    }

    @Test
    void invalidGrantIsRememberedWithoutAskingAgain()
    {
        // The sign-in server rejects the unknown token, and the manager reports this with a
        // message containing "not valid".
        IOException first = assertThrows( IOException.class, () -> OauthAccessTokenManager.getAccessToken( "google", "unknown-token", token -> {} ) );
        assertTrue( first.getMessage().contains( "not valid" ), first.getMessage() );
        IOException second = assertThrows( IOException.class, () -> OauthAccessTokenManager.getAccessToken( "google", "unknown-token", token -> {} ) );
        // The second call wraps the first call's exception instance as its cause, which shows the
        // failure was remembered rather than requested again.
        assertSame( first, second.getCause() );
    }

    @Test
    void clientCredentialsTokenIsCachedUntilRemoved()
    {
        String scope = "https://graph.microsoft.com/.default";
        // Client-credentials grant for the saved office365 connection with this scope; a second
        // call returns the cached token.
        String token = OauthAccessTokenManager.getAccessTokenWithClientCredentials( "office365", scope );
        assertEquals( token, OauthAccessTokenManager.getAccessTokenWithClientCredentials( "office365", scope ) );
        // Removal takes the access token itself, not the provider or scope.
        OauthAccessTokenManager.removeAccessToken( token );
        assertNotEquals( token, OauthAccessTokenManager.getAccessTokenWithClientCredentials( "office365", scope ) );
    }

    @Test
    void publicApiUsesTheSavedSettings()
    {
        // Set.copyOf ignores the order; dropbox is missing because only google and office365 have
        // saved settings.
        assertEquals( Set.of( "google", "office365" ), Set.copyOf( OauthAccessTokenManager.getConfiguredProviderIDs() ) );
        assertEquals( TestHost.URL + "/oauth/redirect", OauthAccessTokenManager.getRedirectUrl() );
        // The tenant "common" of the saved office365 connection becomes part of the token URL
        // path.
        assertTrue( OauthAccessTokenManager.getTokenURL( "office365" ).startsWith( "https://login.microsoftonline.com/common/" ) );
        String data = OauthAccessTokenManager.getTokenData( "google", "a code" );
        // The body is form encoded, so the space in "a code" becomes "+"; only the start and the
        // client credentials at the end are checked.
        assertTrue( data.startsWith( "grant_type=authorization_code&code=a+code&" ) && data.endsWith( "&client_id=test-client&client_secret=test-secret" ), data );
    }
}

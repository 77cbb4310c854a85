/*
 * Drives the OAuth redirect servlet over HTTP the way the browser window of the connect button
 * does. The HTTP client follows no redirects, so each hop is requested by hand and its Location
 * header is read. signIn is shared with the token manager test and returns the refresh token that
 * the servlet sets as a cookie. The error cases check the status code and the exact body for each
 * bad start or return request.
 */
package com.inet.oauth.connection.api.token;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.inet.oauth.connection.TestHost;

class OauthRedirectServletTest
{
    @BeforeAll
    static void start() throws Exception
    {
        TestHost.start();
    }

    /**
     * Signs in at Google as the browser window of the connect button does.
     * @return the refresh token from cookie currentrefreshtoken
     */
    static String signIn() throws Exception
    {
        // The start request names provider and scope; the servlet answers 302 with the provider's
        // authorize URL.
        HttpResponse<String> start = TestHost.get( "/oauth/redirect?provider=google&scope=email" );
        assertEquals( 302, start.statusCode() );
        String authorize = start.headers().firstValue( "Location" ).orElseThrow();
        assertTrue( authorize.startsWith( "https://accounts.google.com/" ) && authorize.contains( "client_id=test-client" ), authorize );

        // The authorize request is answered with a redirect back to the host's /oauth/redirect,
        // carrying the code.
        String back = TestHost.get( authorize ).headers().firstValue( "Location" ).orElseThrow();
        assertTrue( back.startsWith( TestHost.URL + "/oauth/redirect?code=" ), back );

        // With the code, the servlet gets the tokens and answers 200 with a script that closes the
        // window.
        HttpResponse<String> done = TestHost.get( back );
        assertEquals( 200, done.statusCode() );
        assertEquals( "<script>close();</script>", done.body() );
        String cookie = done.headers().firstValue( "Set-Cookie" ).orElseThrow();
        assertTrue( cookie.startsWith( "currentrefreshtoken=" ), cookie );
        // The value runs from after "currentrefreshtoken=" to the first ';', so it expects
        // attributes to follow the value in the header.
        return cookie.substring( "currentrefreshtoken=".length(), cookie.indexOf( ';' ) );
    }

    @Test
    void signInRoundTripSetsTheRefreshTokenCookie() throws Exception
    {
        // A non-empty access token shows the sign-in server accepts the refresh token taken from
        // the cookie.
        assertFalse( OauthAccessTokenManager.getAccessToken( "google", signIn(), token -> {} ).isEmpty() );
    }

    @Test
    void startAndReturnErrorsAnswerWithTheirStatus() throws Exception
    {
        // Each row holds the query, the expected status and the exact body: four start problems
        // give 404, an unknown state on return gives 410, and an error from the provider gives 500
        // with code and description on separate lines.
        String[][] cases = { { "scope=email", "404", "provider parameter missing" }, { "provider=github&scope=email", "404", "unknown provider github" },
            { "provider=dropbox&scope=email", "404", "no settings for provider dropbox" }, { "provider=google", "404", "scope parameter missing" },
            { "code=abc&state=old", "410", "unknown state: old" }, { "error=access_denied&error_description=denied", "500", "Login failed\nError: access_denied\nDescription: denied" } };
        for( String[] test : cases )
        {
            HttpResponse<String> response = TestHost.get( "/oauth/redirect?" + test[0] );
            // The query is the failure message, so a failing case is named.
            assertEquals( Integer.parseInt( test[1] ), response.statusCode(), test[0] );
            assertEquals( test[2], response.body(), test[0] );
        }
    }
}

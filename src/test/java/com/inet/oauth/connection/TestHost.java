// Test helper: starts the sign-in stand-in and the host stand-in once, with a Google and an Office 365 connection.
package com.inet.oauth.connection;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpClient.Redirect;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandler;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.inet.host.HostServer;

import signin.SignInServer;

/**
 * Runs the plugin as the host stand-in loads it and talks to it over HTTP.
 */
public class TestHost
{
    /**
     * The address of the host stand-in.
     */
    public static final String URL = "http://localhost:18080";

    /**
     * The connections that the tests save, both with the client that the sign-in stand-in accepts.
     */
    public static final String CONNECTIONS = "[{\"provider\":\"google\",\"clientID\":\"test-client\",\"clientSecret\":\"test-secret\"},"
        + "{\"provider\":\"office365\",\"clientID\":\"test-client\",\"clientSecret\":\"test-secret\",\"tenant\":\"common\"}]";

    // made after the sign-in stand-in has made the trust store, which the client reads once
    private static HttpClient client;

    private static boolean started;

    /**
     * Starts both stand-ins and saves the connections, once for all tests.
     * @throws Exception if a server cannot start
     */
    public static synchronized void start() throws Exception
    {
        if( !started )
        {
            SignInServer.start();
            client = HttpClient.newBuilder().followRedirects( Redirect.NEVER ).build();
            HostServer.start( 18080, Files.createTempDirectory( "host" ) );
            save( CONNECTIONS );
            started = true;
        }
    }

    /**
     * Sends a GET request without following redirects.
     * @param url the absolute URL or a path of the host stand-in
     * @return the response as text
     * @throws Exception if the request fails
     */
    public static HttpResponse<String> get( String url ) throws Exception
    {
        return get( url, BodyHandlers.ofString() );
    }

    /**
     * Sends a GET request without following redirects.
     * @param url the absolute URL or a path of the host stand-in
     * @param handler the body handler
     * @param <T> the body type
     * @return the response
     * @throws Exception if the request fails
     */
    public static <T> HttpResponse<T> get( String url, BodyHandler<T> handler ) throws Exception
    {
        return client.send( HttpRequest.newBuilder( URI.create( url.startsWith( "/" ) ? URL + url : url ) ).build(), handler );
    }

    /**
     * Saves the value of the connections property as the config page does.
     * @param value the JSON value
     * @return the response
     * @throws Exception if the request fails
     */
    public static HttpResponse<String> save( String value ) throws Exception
    {
        String body = "key=oauth.connections&value=" + URLEncoder.encode( value, StandardCharsets.UTF_8 );
        return client.send( HttpRequest.newBuilder( URI.create( URL + "/configmanager/save" ) ).header( "Content-Type", "application/x-www-form-urlencoded" )
            .POST( HttpRequest.BodyPublishers.ofString( body ) ).build(), BodyHandlers.ofString() );
    }
}

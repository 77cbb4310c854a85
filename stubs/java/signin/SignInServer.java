/*
 * Stand-in for the three sign-in services that the providers call: login.microsoftonline.com,
 * accounts.google.com and www.dropbox.com. One HTTPS server on this machine (port 443) answers for all
 * of them: the discovery document, the authorize URL and the token URL. The names reach it through the
 * hosts file given with -Djdk.net.hosts.file; its certificate is made with keytool into the trust store
 * given with -Djavax.net.ssl.trustStore. Accepted clients come from the setting signin.clients
 * ("id:secret,id:secret"); codes and tokens are random and checked.
 */
package signin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The sign-in service stand-in.
 */
public class SignInServer
{
    private static final String DISCOVERY = "/.well-known/openid-configuration";

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();

    private static final Map<String, String> REFRESH_TOKENS = new ConcurrentHashMap<>();

    private static HttpsServer server;

    /**
     * Starts the server once; makes its certificate first if the trust store does not exist.
     * @throws Exception if the certificate cannot be made or the port cannot be bound
     */
    public static synchronized void start() throws Exception
    {
        if( server != null )
        {
            return;
        }
        Path store = Path.of( System.getProperty( "javax.net.ssl.trustStore" ) );
        char[] password = System.getProperty( "javax.net.ssl.trustStorePassword" ).toCharArray();
        if( !Files.exists( store ) )
        {
            Files.createDirectories( store.toAbsolutePath().getParent() );
            // The certificate is self-signed and names all three hosts, so only a client that
            // trusts this store accepts it; the real services present certificates that ordinary
            // trust stores accept.
            Process keytool = new ProcessBuilder( Path.of( System.getProperty( "java.home" ), "bin", "keytool" ).toString(), "-genkeypair", "-alias", "signin", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=sign-in stand-in", "-ext", "SAN=dns:login.microsoftonline.com,dns:accounts.google.com,dns:www.dropbox.com", "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", new String( password ) ).inheritIO().start();
            if( keytool.waitFor() != 0 )
            {
                throw new IOException( "keytool failed" );
            }
        }
        KeyStore keyStore = KeyStore.getInstance( "PKCS12" );
        try( InputStream in = new FileInputStream( store.toFile() ) )
        {
            keyStore.load( in, password );
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
        keys.init( keyStore, password );
        SSLContext ssl = SSLContext.getInstance( "TLS" );
        ssl.init( keys.getKeyManagers(), null, null );

        HttpsServer https = HttpsServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), 443 ), 0 );
        https.setHttpsConfigurator( new HttpsConfigurator( ssl ) );
        https.createContext( "/", SignInServer::handle );
        https.start();
        server = https;
    }

    private static void handle( HttpExchange exchange ) throws IOException
    {
        try( exchange )
        {
            String path = exchange.getRequestURI().getPath();
            String base = "https://" + exchange.getRequestHeaders().getFirst( "Host" );
            if( path.endsWith( DISCOVERY ) )
            {
                String prefix = base + path.substring( 0, path.length() - DISCOVERY.length() );
                // OpenID Connect discovery also requires fields such as jwks_uri and
                // response_types_supported, which this document leaves out, so a client that reads
                // them finds nothing here.
                send( exchange, 200, Map.of( "issuer", prefix, "authorization_endpoint", prefix + "/oauth2/authorize", "token_endpoint", prefix + "/oauth2/token" ) );
            }
            else if( path.endsWith( "/oauth2/authorize" ) )
            {
                authorize( exchange, parse( exchange.getRequestURI().getRawQuery() ) );
            }
            else if( path.endsWith( "/oauth2/token" ) && "POST".equals( exchange.getRequestMethod() ) )
            {
                token( exchange, parse( new String( exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 ) ) );
            }
            else
            {
                send( exchange, 404, Map.of( "error", "not_found" ) );
            }
        }
    }

    /**
     * Redirects back with a new code and the state, or with an error if the client is unknown.
     */
    private static void authorize( HttpExchange exchange, Map<String, String> params ) throws IOException
    {
        String clientID = params.get( "client_id" );
        String redirect = params.get( "redirect_uri" );
        Map<String, String> answer = new LinkedHashMap<>();
        if( clients().containsKey( clientID ) )
        {
            String code = random();
            CODES.put( code, new String[] { clientID, redirect } );
            answer.put( "code", code );
        }
        else
        {
            answer.put( "error", "unauthorized_client" );
            answer.put( "error_description", "Unknown client ID: " + clientID );
        }
        answer.put( "state", params.get( "state" ) );
        // Any redirect_uri is accepted without a match against registered ones, and an unknown
        // client is still redirected with an error; OAuth 2.0 asks the real services to show that
        // error to the user and not to redirect.
        StringBuilder location = new StringBuilder( redirect ).append( redirect.contains( "?" ) ? '&' : '?' );
        answer.forEach( ( key, value ) -> location.append( key ).append( '=' ).append( value == null ? "" : URLEncoder.encode( value, StandardCharsets.UTF_8 ) ).append( '&' ) );
        exchange.getResponseHeaders().add( "Location", location.substring( 0, location.length() - 1 ) );
        exchange.sendResponseHeaders( 302, -1 );
    }

    /**
     * Issues tokens for an authorization code, a refresh token (which is rotated) or client credentials.
     */
    private static void token( HttpExchange exchange, Map<String, String> params ) throws IOException
    {
        String clientID = params.get( "client_id" );
        String secret = clients().get( clientID );
        if( secret == null || !secret.equals( params.get( "client_secret" ) ) )
        {
            send( exchange, 401, Map.of( "error", "invalid_client", "error_description", "Unknown client or wrong secret" ) );
            return;
        }
        boolean refresh;
        switch( String.valueOf( params.get( "grant_type" ) ) )
        {
            case "authorization_code" -> {
                String[] code = CODES.remove( String.valueOf( params.get( "code" ) ) );
                refresh = code != null && code[0].equals( clientID ) && code[1].equals( params.get( "redirect_uri" ) );
            }
            case "refresh_token" -> refresh = clientID.equals( REFRESH_TOKENS.remove( String.valueOf( params.get( "refresh_token" ) ) ) );
            case "client_credentials" -> refresh = false;
            default -> {
                send( exchange, 400, Map.of( "error", "unsupported_grant_type", "error_description", "Unsupported grant type" ) );
                return;
            }
        }
        if( !refresh && !"client_credentials".equals( params.get( "grant_type" ) ) )
        {
            send( exchange, 400, Map.of( "error", "invalid_grant", "error_description", "The code or refresh token is not valid" ) );
            return;
        }
        // No id_token is ever returned, whatever the scope, unlike OpenID Connect providers, which
        // return one for an authorization code requested with the openid scope.
        Map<String, Object> answer = new HashMap<>();
        answer.put( "access_token", random() );
        answer.put( "token_type", "Bearer" );
        answer.put( "expires_in", Integer.getInteger( "signin.expires", 3600 ) );
        if( refresh )
        {
            String refreshToken = random();
            REFRESH_TOKENS.put( refreshToken, clientID );
            answer.put( "refresh_token", refreshToken );
        }
        send( exchange, 200, answer );
    }

    private static Map<String, String> clients()
    {
        Map<String, String> clients = new HashMap<>();
        for( String client : System.getProperty( "signin.clients", "" ).split( "," ) )
        {
            int colon = client.indexOf( ':' );
            if( colon > 0 )
            {
                clients.put( client.substring( 0, colon ).trim(), client.substring( colon + 1 ).trim() );
            }
        }
        return clients;
    }

    private static Map<String, String> parse( String query )
    {
        Map<String, String> params = new HashMap<>();
        if( query != null )
        {
            for( String pair : query.split( "&" ) )
            {
                int equal = pair.indexOf( '=' );
                if( equal > 0 )
                {
                    params.put( URLDecoder.decode( pair.substring( 0, equal ), StandardCharsets.UTF_8 ), URLDecoder.decode( pair.substring( equal + 1 ), StandardCharsets.UTF_8 ) );
                }
            }
        }
        return params;
    }

    private static String random()
    {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes( bytes );
        return Base64.getUrlEncoder().withoutPadding().encodeToString( bytes );
    }

    private static void send( HttpExchange exchange, int status, Map<String, ?> json ) throws IOException
    {
        byte[] body = new Gson().toJson( json ).getBytes( StandardCharsets.UTF_8 );
        exchange.getResponseHeaders().add( "Content-Type", "application/json; charset=utf-8" );
        exchange.sendResponseHeaders( status, body.length );
        exchange.getResponseBody().write( body );
    }
}

/*
 * Serves the icon image for one OAuth connection provider over HTTP. The "provider" request
 * parameter is matched against the names of the registered OauthConnectionProvider plugins, and
 * the icon URL of the first match is streamed back. If no provider matches, or the matching one
 * returns no icon URL, a bundled fallback image is served instead. A FileNotFoundException while
 * serving becomes a 404 status plus an error response.
 */
package com.inet.oauth.connection.config;

import com.inet.error.BaseErrorCode;
import com.inet.oauth.connection.api.provider.OauthConnectionProvider;
import com.inet.plugin.ServerPluginManager;
import com.inet.remote.gui.angular.AngularContentService;
import com.inet.remote.gui.angular.ServiceMethod;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

/**
 * Method to request icons for oauth connections
 */
public final class OauthConnectionIconMethod extends ServiceMethod<Void, Void>
{
  public Void serveIcon( HttpServletRequest request, HttpServletResponse response, Void input )
    throws IOException
  {
    String provider = request.getParameter( "provider" );
    URL url = null;
    // The loop stops at the first provider whose name equals the parameter, so later plugins with
    // the same name are never consulted.
    for( OauthConnectionProvider p : ServerPluginManager.getInstance().get( OauthConnectionProvider.class ) )
    {
      if( p.getName().equals( provider ) )
      {
        url = p.getIconURL();
        break;
      }
    }
    if( url == null )
    {
      url = getClass().getResource( "/com/inet/oauth/connection/images/oauth_fallback_32.png" );
    }
    try
    {
      AngularContentService.serveStaticContent( request, response, url, "/configmanager", true );
    }
    catch( FileNotFoundException e )
    {
      // The status is set before handleError is called, so the error response goes out with 404.
      response.setStatus( HttpServletResponse.SC_NOT_FOUND );
      AngularContentService.handleError( request, response, getMethodName(), "/configmanager", BaseErrorCode.AccessDeniedOrFileNotExists, e );
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getMethodName( )
  {
    return "oauthconnectionicon";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public short getMethodType( )
  {
    return 2;
  }

  /**
   * Generic entry point of the service method; it only casts the input and delegates to serveIcon.
   */
  @Override
  public Object invoke( HttpServletRequest request, HttpServletResponse response, Object input ) throws IOException
  {
    return serveIcon( request, response, (Void)input );
  }
}

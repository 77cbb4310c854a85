/*
 * Adapts the generic provider to Dropbox. It supplies the names, the icon and a fixed OpenID
 * discovery URL, so it ignores the tenant and other settings. The base class resolves the
 * authorization and token endpoints from that discovery document.
 */
package com.inet.oauth.connection.api.provider;

import com.inet.annotations.InternalApi;
import com.inet.oauth.connection.structure.OauthSettings;

import java.net.URL;

import javax.annotation.Nonnull;

/**
 * Oauth connection provider for Dropbox.
 * 
 */
@InternalApi
public class DropboxConnectionProvider extends OauthConnectionProvider
{
    /**
     * The name of the provider (dropbox)
     */
    public static final String NAME = "dropbox";

    @Override
    public @Nonnull String getName()
    {
        return NAME;
    }

    @Override
    public @Nonnull String getDisplayName()
    {
        return "Dropbox";
    }

    @Override
    public URL getIconURL()
    {
        return getClass().getResource("/com/inet/oauth/connection/images/dropbox_32.png");
    }

    @Override
    String getWellKnownURL(@Nonnull OauthSettings settings)
    {
        return "https://www.dropbox.com/.well-known/openid-configuration";
    }

    @Override
    public @Nonnull String getAuthenticationURL(@Nonnull OauthSettings settings, String state, String scope)
    {
        // `token_access_type=offline` asks Dropbox to issue a refresh token in addition to the
        // short-lived access token.
        return super.getAuthenticationURL(settings, state, scope) + "&token_access_type=offline";
    }

}

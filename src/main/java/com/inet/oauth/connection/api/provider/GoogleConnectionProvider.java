/*
 * Adapts the generic provider to Google. It supplies the names, the icon and Google's fixed OpenID
 * discovery URL, from which the base class reads the endpoints. It also extends the authorization
 * URL so that Google returns a refresh token.
 */
package com.inet.oauth.connection.api.provider;

import com.inet.annotations.InternalApi;
import com.inet.oauth.connection.structure.OauthSettings;

import java.net.URL;

import javax.annotation.Nonnull;

/**
 * Oauth connection provider for Google.
 * 
 */
@InternalApi
public class GoogleConnectionProvider extends OauthConnectionProvider
{
    /**
     * The name of the provider (google)
     */
    public static final String NAME = "google";

    @Override
    public @Nonnull String getName()
    {
        return NAME;
    }

    @Override
    public @Nonnull String getDisplayName()
    {
        return "Google";
    }

    @Override
    public URL getIconURL()
    {
        return getClass().getResource("/com/inet/oauth/connection/images/google_32.png");
    }


    @Override
    String getWellKnownURL(@Nonnull OauthSettings settings)
    {
        return "https://accounts.google.com/.well-known/openid-configuration";
    }

    @Override
    public @Nonnull String getAuthenticationURL(@Nonnull OauthSettings settings, String state, @Nonnull String scope)
    {
        // `access_type=offline` requests a refresh token. `prompt=select_account consent` is
        // already URL-encoded (`%20` is the space) and forces the account chooser and the consent
        // screen. Without consent, Google may omit the refresh token on a repeated authorization.
        return super.getAuthenticationURL(settings, state, scope) + "&access_type=offline&prompt=select_account%20consent";
    }
}

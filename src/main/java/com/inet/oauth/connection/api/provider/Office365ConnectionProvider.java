/*
 * Adapts the generic provider to Microsoft's identity platform. Here the discovery URL depends on
 * the tenant set in the settings. The base class caches the endpoints and reloads them only when a
 * different settings object is passed in.
 */
package com.inet.oauth.connection.api.provider;

import com.inet.annotations.InternalApi;
import com.inet.lib.util.StringFunctions;
import com.inet.oauth.connection.structure.OauthSettings;

import java.net.URL;

import javax.annotation.Nonnull;

/**
 * Oauth connection provider for Microsoft Office 365.
 * 
 */
@InternalApi
public class Office365ConnectionProvider extends OauthConnectionProvider
{
    /**
     * The name of the provider (office365)
     */
    public static final String NAME = "office365";

    @Override
    public @Nonnull String getName()
    {
        return NAME;
    }

    @Override
    public @Nonnull String getDisplayName()
    {
        return "Office 365";
    }

    @Override
    public URL getIconURL()
    {
        return getClass().getResource("/com/inet/oauth/connection/images/office_32.png");
    }

    @Override
    public @Nonnull String getAuthenticationURL(@Nonnull OauthSettings settings, String state, @Nonnull String scope)
    {
        // `prompt=select_account` makes Microsoft show the account picker instead of silently
        // reusing a signed-in account.
        return super.getAuthenticationURL(settings, state, scope) + "&prompt=select_account";
    }

    @Override
    String getWellKnownURL(@Nonnull OauthSettings settings)
    {
        String tenant = settings.getTenant();
        if (StringFunctions.isEmpty(tenant))
        {
            tenant = "common";
        }
        return "https://login.microsoftonline.com/" + tenant + "/v2.0/.well-known/openid-configuration";
    }
}

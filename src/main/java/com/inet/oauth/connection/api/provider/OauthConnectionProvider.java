package com.inet.oauth.connection.api.provider;

import com.inet.annotations.InternalApi;
import com.inet.lib.util.EncodingFunctions;
import com.inet.oauth.connection.api.token.OauthAccessTokenManager;
import com.inet.oauth.connection.structure.OauthSettings;

import java.net.URL;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Base class of a provider for Oauth connections.
 */
@InternalApi
public abstract class OauthConnectionProvider
{
    /**
     * Name of the Oauth connection
     *
     * @return the name of the oauth connection
     */
    public abstract @Nonnull String getName();

    /**
     * A human-readable display name for this oauth connection.
     *
     * @return a human-readable display name for this oauth connection.
     */
    public abstract @Nonnull String getDisplayName();

    /**
     * Gets an icon URL for this oauth connection.
     *
     * @return the icon URL
     */
    public abstract URL getIconURL();

    /**
     * The link to the endpoint information
     *
     * @param settings oauth settings
     * @return the URL to access the endpoints
     */
    abstract String getWellKnownURL(@Nonnull OauthSettings settings);

    private EndPoints endPoints;

    private OauthSettings cachedSettings;

    /**
     * Read the Endpoint data from the given url
     *
     * @param settings oauth settings
     * @return Object that contains the endpoints
     */
    protected EndPoints getEndPoints(@Nonnull OauthSettings settings)
    {
        // Reads the field once into a local so the check and the return use the same value even if
        // another call replaces the cache.
        EndPoints oauthConnectionProviderEndpoints = endPoints;
        // The cache compares by identity: any different settings object forces a new discovery
        // request over the network, even if its contents are equal.
        if (oauthConnectionProviderEndpoints == null || settings != cachedSettings)
        {
            oauthConnectionProviderEndpoints = endPoints = new EndPoints(getWellKnownURL(settings));
            cachedSettings = settings;
        }
        return oauthConnectionProviderEndpoints;
    }

    /**
     * The authorization endpoint. {@link #getEndPoints(OauthSettings)}
     *
     * @param settings oauth settings
     * @return the URL
     */
    public @Nonnull String getAuthenticationURL(@Nonnull OauthSettings settings)
    {
        return getEndPoints(settings).authorizationEndpoint;
    }

    /**
     * The url used to request the authorization code. {@link #getAuthenticationURL(OauthSettings)}
     *
     * @param settings oauth settings
     * @param state the state to request
     * @param scope the scope
     * @return the URL - modifiable
     */
    public @Nonnull String getAuthenticationURL(@Nonnull OauthSettings settings, String state, @Nonnull String scope)
    {
        String clientID = settings.getClientID();

        // Builds the query on the discovered endpoint, e.g.
        // ...?response_type=code&client_id=...&redirect_uri=...&scope=...&state=..., with every
        // value URL-encoded.
        return getAuthenticationURL(settings)//
            + "?response_type=code" //
            + "&client_id=" + EncodingFunctions.encodeUrlParameter(clientID)//
            + "&redirect_uri=" + EncodingFunctions.encodeUrlParameter(OauthAccessTokenManager.getRedirectUrl()) //
            + "&scope=" + EncodingFunctions.encodeUrlParameter(scope) //
            + "&state=" + EncodingFunctions.encodeUrlParameter(state);
    }

    /**
     * The url used to get the access and refresh token.
     *
     * @param settings oauth settings
     * @return the URL
     */
    public @Nonnull String getTokenURL(@Nonnull OauthSettings settings)
    {
        return getEndPoints(settings).tokenEndpoint;
    }

    /**
     * Get the token data
     *
     * @param settings the oauth settings
     * @param code the code received as a request parameter or null if refresh data should build
     * @param refresh_token the refresh token
     * @param clientCredentialScope the scope to get a client credential token
     * @return the content to post to the token URL
     */
    public @Nonnull String getTokenData(OauthSettings settings, @Nullable String code, String refresh_token, @Nullable String clientCredentialScope)
    {
        StringBuilder data = new StringBuilder();
        // The grant type is chosen by precedence: an authorization code wins, then a
        // client-credentials scope, otherwise the refresh token is used.
        if (code != null)
        {
            data.append("grant_type=authorization_code&code=").append(EncodingFunctions.encodeUrlParameter(code));
            data.append("&redirect_uri=").append(EncodingFunctions.encodeUrlParameter(OauthAccessTokenManager.getRedirectUrl()));
        }
        else if (clientCredentialScope != null)
        {
            data.append("grant_type=client_credentials&scope=").append(EncodingFunctions.encodeUrlParameter(clientCredentialScope));
        }
        else
        {
            data.append("grant_type=refresh_token&refresh_token=").append(EncodingFunctions.encodeUrlParameter(refresh_token));
        }
        // Client id and secret are sent in the form body for every grant type.
        data.append("&client_id=").append(EncodingFunctions.encodeUrlParameter(settings.getClientID()));
        data.append("&client_secret=").append(EncodingFunctions.encodeUrlParameter(settings.getClientSecret()));
        return data.toString();

    }

}

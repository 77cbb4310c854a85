package com.inet.oauth.connection.api.config;

import com.inet.annotations.JsonData;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.oauth.connection.api.token.OauthAccessTokenManager;

import java.util.Map;

/**
 * Config property for an OAuth refresh token in the web configuration
 */
@JsonData
public class OAuthConnectionTokenConfigProperty extends ConfigProperty
{
    private String oAuthURL = null;

    private Map<String, String> additionalOAuthParameter;

    /**
     * Creates the property
     *
     * @param sortid of the property, for sorting.
     * @param key of the property, used for translations.
     * @param refreshToken the value
     * @param additionalOAuthParameter additional OAUTH parameter
     */
    public OAuthConnectionTokenConfigProperty(int sortid, String key, String refreshToken, Map<String, String> additionalOAuthParameter)
    {
        // The redirect URL and extra parameters are kept as fields so that the JSON form of the
        // property can carry them.
        super(sortid, key, "oauthconnectionrefreshtoken", "", refreshToken, null, null);
        // The URL is captured once, when the property is built, so later changes to the redirect
        // URL do not reach an existing property.
        oAuthURL = OauthAccessTokenManager.getRedirectUrl();
        this.additionalOAuthParameter = additionalOAuthParameter;
    }
}

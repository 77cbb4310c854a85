package com.inet.oauth.connection.api.provider;

import com.inet.error.ErrorCode;
import com.inet.lib.json.Json;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URL;
import java.util.HashMap;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Utility object to use a fixed object to get all needed endpoints and stores them as fields.
 */
class EndPoints
{
    /**
     * The authorizationEndpoint defined in the wellKnownsURL
     */
    @Nonnull
    final String authorizationEndpoint;

    /**
     * The tokenEndpoint defined in the wellKnownsURL
     */
    @Nonnull
    final String tokenEndpoint;

    /**
     * Load the EndPoints as json from the given discoveryUrl
     *
     * @param discoveryUrl the URL to read as json
     */
    @SuppressFBWarnings(justification = "Only hardcoded URL", value = "URLCONNECTION_SSRF_FD")
    EndPoints(String discoveryUrl)
    {
        try
        {
            URL url = new URL(discoveryUrl);

            Json json = new Json();
            // The stream is parsed straight into a raw HashMap, so the endpoint values are cast to
            // String as they are read.
            @SuppressWarnings("unchecked")
            HashMap<String, Object> response = (HashMap<String, Object>)json.fromJson(url.openStream(), HashMap.class);

            // Both endpoints must be present in the discovery document; a missing one throws a
            // NullPointerException that names the URL.
            authorizationEndpoint = Objects.requireNonNull((String)response.get("authorization_endpoint"),
                "Response does not contains 'authorization_endpoint': " + discoveryUrl);
            tokenEndpoint = Objects.requireNonNull((String)response.get("token_endpoint"),
                "Response does not contains 'token_endpoint': " + discoveryUrl);
        }
        catch (Exception e)
        {
            // Any failure, whether a malformed URL, an I/O error, a JSON error or a missing
            // endpoint, is rethrown through ErrorCode.throwAny, so the constructor never finishes
            // with unset fields.
            throw ErrorCode.throwAny(e);
        }
    }
}

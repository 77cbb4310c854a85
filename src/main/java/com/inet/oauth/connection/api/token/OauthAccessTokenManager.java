package com.inet.oauth.connection.api.token;

import com.inet.annotations.InternalApi;
import com.inet.cache.MemoryStoreMap;
import com.inet.config.ConfigKey;
import com.inet.config.ConfigValue;
import com.inet.error.ErrorCode;
import com.inet.http.error.HttpFailedException;
import com.inet.lib.json.Json;
import com.inet.lib.util.IOFunctions;
import com.inet.logging.LogManager;
import com.inet.logging.Logger;
import com.inet.oauth.connection.api.provider.OauthConnectionProvider;
import com.inet.oauth.connection.structure.OauthConnectionStructureProvider;
import com.inet.oauth.connection.structure.OauthSettings;
import com.inet.plugin.ServerPluginManager;
import com.inet.thread.ThreadUtils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Manager to create OAuth access tokens with a stored refresh token. The resulting access token is cached in memory
 * so that further requests during the validity time will reuse the token.
 */
@InternalApi
public class OauthAccessTokenManager {

  private static final Logger LOG = LogManager.getConfigLogger();

  private static final MemoryStoreMap<String, CachedToken> tokenCache = new MemoryStoreMap<>(3600, true);

  private static final Map<String, OauthConnectionProvider> providers;
  static {
    Map<String, OauthConnectionProvider> map = new HashMap<>();

    List<OauthConnectionProvider> ps = ServerPluginManager.getInstance().get(OauthConnectionProvider.class);
    for (OauthConnectionProvider provider : ps) {
      map.put(provider.getName(), provider);
    }
    providers = map;
  }

  private static final ConfigValue<String> serverUrl = new ConfigValue<>(ConfigKey.SERVER_URL);

  public static @Nonnull String getRedirectUrl() {
    String urlString = serverUrl.get();
    if (urlString.endsWith("/")) {
      urlString = urlString.substring(0, urlString.length() - 1);
    }
    return urlString + "/oauth/redirect";
  }

  private static final SecureRandom random = new SecureRandom();

  static final MemoryStoreMap<String, String> stateStore = new MemoryStoreMap<>(15 * 60, false);

  private static final ConfigValue<Map<String, OauthSettings>> settingsByProvider =
      new ConfigValue<Map<String, OauthSettings>>(OauthConnectionStructureProvider.CONNECTIONS_KEY) {
        @Override
        protected Map<String, OauthSettings> convert(@Nonnull String json) throws IllegalArgumentException {
          ArrayList<OauthSettings> settings = new Json().fromJson(json, ArrayList.class, OauthSettings.class);
          Map<String, OauthSettings> byProvider = new LinkedHashMap<>();
          for (OauthSettings setting : settings) {
            byProvider.put(setting.getProviderID(), setting);
          }
          return byProvider;
        }
      };

  /**
   * @return a unmodifiable list of all configured providers
   */
  public static @Nonnull Collection<String> getConfiguredProviderIDs() {
    return Collections.unmodifiableSet(settingsByProvider.get().keySet());
  }

  @SuppressFBWarnings(value = "UNVALIDATED_REDIRECT", justification = "Redirect is part of the login process")
  static void startLogin(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    String provider = req.getParameter("provider");
    String scopeName = req.getParameter("scope");
    String state = new BigInteger(130, random).toString(32);
    String url = getAuthenticationURL(provider, state, scopeName);
    stateStore.put(state, provider);
    resp.sendRedirect(url);
  }

  /**
   * @param providerID the name of the provider
   * @param scopeName the name of the requested scope, see settings
   * @return the authentication url of the provider
   */
  public static @Nonnull String getAuthenticationURL(String providerID, String state, String scopeName) {
    if (providerID == null) {
      throw new HttpFailedException(HttpServletResponse.SC_NOT_FOUND, "provider parameter missing");
    }
    OauthConnectionProvider oauthConnectionProvider = providers.get(providerID);
    if (oauthConnectionProvider == null) {
      throw new HttpFailedException(HttpServletResponse.SC_NOT_FOUND, "unknown provider " + providerID);
    }
    OauthSettings settings = settingsByProvider.get().get(providerID);
    if (settings == null) {
      throw new HttpFailedException(HttpServletResponse.SC_NOT_FOUND, "no settings for provider " + providerID);
    }
    if (scopeName == null) {
      throw new HttpFailedException(HttpServletResponse.SC_NOT_FOUND, "scope parameter missing");
    }
    return oauthConnectionProvider.getAuthenticationURL(settings, state, scopeName);
  }

  /**
   * @return the url to get a new token with the client id / client secret
   */
  public static @Nonnull String getTokenURL(String providerID) {
    if (providerID == null) {
      throw new HttpFailedException(HttpServletResponse.SC_NOT_FOUND, "provider parameter missing");
    }
    OauthConnectionProvider oauthConnectionProvider = providers.get(providerID);
    if (oauthConnectionProvider == null) {
      throw new HttpFailedException(HttpServletResponse.SC_NOT_FOUND, "unknown provider " + providerID);
    }
    OauthSettings settings = settingsByProvider.get().get(providerID);
    if (settings == null) {
      throw new HttpFailedException(HttpServletResponse.SC_NOT_FOUND, "no settings for provider " + providerID);
    }
    return oauthConnectionProvider.getTokenURL(settings);
  }

  /**
   * @return the data to get a new token with the client id / client secret
   */
  public static @Nonnull String getTokenData(String providerID,
                                             String code) {
    if (providerID == null) {
      throw new HttpFailedException(HttpServletResponse.SC_NOT_FOUND, "provider parameter missing");
    }
    OauthConnectionProvider oauthConnectionProvider = providers.get(providerID);
    if (oauthConnectionProvider == null) {
      throw new HttpFailedException(HttpServletResponse.SC_NOT_FOUND, "unknown provider " + providerID);
    }
    OauthSettings settings = settingsByProvider.get().get(providerID);
    if (settings == null) {
      throw new HttpFailedException(HttpServletResponse.SC_NOT_FOUND, "no settings for provider " + providerID);
    }
    return oauthConnectionProvider.getTokenData(settings, code, null, null);
  }

  /**
   * Get a new valid access token, it reuses a cached access token if there is one. The token must be valid for at
   * least 60 seconds.
   *
   * @param providerID the provider id
   * @param refreshToken the refresh token
   * @param callback the consumer where to store the name of a new refresh token
   * @return a access token
   */
  public static @Nonnull String getAccessToken(@Nonnull String providerID,
                                               @Nonnull String refreshToken,
                                               @Nonnull Consumer<String> callback) {
    return getAccessToken(providerID, refreshToken, 60, callback);
  }

  /**
   * Get a new valid access token, it reuses a cached access token if there is one. The needed validity time is given
   * by the caller.
   *
   * @param providerID the provider id
   * @param refreshToken the refresh token
   * @param neededTime the time in seconds the token should valid
   * @param callback the consumer where to store the name of a new refresh token
   * @return a access token
   */
  public static @Nonnull String getAccessToken(@Nonnull String providerID,
                                               @Nonnull String refreshToken,
                                               int neededTime,
                                               @Nonnull Consumer<String> callback) {
    CachedToken cachedToken = tokenCache.get(refreshToken);
    if (cachedToken == null || cachedToken.isExpiring(neededTime)) {
      cachedToken = requestToken(providerID, null, refreshToken, neededTime, callback, null);
    }
    return cachedToken.getToken();
  }

  /**
   * Creates a access token for scope data that should be static.
   *
   * @see OauthConnectionProvider#getTokenData(OauthSettings, String, String, String)
   */
  public static @Nonnull String getAccessTokenWithClientCredentials(@Nonnull String providerID,
                                                                    @Nonnull String scopeName) {
    return getAccessTokenWithClientCredentials(providerID, scopeName, 60);
  }

  /**
   * Creates a access token for scope data that should be static.
   *
   * @see OauthConnectionProvider#getTokenData(OauthSettings, String, String, String)
   */
  public static @Nonnull String getAccessTokenWithClientCredentials(@Nonnull String providerID,
                                                                    @Nonnull String scopeName,
                                                                    int neededTime) {
    String tokenName = providerID + scopeName;
    CachedToken cachedToken = tokenCache.get(tokenName);
    if (cachedToken == null || cachedToken.isExpiring(neededTime)) {
      cachedToken = requestToken(providerID, null, tokenName, neededTime, null, scopeName);
    }
    return cachedToken.getToken();
  }

  /**
   * Get a refresh token with the Oauth code response
   *
   * @param providerID the provider id
   * @param code the code response from the auth code result
   * @return the refresh token
   */
  public static String getRefreshToken(@Nonnull String providerID, @Nonnull String code) {
    String[] refreshTokenHolder = new String[1];
    requestToken(providerID, code, null, 0, s -> refreshTokenHolder[0] = s, null);
    return refreshTokenHolder[0];
  }

  /**
   * Perform reset the token for a access key.
   *
   * @param accessToken the access token
   */
  public static void removeAccessToken(@Nullable String accessToken) {
    for (Iterator<Map.Entry<String, CachedToken>> iterator = tokenCache.entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry<String, CachedToken> entry = iterator.next();
      CachedToken token = entry.getValue();
      if (token.matches(accessToken)) {
        iterator.remove();
      }
    }
  }

  @SuppressFBWarnings(value = "URLCONNECTION_SSRF_FD", justification = "Fix service URL is used")
  private static CachedToken requestToken(@Nonnull String providerID,
                                          @Nullable String code,
                                          @Nullable String refreshToken,
                                          int neededTime,
                                          @Nonnull Consumer<String> callback,
                                          String scopeName) {
    OauthConnectionProvider provider = providers.get(providerID);
    if (provider == null) {
      throw new IllegalArgumentException("Unknown OAuth provider ID: " + providerID);
    }

    OauthSettings settings = settingsByProvider.get().get(providerID);
    if (settings == null) {
      throw new IllegalArgumentException("There are no OAuth settings for the provider: " + providerID);
    }
    try (ThreadUtils.Semaphore semaphore = ThreadUtils.getSemaphore(code + refreshToken)) {
      synchronized (semaphore) {

        if (refreshToken != null) {
          CachedToken token = tokenCache.get(refreshToken);
          if (token != null && !token.isExpiring(neededTime)) {
            return token;
          }
        }

        URL url = new URL(provider.getTokenURL(settings));
        HttpURLConnection con = (HttpURLConnection)url.openConnection();
        con.addRequestProperty("Accept", "application/json; charset=utf-8");
        con.setConnectTimeout(20000);
        con.setReadTimeout(20000);
        con.setDoOutput(true);

        String body = provider.getTokenData(settings, code, refreshToken, scopeName);

        String cacheKey = url + body;
        CachedToken tokenData = tokenCache.get(cacheKey);
        if (tokenData != null && !tokenData.isExpiring(0)) {
          return tokenData;
        }

        try (OutputStream out = con.getOutputStream()) {
          out.write(body.getBytes(StandardCharsets.UTF_8));
        }

        String result;
        try (InputStream in = con.getInputStream()) {
          result = IOFunctions.readString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
          InputStream err = con.getErrorStream();
          if (err == null) {
            throw e;
          }
          result = IOFunctions.readString(err, StandardCharsets.UTF_8);
        }

        // {"access_token":"<token>","token_type":"Bearer","scope":"repo"}
        HashMap<String, Object> values = new Json().fromJson(result, HashMap.class);
        String accessToken = (String)values.get("access_token");
        if (accessToken == null) {
          LOG.info(result);
          IOException error = new IOException("No access token received: " + values.get("error_description"));
          switch ((String)values.get("error")) {
            case "invalid_grant":
            case "invalid_client":
              // we do not have a valid grant so we switch to get no refresh for multiple attempt
              tokenCache.put(cacheKey, new CachedToken(error));
              break;
            case null, default:
              // do not cache errors
          }
          throw error;
        }

        String newRefreshToken = (String)values.get("refresh_token");
        if (refreshToken == null && newRefreshToken == null) {
          throw new IllegalArgumentException("No refresh token received.");
        }

        int expiresIn;
        try {
          Object object = values.get("expires_in");
          expiresIn = object instanceof Number
              ? ((Number)object).intValue()
              : Integer.parseInt(String.valueOf(object));
        } catch (Exception e) {
          expiresIn = 3600; // 1h
        }
        CachedToken newToken = new CachedToken(accessToken, expiresIn);
        if (newRefreshToken != null && !newRefreshToken.equals(refreshToken)) {
          tokenCache.put(newRefreshToken, newToken);
          callback.accept(newRefreshToken);
        }
        if (refreshToken != null) {
          tokenCache.put(refreshToken, newToken);
        }
        return newToken;
      }
    } catch (Exception e) {
      LOG.error(e);
      throw ErrorCode.throwAny(e);
    }
  }

  /**
   * @param providerID the provider id
   * @return the implementation of the provider or null if not found
   */
  public static @Nullable OauthConnectionProvider getProvider(String providerID) {
    return providers.get(providerID);
  }

}

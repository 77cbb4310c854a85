/*
 * Handles the browser's return from an OAuth login and also starts that login. With both code and
 * state present, it finds the provider that startLogin stored under the state, trades the code for
 * a refresh token and returns it in a cookie. With no OAuth parameters at all it redirects to the
 * provider's login page, and any other mix becomes an error.
 */
package com.inet.oauth.connection.api.token;

import com.inet.authentication.stayloggedin.StayLoggedInHandler;
import com.inet.http.PluginServlet;
import com.inet.http.error.HttpFailedException;
import com.inet.lib.util.StringFunctions;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * A servlet that handles the redirect from the login server during a login, see
 * {@link OauthAccessTokenManager#getRedirectUrl()}.
 */
public class OauthRedirectServlet implements PluginServlet {
  /**
   * {@inheritDoc}
   */
  @Override
  public @Nonnull String getPathSpec() {
    // Must match the suffix built by getRedirectUrl, because that URL is where the provider sends
    // the browser back.
    return "/oauth/redirect";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void init(ServletConfig config) throws ServletException {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void destroy() {
  }

  @SuppressFBWarnings(value = { "HTTPONLY_COOKIE", "INSECURE_COOKIE" },
                      justification = "client script access is needed for the cookie")
  @Override
  public void service(@Nonnull HttpServletRequest req, @Nonnull HttpServletResponse resp) throws ServletException, IOException {
    String code = req.getParameter("code");
    String state = req.getParameter("state");
    if (code != null && state != null) {
      // The state is found only if startLogin stored it less than 15 minutes ago; an unknown or
      // expired state yields 410 Gone.
      String providerID = OauthAccessTokenManager.stateStore.get(state);
      if (providerID == null) {
        throw new HttpFailedException(HttpServletResponse.SC_GONE, "unknown state: " + state);
      }

      // The code is exchanged at the provider's token URL, and the refresh token arrives through
      // the callback; request failures propagate as exceptions.
      String refreshToken = OauthAccessTokenManager.getRefreshToken(providerID, code);

      Cookie cookie = new Cookie("currentrefreshtoken", refreshToken);
      // The Secure flag follows the request, so a plain HTTP server still gets the cookie back.
      cookie.setSecure(req.isSecure());
      cookie.setPath("/");
      cookie.setAttribute("SameSite", StayLoggedInHandler.SAME_SITE.get());
      resp.addCookie(cookie);

      resp.setContentType("text/html; charset=utf-8");
      resp.getOutputStream().write("<script>close();</script>".getBytes(StandardCharsets.UTF_8));
    } else {

      String errorCode = req.getParameter("error");
      String errorDescription = req.getParameter("error_description");
      // Only a request with none of the four parameters starts a login; startLogin reads its own
      // provider and scope parameters.
      if (errorCode == null && errorDescription == null && state == null && code == null) {
        // no OAuth response parameters, so start a new login
        OauthAccessTokenManager.startLogin(req, resp);
        return;
      }

      StringBuilder error = new StringBuilder("Login failed");
      boolean info = false;
      if (!StringFunctions.isEmpty(errorCode)) {
        error.append("\nError: ").append(errorCode);
        info = true;
      }
      if (!StringFunctions.isEmpty(errorDescription)) {
        error.append("\nDescription: ").append(errorDescription);
        info = true;
      }
      // Empty error parameters, such as "?error=", also leave info false and give this generic
      // hint.
      if (!info) {
        error.append("\n\nUnexpected error. Check the browser address bar for more details.");
      }
      throw new HttpFailedException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, error.toString());
    }

  }

}

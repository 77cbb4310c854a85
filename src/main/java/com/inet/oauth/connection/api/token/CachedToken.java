package com.inet.oauth.connection.api.token;

import com.inet.error.ErrorCode;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A cached oauth access token or an error to prevent huge numbers of request if there is a permanent error case.
 */
class CachedToken {

  private final String accessToken;

  private final long expiresAt;

  private final Throwable error;

  /**
   * A cache instance for a token
   * 
   * @param accessToken the token
   * @param validTime the valid time in sec
   */
  CachedToken(@Nonnull String accessToken, int validTime) {
    super();
    this.accessToken = accessToken;
    this.expiresAt = System.currentTimeMillis() + validTime * 1000L;
    this.error = null;
  }

  /**
   * A cache instance for a error result of a token an error to prevent huge numbers of request if there is a permanent
   * error case.
   * 
   * @param error the error
   */
  CachedToken(@Nonnull Throwable error) {
    super();
    this.accessToken = null;
    // remove the error after 15 minutes
    this.expiresAt = System.currentTimeMillis() + 15 * 60 * 1000;
    this.error = error;
  }

  /**
   * @return the access token
   */
  @Nonnull
  String getToken() {
    if (error != null) {
      throw ErrorCode.throwAny(new IOException(error));
    }
    return accessToken;
  }

  /**
   * Test if a provided token did match this token.
   * 
   * @param token the token, null never matches
   * @return true if the provided token did match this token
   */
  boolean matches(@Nullable String token) {
    return token != null && token.equals(accessToken);
  }

  /**
   * @param minimumValidTimeNeeded the time in second that this token should valid
   * @return true if the token not valid anymore and false if still valid for valid the given time
   */
  boolean isExpiring(int minimumValidTimeNeeded) {
    return System.currentTimeMillis() + minimumValidTimeNeeded * 1000L > expiresAt;
  }

}

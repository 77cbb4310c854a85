/*
 * Holds one configured OAuth connection (provider, client ID, client secret, tenant) as JSON data,
 * and encrypts or decrypts the client secret with AES-GCM. The key is derived once via PBKDF2 from
 * the first system ID, or from a fixed string when there is none, and is cached in a static field.
 * A stored secret is the Base64 form of a 16-byte IV followed by the ciphertext. getClientSecret
 * decrypts lazily and caches the plaintext. Both encrypt and decrypt return their input unchanged
 * on any failure, so text that is not valid ciphertext comes back as is.
 */
package com.inet.oauth.connection.structure;

import com.inet.annotations.JsonData;
import com.inet.config.SystemID;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

import javax.annotation.Nonnull;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The config settings of oauth connections
 */
@JsonData
public class OauthSettings
{
  /**
   * Shared by all instances and built on the first encrypt or decrypt call.
   */
  private static SecretKey key;
  String provider;
  String clientID;
  String clientSecret;
  /**
   * Plaintext cache filled by the first getClientSecret call that yields a non-null value.
   */
  private transient String decryptedClientSecret;
  String tenant;

  /**
   * The provider id
   *
   * @return the provider
   */
  public @Nonnull String getProviderID( )
  {
    return provider;
  }

  /**
   * The client id
   *
   * @return clientID
   */
  public String getClientID( )
  {
    return clientID;
  }

  /**
   * The client secret
   *
   * @return the clientSecret
   */
  public String getClientSecret( )
  {
    String secret = decryptedClientSecret;
    // A null stored secret decrypts to null, so the cache stays empty and the check repeats on
    // each call.
    if( secret == null )
    {
      decryptedClientSecret = secret = decrypt( clientSecret );
    }
    return secret;
  }

  /**
   * The tenant
   *
   * @return the tenant
   */
  public String getTenant( )
  {
    return tenant;
  }

  private static @Nonnull SecretKey getSecretKey( ) throws GeneralSecurityException
  {
    // Reads the field once. Concurrent first calls may both derive the key, but derivation is
    // deterministic, so they store the same value.
    SecretKey secretKey = key;
    if( secretKey == null )
    {
      List<String> systemID = SystemID.get();
      String id;
      if( systemID.isEmpty() )
      {
        // there is no system id, use a fixed fallback
        id = "oauth.connection";
      }
      else
      {
        id = systemID.get( 0 );
      }
      SecretKeyFactory factory = SecretKeyFactory.getInstance( "PBKDF2WithHmacSHA256" );
      // The chosen ID serves as both password and salt, with 65536 iterations and a 256-bit output
      // used as the AES key.
      PBEKeySpec spec = new PBEKeySpec( id.toCharArray(), id.getBytes( StandardCharsets.UTF_8 ), 65536, 256 );
      key = secretKey = new SecretKeySpec( factory.generateSecret( spec ).getEncoded(), "AES" );
    }
    return secretKey;
  }

  static String encrypt( String input )
  {
    if( input == null )
    {
      return null;
    }
    try
    {
      Cipher encryptCipher = Cipher.getInstance( "AES/GCM/NoPadding" );

      // A fresh random IV is drawn on every call, so encrypting the same secret twice gives
      // different strings.
      byte[] iv = new byte[16];
      new SecureRandom().nextBytes(iv);

      // Uses a 128-bit authentication tag, which GCM appends to the ciphertext.
      GCMParameterSpec ivSpec = new GCMParameterSpec( 128, iv);

      encryptCipher.init( Cipher.ENCRYPT_MODE, getSecretKey(), ivSpec );

      byte[] encryptedBytes = encryptCipher.doFinal(input.getBytes( StandardCharsets.UTF_8 ));

      // Layout is IV then ciphertext plus tag. A 10-byte secret gives 10 + 16 = 26 bytes, 42 with
      // the IV, which is 56 Base64 characters.
      byte[] ivAndEncryptedBytes = new byte[iv.length + encryptedBytes.length];
      System.arraycopy(iv, 0, ivAndEncryptedBytes, 0, 16);
      System.arraycopy(encryptedBytes, 0, ivAndEncryptedBytes, 16, encryptedBytes.length);
      return Base64.getEncoder().encodeToString( ivAndEncryptedBytes );
    }
    catch( Exception ex )
    {
      // Any failure returns the plaintext input unchanged.
      return input;
    }
  }

  static String decrypt( String input )
  {
    if( input == null )
    {
      return null;
    }
    try
    {
      Cipher decryptCipher = Cipher.getInstance( "AES/GCM/NoPadding" );
      byte[] ivAndCipherText = Base64.getDecoder().decode( input );
      // The first 16 decoded bytes are the IV written by encrypt.
      GCMParameterSpec ivSpec = new GCMParameterSpec( 128, ivAndCipherText, 0, 16);
      decryptCipher.init( Cipher.DECRYPT_MODE, getSecretKey(), ivSpec );
      // The remaining bytes are ciphertext plus tag. A tag mismatch, bad Base64 or input shorter
      // than 16 bytes throws and is caught below.
      byte[] decryptedBytes = decryptCipher.doFinal(ivAndCipherText, 16, ivAndCipherText.length - 16);
      return new String( decryptedBytes, StandardCharsets.UTF_8 );
    }
    catch( Exception ex )
    {
      // The input is returned as is, which lets a plaintext secret pass through getClientSecret.
      return input;
    }
  }
}

// Stand-in for the host server's basic error codes.
package com.inet.error;

/**
 * The basic error codes.
 */
public enum BaseErrorCode implements ErrorCode
{
    /** Access is denied or the file does not exist. */
    AccessDeniedOrFileNotExists
}

// Stand-in for the host server's stay-logged-in handler.
package com.inet.authentication.stayloggedin;

import com.inet.config.ConfigKey;
import com.inet.config.ConfigValue;

/**
 * The settings of the login cookies.
 */
public class StayLoggedInHandler
{
    /**
     * The SameSite attribute of cookies.
     */
    public static final ConfigValue<String> SAME_SITE = new ConfigValue<>( new ConfigKey( "cookie.samesite", "Lax", String.class ) );
}

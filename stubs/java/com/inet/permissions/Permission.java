// Stand-in for the host server's permissions.
package com.inet.permissions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named permission.
 */
public class Permission
{
    private static final Map<String, Permission> PERMISSIONS = new ConcurrentHashMap<>();

    private final String name;

    private Permission( String name )
    {
        this.name = name;
    }

    /**
     * @param name the name
     * @return the permission of that name, created if there is none yet
     */
    public static Permission valueOfExistingOrCreate( String name )
    {
        return PERMISSIONS.computeIfAbsent( name, Permission::new );
    }
}

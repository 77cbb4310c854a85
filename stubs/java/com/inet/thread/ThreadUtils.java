// Stand-in for the host server's thread helpers.
package com.inet.thread;

import java.util.HashMap;
import java.util.Map;

/**
 * Thread helpers.
 */
public class ThreadUtils
{
    private static final Map<String, Semaphore> SEMAPHORES = new HashMap<>();

    /**
     * @param key the key
     * @return the lock object shared by all current users of the key; close it after use
     */
    public static Semaphore getSemaphore( String key )
    {
        synchronized( SEMAPHORES )
        {
            Semaphore semaphore = SEMAPHORES.computeIfAbsent( key, Semaphore::new );
            semaphore.users++;
            return semaphore;
        }
    }

    /**
     * A lock object for a key.
     */
    public static class Semaphore implements AutoCloseable
    {
        private final String key;

        private int users;

        private Semaphore( String key )
        {
            this.key = key;
        }

        @Override
        public void close()
        {
            synchronized( SEMAPHORES )
            {
                if( --users == 0 )
                {
                    SEMAPHORES.remove( key );
                }
            }
        }
    }
}

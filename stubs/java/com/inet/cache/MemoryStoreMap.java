// Stand-in for the host server's expiring memory map.
package com.inet.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A map in memory whose entries expire after a time.
 * @param <K> the key
 * @param <V> the value
 */
public class MemoryStoreMap<K, V> extends ConcurrentHashMap<K, V>
{
    private final long timeout;

    private final boolean renewOnAccess;

    private final Map<Object, Long> expiresAt = new ConcurrentHashMap<>();

    /**
     * @param seconds the time after which an entry expires
     * @param renewOnAccess whether reading an entry starts its time anew
     */
    public MemoryStoreMap( int seconds, boolean renewOnAccess )
    {
        this.timeout = seconds * 1000L;
        this.renewOnAccess = renewOnAccess;
    }

    @Override
    public V put( K key, V value )
    {
        expiresAt.put( key, System.currentTimeMillis() + timeout );
        return super.put( key, value );
    }

    @Override
    public V get( Object key )
    {
        Long time = expiresAt.get( key );
        if( time == null || time < System.currentTimeMillis() )
        {
            expiresAt.remove( key );
            super.remove( key );
            return null;
        }
        if( renewOnAccess )
        {
            expiresAt.put( key, System.currentTimeMillis() + timeout );
        }
        return super.get( key );
    }
}

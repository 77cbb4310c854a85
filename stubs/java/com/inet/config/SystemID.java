// Stand-in for the host server's system ID: the hardware addresses of this machine.
package com.inet.config;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

/**
 * The IDs of this system.
 */
public class SystemID
{
    /**
     * @return the sorted IDs, empty if there are none
     */
    public static List<String> get()
    {
        List<String> ids = new ArrayList<>();
        try
        {
            for( NetworkInterface network : Collections.list( NetworkInterface.getNetworkInterfaces() ) )
            {
                byte[] address = network.getHardwareAddress();
                if( address != null && address.length > 0 )
                {
                    ids.add( HexFormat.of().formatHex( address ) );
                }
            }
        }
        catch( SocketException e )
        {
            // no network interfaces, no IDs
        }
        Collections.sort( ids );
        return ids;
    }
}

// Stand-in for the host server's file combiner.
package com.inet.file;

import com.google.gson.Gson;
import com.inet.classloader.I18nMessages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * Combines resources into one web file.
 */
public class FileCombiner
{
    /**
     * A web file combined from resources and messages when it is served.
     */
    public static class CombinedFile
    {
        private final String contentType;

        private final List<Supplier<byte[]>> parts = new ArrayList<>();

        /**
         * @param contentType the content type
         */
        public CombinedFile( String contentType )
        {
            this.contentType = contentType;
        }

        /**
         * Adds a resource.
         * @param owner the class that finds the resource
         * @param path the absolute path of the resource
         */
        public void add( Class<?> owner, String path )
        {
            parts.add( () -> {
                try( InputStream in = owner.getResourceAsStream( path ) )
                {
                    return in.readAllBytes();
                }
                catch( IOException | NullPointerException e )
                {
                    throw new IllegalStateException( "missing resource " + path, e );
                }
            } );
        }

        /**
         * Adds the messages as properties of the script object messages.
         * @param messages the messages
         */
        public void addMessages( I18nMessages messages )
        {
            parts.add( () -> {
                Map<String, String> map = new TreeMap<>();
                messages.getBundle().keySet().forEach( key -> map.put( key, messages.getMsg( key ) ) );
                return ("window.messages = Object.assign( window.messages || {}, " + new Gson().toJson( map ) + " );\n").getBytes( StandardCharsets.UTF_8 );
            } );
        }

        /**
         * @return the content type
         */
        public String getContentType()
        {
            return contentType;
        }

        /**
         * @return the combined content
         */
        public byte[] getContent()
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            parts.forEach( part -> out.writeBytes( part.get() ) );
            return out.toByteArray();
        }
    }
}

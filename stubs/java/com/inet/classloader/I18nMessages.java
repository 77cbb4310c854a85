// Stand-in for the host server's language resources: reads a ResourceBundle.
package com.inet.classloader;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Language specific messages of a resource bundle.
 */
public class I18nMessages
{
    private final String bundleName;

    private final ClassLoader loader;

    /**
     * @param bundleName the full name of the bundle
     * @param owner a class whose class loader finds the bundle
     */
    public I18nMessages( String bundleName, Class<?> owner )
    {
        this.bundleName = bundleName;
        this.loader = owner.getClassLoader();
    }

    /**
     * @return the bundle for the default locale
     */
    public ResourceBundle getBundle()
    {
        return ResourceBundle.getBundle( bundleName, Locale.getDefault(), loader );
    }

    /**
     * @param key the message key
     * @param args the arguments of the message
     * @return the formatted message, or the key if bundle or key are missing
     */
    public String getMsg( String key, Object... args )
    {
        try
        {
            return MessageFormat.format( getBundle().getString( key ), args );
        }
        catch( MissingResourceException e )
        {
            return key;
        }
    }
}

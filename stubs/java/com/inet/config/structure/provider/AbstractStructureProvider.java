// Stand-in for the host server's base class of structure providers.
package com.inet.config.structure.provider;

import com.inet.classloader.I18nMessages;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;

import java.util.List;

/**
 * Base of a structure provider, with its translations in the bundle i18n/ConfigStructure of its package.
 */
public abstract class AbstractStructureProvider implements ConfigStructureProvider
{
    /**
     * @param settings the settings
     * @return the group "communication"
     */
    protected ConfigGroup getCommunicationGroup( ConfigStructureSettings settings )
    {
        return new ConfigGroup( 400, "categorygroup.communication", "Communication" );
    }

    /**
     * @param settings the settings
     * @param key the key
     * @param args the arguments of the message
     * @return the translation, or the key if there is none
     */
    protected String translate( ConfigStructureSettings settings, String key, Object[] args )
    {
        return new I18nMessages( getClass().getPackageName() + ".i18n.ConfigStructure", getClass() ).getMsg( key, args );
    }

    /**
     * Adds a translated property to the list.
     * @param list the list
     * @param key the key
     * @param type the type of the input
     * @param value the value
     * @param settings the settings
     */
    protected void addTo( List<ConfigProperty> list, String key, String type, String value, ConfigStructureSettings settings )
    {
        list.add( new ConfigProperty( list.size(), key, type, translate( settings, key, new Object[0] ), value, null, null ) );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConfigStructure.SaveState save( String key, String newValue, ConfigStructureSettings settings )
    {
        return null;
    }
}

// Stand-in for the host server's extension point of the configuration structure.
package com.inet.config.structure.provider;

import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;

import java.net.URL;
import java.util.ArrayList;
import java.util.Set;

/**
 * Gives groups, categories and properties to the configuration and saves their values.
 */
public interface ConfigStructureProvider
{
    /**
     * Adds the groups of this provider.
     * @param set the groups
     * @param mode the advanced mode
     * @param settings the settings
     */
    void addGroupsTo( Set<ConfigGroup> set, boolean mode, ConfigStructureSettings settings );

    /**
     * Adds the categories of a group.
     * @param set the categories
     * @param group the key of the group
     * @param mode the advanced mode
     * @param settings the settings
     */
    void addCategoriesTo( Set<ConfigCategory> set, String group, boolean mode, ConfigStructureSettings settings );

    /**
     * @param category the key of the category
     * @return the icon of the category or null
     */
    URL getCategoryIcon( String category );

    /**
     * Adds the property groups of a category.
     * @param set the property groups
     * @param category the key of the category
     * @param mode the advanced mode
     * @param settings the settings
     */
    void addPropertyGroupsTo( Set<ConfigPropertyGroup> set, String category, boolean mode, ConfigStructureSettings settings );

    /**
     * Adds the properties of a property group.
     * @param set the properties
     * @param group the key of the property group
     * @param mode the advanced mode
     * @param settings the settings
     */
    void addPropertiesTo( Set<ConfigProperty> set, String group, boolean mode, ConfigStructureSettings settings );

    /**
     * Validates the values of a category.
     * @param category the key of the category
     * @param list the messages
     * @param config the actions
     * @param settings the settings
     */
    void validate( String category, ArrayList<ConfigValidationMsg> list, ArrayList<ConfigConditionAction> config, ConfigStructureSettings settings );

    /**
     * Saves a value.
     * @param key the key
     * @param newValue the new value
     * @param settings the settings
     * @return the state, or null if this provider does not handle the key
     */
    ConfigStructure.SaveState save( String key, String newValue, ConfigStructureSettings settings );
}

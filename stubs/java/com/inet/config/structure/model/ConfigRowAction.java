// Stand-in for the host server's configuration model; sent to the configuration page as JSON.
package com.inet.config.structure.model;

import java.util.List;
import java.util.Map;

/**
 * An action that adds a row to an item list.
 */
public class ConfigRowAction
{
    private final ConfigAction action;

    private final ConfigCondition condition;

    private final ConfigCategory category;

    private final List<ConfigPropertyGroup> properties;

    private final Map<String, List<ConfigProperty>> rowProperties;

    private final List<ConfigPropertyGroup> rowProSelection;

    private boolean addMultipleEntriesAllowed = true;

    /**
     * @param action the action
     * @param condition the condition that the rows of this action meet
     * @param category the category of the dialog
     * @param properties the property groups of the dialog
     * @param rowProperties the fields of a new row by property group
     * @param rowProSelection the property groups to select from
     */
    public ConfigRowAction( ConfigAction action, ConfigCondition condition, ConfigCategory category, List<ConfigPropertyGroup> properties,
                            Map<String, List<ConfigProperty>> rowProperties, List<ConfigPropertyGroup> rowProSelection )
    {
        this.action = action;
        this.condition = condition;
        this.category = category;
        this.properties = properties;
        this.rowProperties = rowProperties;
        this.rowProSelection = rowProSelection;
    }

    /**
     * @param allowed whether more than one row of this action may be added
     */
    public void setAddMultipleEntriesAllowed( boolean allowed )
    {
        addMultipleEntriesAllowed = allowed;
    }
}

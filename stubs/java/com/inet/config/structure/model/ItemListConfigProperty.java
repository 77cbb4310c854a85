// Stand-in for the host server's configuration model; sent to the configuration page as JSON.
package com.inet.config.structure.model;

import java.util.List;

/**
 * A property whose value is a list of rows.
 */
public class ItemListConfigProperty
{
    private final int sortID;

    private final String key;

    private final String type;

    private final List<?> value;

    private final String addLabel;

    private final ConfigRowAction[] actions;

    /**
     * @param sortID the position
     * @param key the key
     * @param type the type of the list
     * @param value the rows
     * @param addLabel the label of the add button
     * @param actions the actions that add rows
     */
    public ItemListConfigProperty( int sortID, String key, String type, List<?> value, String addLabel, ConfigRowAction[] actions )
    {
        this.sortID = sortID;
        this.key = key;
        this.type = type;
        this.value = value;
        this.addLabel = addLabel;
        this.actions = actions;
    }
}

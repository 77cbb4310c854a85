// Stand-in for the host server's configuration model; sent to the configuration page as JSON.
package com.inet.config.structure.model;

/**
 * A condition on the values of a row.
 */
public class ConfigCondition
{
    /**
     * The operations of a condition.
     */
    public enum Operation
    {
        /** The field named by the first parameter equals the second parameter. */
        Equals
    }

    private final Operation operation;

    private final Object[] params;

    /**
     * @param operation the operation
     * @param params the parameters of the operation
     */
    public ConfigCondition( Operation operation, Object[] params )
    {
        this.operation = operation;
        this.params = params;
    }
}

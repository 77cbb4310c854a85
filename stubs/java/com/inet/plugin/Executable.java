// Stand-in for the host server's runnable for plugin code.
package com.inet.plugin;

/**
 * Code that runs when a condition of the plugin manager is met.
 */
public interface Executable
{
    /**
     * Runs the code.
     */
    void execute();
}

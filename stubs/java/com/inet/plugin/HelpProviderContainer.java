// Stand-in for the host server's help registry.
package com.inet.plugin;

import com.inet.plugin.help.ConfigHelpProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the help providers of the plugins.
 */
public class HelpProviderContainer
{
    private final List<ConfigHelpProvider> providers = new ArrayList<>();

    /**
     * @param provider the provider to add
     */
    public void add( ConfigHelpProvider provider )
    {
        providers.add( provider );
    }

    /**
     * @return the added providers
     */
    public List<ConfigHelpProvider> getProviders()
    {
        return providers;
    }
}

// Stand-in for the host server's plugin description.
package com.inet.plugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describes a server plugin.
 */
@Retention( RetentionPolicy.RUNTIME )
public @interface PluginInfo
{
    /**
     * @return the plugin id
     */
    String id();

    /**
     * @return the version
     */
    String version();

    /**
     * @return the ids of optional plugins, separated by semicolons
     */
    String optionalDependencies() default "";

    /**
     * @return the groups, separated by semicolons
     */
    String group() default "";

    /**
     * @return the packages of extension point classes
     */
    String packages() default "";

    /**
     * @return the icon resource
     */
    String icon() default "";

    /**
     * @return the flags
     */
    String flags() default "";
}

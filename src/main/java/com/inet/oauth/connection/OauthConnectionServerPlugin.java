/*
 * Plugs OAuth connections to Office 365, Google and Dropbox into the server by registering
 * extensions with the plugin manager. `init` adds the connection icon service to the configuration
 * web app, but only when the "configuration" plugin is loaded. `registerExtension` registers the
 * config structure, the three connection providers and the redirect servlet. It also registers the
 * client script with its translated messages, the default-theme stylesheet and, when the "theme"
 * plugin is loaded, the theme LESS file. Every one of these registrations needs the servlet API.
 */
package com.inet.oauth.connection;

import com.inet.classloader.I18nMessages;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.file.CombinedFileDescription;
import com.inet.file.FileCombiner;
import com.inet.http.PluginServlet;
import com.inet.oauth.connection.api.provider.DropboxConnectionProvider;
import com.inet.oauth.connection.api.provider.GoogleConnectionProvider;
import com.inet.oauth.connection.api.provider.OauthConnectionProvider;
import com.inet.oauth.connection.api.provider.Office365ConnectionProvider;
import com.inet.oauth.connection.api.token.OauthRedirectServlet;
import com.inet.oauth.connection.config.OauthConnectionIconMethod;
import com.inet.oauth.connection.structure.OauthConnectionStructureProvider;
import com.inet.permissions.Permission;
import com.inet.plugin.Executable;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.ConfigHelpProvider;
import com.inet.report.plugins.config.server.ConfigAngularApplicationServlet;
import com.inet.theme.server.ThemeResource;

/**
 * This plugin manages Oauth connections to Microsoft Office 365, Google Drive and/or Dropbox.
 * 
 */
@PluginInfo(id = OauthConnectionServerPlugin.PLUGIN_ID, //
    version = "26.10.241", //
    optionalDependencies = "remotegui;configuration;theme", //
    group = "communication;integration", //
    packages = "com.inet.oauth.connection.api", // package for extension point classes
    icon = "com/inet/oauth/connection/structure/oauth_connection_48.png", //
    flags = "" //
)
public class OauthConnectionServerPlugin implements ServerPlugin
{

    /**
     * The plugin id.
     */
    public static final String PLUGIN_ID = "oauth.connection";

    /**
     * The msg object provides access to the language specific resources.
     */
    public static final I18nMessages MSG = new I18nMessages("com.inet.oauth.connection.structure.i18n.ConfigStructure", OauthConnectionServerPlugin.class);

    /**
     * The msg object provides access to the language specific resources.
     */
    public static final I18nMessages MSG_CONFIG = new I18nMessages("com.inet.oauth.connection.config.i18n.LanguageResources", OauthConnectionServerPlugin.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(@SuppressWarnings("hiding") ServerPluginManager spm)
    {
        // The callback runs only when the optional "configuration" plugin is loaded, so this
        // plugin still starts without it. The callback reaches the `spm` parameter through the
        // captured variable, not through a field.
        spm.runIfPluginLoaded("configuration", new Executable() {
            @Override
            public void execute()
            {
                spm.getSingleInstance(ConfigAngularApplicationServlet.class).addServiceMethod(new OauthConnectionIconMethod());
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset()
    {
        // no resources to reset
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restart()
    {
        // the plugin does not need to restart
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void registerHelp(HelpProviderContainer container)
    {
        // The empty braces create an anonymous subclass of `ConfigHelpProvider`. It is tied to the
        // "configuration" permission, and `valueOfExistingOrCreate` creates that permission if it
        // does not exist yet.
        container.add(new ConfigHelpProvider("configuration", 9963, Permission.valueOfExistingOrCreate("configuration")){});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerExtension(@SuppressWarnings("hiding") ServerPluginManager spm)
    {
        // Without the servlet API, this method registers nothing at all: no providers, no redirect
        // servlet and no scripts or styles.
        if( !ServerPluginManager.IS_SERVLET_API )
        {
            return;
        }

        // Adds the OAuth connection structure to the configuration structure extension point.
        spm.register(ConfigStructureProvider.class, new OauthConnectionStructureProvider());

        // All three providers register under the same extension type. Code that looks one up has
        // to tell them apart by `getName()`: "office365", "google" or "dropbox".
        spm.register(OauthConnectionProvider.class, new Office365ConnectionProvider());
        spm.register(OauthConnectionProvider.class, new GoogleConnectionProvider());
        spm.register(OauthConnectionProvider.class, new DropboxConnectionProvider());

        // This servlet handles the redirect back from the provider during authorization.
        spm.register(PluginServlet.class, new OauthRedirectServlet());

        // Bundles the configuration script with the `MSG_CONFIG` translations into one JavaScript
        // resource. The resource is served for "remotegui" as "configAppExtras.js".
        FileCombiner.CombinedFile combinedFileExtras = new FileCombiner.CombinedFile("application/x-javascript; charset=utf-8");
        combinedFileExtras.add(getClass(), "/com/inet/oauth/connection/config/js/oauthconnection_config.js");
        combinedFileExtras.addMessages(MSG_CONFIG);

        CombinedFileDescription combinedFileDescriptionExtras = new CombinedFileDescription("remotegui", 1001, "configAppExtras.js", combinedFileExtras);
        spm.register(CombinedFileDescription.class, combinedFileDescriptionExtras);

        // register the stylesheet for the default theme
        FileCombiner.CombinedFile combinedFile = new FileCombiner.CombinedFile("text/css; charset=utf-8");
        // The stylesheet is attached to the default theme CSS of "remotegui". The CSS file is
        // added to `combinedFile` after the description is registered, and both use the same
        // `combinedFile` object.
        CombinedFileDescription combinedFileDescription = new CombinedFileDescription("remotegui", 201, "defaulttheme.css", combinedFile);
        spm.register(CombinedFileDescription.class, combinedFileDescription);
        combinedFile.add(getClass(), "/com/inet/oauth/connection/config/css/oauthconnection.css");

        // register theme less files
        spm.runIfPluginLoaded("theme", new Executable() {
            @Override
            public void execute()
            {
                // Inside the anonymous `Executable`, `getClass()` is the inner class, which uses
                // this plugin's class loader. `ClassLoader.getResource` expects the path without a
                // leading slash and returns null if the resource is missing.
                spm.register(ThemeResource.class,
                    new ThemeResource(200,
                        "remotegui",
                        getClass().getClassLoader().getResource("com/inet/oauth/connection/config/css/oauthconnection.less")));
            }
        });


    }


}

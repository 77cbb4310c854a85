/*
 * Example of another plugin that uses the API of the OAuth connection plugin: its configuration
 * category holds one OAuthConnectionTokenConfigProperty, and saving that value trades the refresh
 * token for an access token. Loaded by the host stand-in.
 */
package example.oauthclient;

import com.inet.config.ConfigKey;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.provider.AbstractStructureProvider;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.logging.LogManager;
import com.inet.oauth.connection.api.config.OAuthConnectionTokenConfigProperty;
import com.inet.oauth.connection.api.provider.GoogleConnectionProvider;
import com.inet.oauth.connection.api.token.OauthAccessTokenManager;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * A plugin with one refresh token property for Google.
 */
@PluginInfo( id = "example.oauthclient", version = "1.0", optionalDependencies = "oauth.connection" )
public class ExampleOauthClientPlugin extends AbstractStructureProvider implements ServerPlugin
{
    /**
     * The stored refresh token.
     */
    public static final ConfigKey REFRESH_TOKEN = new ConfigKey( "example.oauthclient.refreshtoken", "", String.class );

    @Override
    public void init( ServerPluginManager spm )
    {
        // nothing to prepare
    }

    @Override
    public void reset()
    {
        // nothing to reset
    }

    @Override
    public void restart()
    {
        // nothing to restart
    }

    @Override
    public void registerHelp( HelpProviderContainer container )
    {
        // no help pages
    }

    @Override
    public void registerExtension( ServerPluginManager spm )
    {
        spm.register( ConfigStructureProvider.class, this );
    }

    @Override
    public void addGroupsTo( Set<ConfigGroup> set, boolean mode, ConfigStructureSettings settings )
    {
        set.add( getCommunicationGroup( settings ) );
    }

    @Override
    public void addCategoriesTo( Set<ConfigCategory> set, String group, boolean mode, ConfigStructureSettings settings )
    {
        if( "categorygroup.communication".equals( group ) )
        {
            set.add( new ConfigCategory( 143, "category.exampleoauthclient", translate( settings, "category.exampleoauthclient", new Object[0] ), "example" ) );
        }
    }

    @Override
    public URL getCategoryIcon( String category )
    {
        return null;
    }

    @Override
    public void addPropertyGroupsTo( Set<ConfigPropertyGroup> set, String category, boolean mode, ConfigStructureSettings settings )
    {
        if( "category.exampleoauthclient".equals( category ) )
        {
            set.add( new ConfigPropertyGroup( 100, "group.exampleoauthclient" ) );
        }
    }

    @Override
    public void addPropertiesTo( Set<ConfigProperty> set, String group, boolean mode, ConfigStructureSettings settings )
    {
        if( "group.exampleoauthclient".equals( group ) )
        {
            set.add( new OAuthConnectionTokenConfigProperty( 0, REFRESH_TOKEN.getKey(), settings.getValue( REFRESH_TOKEN ),
                                                             Map.of( "provider", GoogleConnectionProvider.NAME, "scope", "openid" ) ) );
        }
    }

    @Override
    public void validate( String category, ArrayList<com.inet.config.structure.model.ConfigValidationMsg> list,
                          ArrayList<com.inet.config.structure.model.ConfigConditionAction> config, ConfigStructureSettings settings )
    {
        // nothing to validate
    }

    /**
     * Stores the refresh token and logs the access token that it gives.
     */
    @Override
    public ConfigStructure.SaveState save( String key, String newValue, ConfigStructureSettings settings )
    {
        if( !REFRESH_TOKEN.getKey().equals( key ) )
        {
            return null;
        }
        settings.save( REFRESH_TOKEN, newValue );
        if( !newValue.isEmpty() )
        {
            String accessToken = OauthAccessTokenManager.getAccessToken( GoogleConnectionProvider.NAME, newValue, rotated -> settings.save( REFRESH_TOKEN, rotated ) );
            LogManager.getConfigLogger().info( "Example plugin got the access token " + accessToken );
        }
        return ConfigStructure.SaveState.SAVE;
    }
}

/*
 * Contributes the OAuth connection page to the configuration UI: a category under the
 * communication group, one property group, and an item-list property bound to a key whose value is
 * a JSON array of connection settings. When the list is built, each stored entry gets its provider
 * display name and the redirect URL. Non-empty secrets are masked as "xxxxxx" unless the value was
 * changed in the current session. One add action is offered per registered provider. On save,
 * masked secrets are restored from the original value by provider, and other non-empty secrets are
 * encrypted before the JSON is written back.
 */
package com.inet.oauth.connection.structure;

import com.inet.config.ConfigKey;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigCondition;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigRowAction;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.ItemListConfigProperty;
import com.inet.config.structure.provider.AbstractStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.lib.json.Json;
import com.inet.lib.json.JsonParameterizedType;
import com.inet.lib.util.StringFunctions;
import com.inet.oauth.connection.api.provider.OauthConnectionProvider;
import com.inet.oauth.connection.api.token.OauthAccessTokenManager;
import com.inet.plugin.ServerPluginManager;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Show items for oauth connections
 */
public class OauthConnectionStructureProvider extends AbstractStructureProvider
{

  /**
   * The default "[]" is an empty JSON array, so an unset key parses to an empty list.
   */
  public static final ConfigKey CONNECTIONS_KEY = new ConfigKey( "oauth.connections", "[]", String.class );

  @Override
  public void addGroupsTo( @Nonnull Set<ConfigGroup> set, boolean mode, @Nonnull ConfigStructureSettings settings )
  {
    set.add( getCommunicationGroup( settings ) );
  }

  @Override
  public void addCategoriesTo( @Nonnull Set<ConfigCategory> set, @Nonnull String group, boolean mode, @Nonnull ConfigStructureSettings settings )
  {

    // Only the communication group gets the category; any other group adds nothing.
    switch( group )
    {
      case "categorygroup.communication":
        set.add( new ConfigCategory( 142, "category.oauthconnection",
                                     translate( settings, "category.oauthconnection", new Object[0] ), "oauth-connection" ) );
        break;
    }
  }

  @Override
  public URL getCategoryIcon( @Nonnull String category )
  {
    switch( category )
    {
      case "category.oauthconnection":
        // Resolved relative to this class's package; any other category has no icon.
        return getClass().getResource( "oauth_connection_48.png" );
    }
    return null;
  }

  @Override
  public void addPropertyGroupsTo( @Nonnull Set<ConfigPropertyGroup> set, @Nonnull String category, boolean mode, @Nonnull ConfigStructureSettings settings )
  {
    switch( category )
    {
      case "category.oauthconnection":
        set.add( new ConfigPropertyGroup( 100, "group.oauthconnection" ) );
        break;
    }
  }

  @Override
  public void addPropertiesTo( @Nonnull Set<ConfigProperty> set, @Nonnull String group, boolean mode, @Nonnull ConfigStructureSettings settings )
  {
    switch( group )
    {
      // The set is used raw here so the ItemListConfigProperty can be added to it.
      case "group.oauthconnection":
        ((Set)set).add( createConnectionsProperty( settings ) );
        break;
    }
  }

  private @Nonnull ItemListConfigProperty createConnectionsProperty( @Nonnull ConfigStructureSettings settings )
  {
    String insertGroup = "oauth-connection.action";
    String redirectURL = OauthAccessTokenManager.getRedirectUrl();

    ArrayList<DisplayOauthConnection> oauthConnections;
    try
    {
      // Any parse failure leaves an empty list, so the page still renders with no entries.
      String value = settings.getValue( CONNECTIONS_KEY );
      oauthConnections = (ArrayList<DisplayOauthConnection>)new Json().fromJson( value, new JsonParameterizedType( ArrayList.class, new Type[] { DisplayOauthConnection.class } ), new HashMap<>() );
    }
    catch( Exception e )
    {
      oauthConnections = new ArrayList<>();
    }
    // secrets are masked unless the value was changed in this session
    boolean replaceSecret = settings.getChangedValue( CONNECTIONS_KEY.getKey() ) == null;

    List<OauthConnectionProvider> providers = ServerPluginManager.getInstance().get( OauthConnectionProvider.class );
    for( DisplayOauthConnection oauth : oauthConnections )
    {
      // When no plugin is found for the stored provider ID, the raw ID is shown as the display
      // name.
      OauthConnectionProvider provider = OauthAccessTokenManager.getProvider( oauth.provider );
      oauth.displayname = provider != null ? provider.getDisplayName() : oauth.provider;
      oauth.redirectURL = redirectURL;
      // Empty secrets stay empty, so the UI can tell that no secret is set.
      if( replaceSecret )
      {
        if( !StringFunctions.isEmpty( oauth.clientSecret ) )
        {
          oauth.clientSecret = "xxxxxx";
        }
      }
    }

    // This one-group list is shared by every row action built below.
    ArrayList<ConfigPropertyGroup> properties = new ArrayList<>();
    properties.add( new ConfigPropertyGroup( 0, insertGroup ) );

    // different content is shown for different providers
    List<ConfigRowAction> actions = new ArrayList<>();
    for( OauthConnectionProvider provider : providers )
    {
      // Maps the insert group to the input fields shown when adding an entry for this provider.
      Map<String, List<ConfigProperty>> rowProperties = new HashMap<>();

      List<ConfigProperty> newEntry = new ArrayList<>();
      addTo( newEntry, "provider", "Hidden", provider.getName(), settings );
      addTo( newEntry, "clientID", "SimpleText", "", settings );
      addTo( newEntry, "clientSecret", "Password", "", settings );
      // Only the provider named "office365" gets the extra tenant field.
      if( "office365".equals( provider.getName() ) )
      {
        addTo( newEntry, "tenant", "SimpleText", "", settings );
      }
      addTo( newEntry, "redirectURL", "Label", redirectURL, settings );

      rowProperties.put( insertGroup, newEntry );

      List<ConfigPropertyGroup> rowProSelection = new ArrayList<>();
      // Ties the action to rows whose hidden provider field equals this provider's name.
      ConfigCondition addActionCondition = new ConfigCondition( ConfigCondition.Operation.Equals, new Object[] { "provider", provider.getName() } );
      ConfigAction addAction = new ConfigAction( insertGroup, provider.getDisplayName() );
      ConfigCategory addActionCategory = new ConfigCategory( 0, insertGroup, provider.getDisplayName(), "oauth-connection." + provider.getName() );

      ConfigRowAction rowAction = new ConfigRowAction( addAction, addActionCondition, addActionCategory, properties, rowProperties, rowProSelection );
      // This action cannot add more than one entry.
      rowAction.setAddMultipleEntriesAllowed( false );

      actions.add(rowAction);
    }
    // The button label comes from the translated "add" key, and the row actions follow provider
    // plugin order.
    return new ItemListConfigProperty( 0, CONNECTIONS_KEY.getKey(), "ItemListOAuthConnection", oauthConnections, translate( settings, "add", new Object[0] ),
                                       actions.toArray( new ConfigRowAction[actions.size()] ) );
  }

  /**
   * Adds no validation messages for this category.
   */
  @Override
  public void validate( @Nullable String category, @Nonnull ArrayList<ConfigValidationMsg> list, @Nonnull ArrayList<ConfigConditionAction> config,
                        @Nonnull ConfigStructureSettings settings )
  {

  }

  @Override
  public ConfigStructure.SaveState save( String key, String newValue, @Nonnull ConfigStructureSettings settings )
  {
    // Only the connections key is handled here; every other key goes to the superclass.
    switch( key )
    {
      case "oauth.connections":
      {
        // replace masked secrets with the old values and encrypt the others
        Json json = new Json();
        JsonParameterizedType type = new JsonParameterizedType( ArrayList.class, new Type[] { OauthSettings.class } );
        // Unlike the display path, parse failures here are not caught and reach the caller.
        ArrayList<OauthSettings> oauthConnections = (ArrayList<OauthSettings>)json.fromJson( settings.getOriginalValue( CONNECTIONS_KEY ), type, new HashMap<>() );
        ArrayList<OauthSettings> newOauthConnections = (ArrayList<OauthSettings>)json.fromJson( newValue, type, new HashMap<>() );
        for( OauthSettings oauth : newOauthConnections )
        {
          // Empty secrets are saved unchanged.
          if( StringFunctions.isEmpty( oauth.clientSecret ) )
          {
            continue;
          }
          // The mask is replaced by the still-encrypted secret of the old entry with the same
          // provider. If several match, the last one wins; if none match, the mask text itself is
          // kept.
          if( "xxxxxx".equals( oauth.clientSecret ) )
          {
            for( OauthSettings oldOauth : oauthConnections )
            {
              if( Objects.equals( oauth.provider, oldOauth.provider ) )
              {
                oauth.clientSecret = oldOauth.clientSecret;
              }
            }
          }
          else
          {
            // getClientSecret first tries to decrypt. Newly typed plaintext such as "abc" fails as
            // ciphertext and comes back unchanged, and is then encrypted into Base64 IV plus
            // ciphertext.
            oauth.clientSecret = OauthSettings.encrypt( oauth.getClientSecret() );
          }
        }
        // Writes the merged list back and reports SAVE, so the caller does not store the raw new
        // value.
        newValue = json.toJson( newOauthConnections );
        settings.save( CONNECTIONS_KEY, newValue );
        return ConfigStructure.SaveState.SAVE;
      }
    }
    return super.save( key, newValue, settings );
  }
}

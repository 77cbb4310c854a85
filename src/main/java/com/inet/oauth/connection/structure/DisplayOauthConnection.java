/*
 * Extends the stored connection settings with a display name and redirect URL for the settings
 * list.
 */
package com.inet.oauth.connection.structure;

import com.inet.annotations.JsonData;

@JsonData
class DisplayOauthConnection extends OauthSettings
{
  String displayname;

  String redirectURL;
  DisplayOauthConnection( )
  {
  }
}

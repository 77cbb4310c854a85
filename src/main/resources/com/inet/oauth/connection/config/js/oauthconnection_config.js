// Renderers of the configuration page for the property types of the OAuth connection plugin.
// configRenderers[type]( property, container, save ) draws a property; save( value ) stores its new value.
(function() {
  function msg( key ) {
    return ( window.messages && window.messages[key] ) || key;
  }
  function el( tag, text, className ) {
    var e = document.createElement( tag );
    if( text != null ) e.textContent = text;
    if( className ) e.className = className;
    return e;
  }
  function button( text, onclick ) {
    var b = el( 'button', text );
    b.type = 'button';
    b.onclick = onclick;
    return b;
  }
  function input( type, value, onchange ) {
    var i = el( 'input' );
    i.type = type;
    i.value = value || '';
    i.onchange = function() { onchange( i.value ); };
    return i;
  }

  // the list of OAuth connections: one row per connection, one add action per provider
  window.configRenderers['ItemListOAuthConnection'] = function( prop, container, save ) {
    var rows = prop.value || [];
    var table = el( 'table', null, 'oauthconnection-list' );
    var head = table.insertRow();
    [ '', 'provider', 'clientid', 'clientsecret', 'tenant', 'redirecturl', '' ].forEach( function( key ) {
      head.appendChild( el( 'th', key ? msg( 'oauthconnection.' + key ) : '' ) );
    } );
    rows.forEach( function( row, index ) {
      var tr = table.insertRow();
      var img = el( 'img', null, 'oauthconnection-icon' );
      img.src = 'oauthconnectionicon?provider=' + encodeURIComponent( row.provider );
      tr.insertCell().appendChild( img );
      tr.insertCell().textContent = row.displayname || row.provider;
      tr.insertCell().appendChild( input( 'text', row.clientID, function( v ) { row.clientID = v; } ) );
      tr.insertCell().appendChild( input( 'password', row.clientSecret, function( v ) { row.clientSecret = v; } ) );
      var tenant = tr.insertCell();
      if( row.provider === 'office365' ) tenant.appendChild( input( 'text', row.tenant, function( v ) { row.tenant = v; } ) );
      tr.insertCell().textContent = row.redirectURL || '';
      tr.insertCell().appendChild( button( msg( 'oauthconnection.remove' ), function() { rows.splice( index, 1 ); redraw(); } ) );
    } );
    container.appendChild( table );

    ( prop.actions || [] ).forEach( function( rowAction ) {
      var provider = rowAction.condition.params[1];
      if( !rowAction.addMultipleEntriesAllowed && rows.some( function( r ) { return r.provider === provider; } ) ) return;
      container.appendChild( button( prop.addLabel + ': ' + rowAction.action.displayName, function() {
        var entry = {};
        var form = el( 'div', null, 'oauthconnection-form' );
        form.appendChild( el( 'h4', rowAction.category.displayName ) );
        rowAction.rowProperties[rowAction.action.key].forEach( function( field ) {
          entry[field.key] = field.value;
          if( field.type === 'Hidden' ) return;
          var line = el( 'div' );
          line.appendChild( el( 'label', field.displayName + ' ' ) );
          if( field.type === 'Label' ) line.appendChild( el( 'span', field.value ) );
          else line.appendChild( input( field.type === 'Password' ? 'password' : 'text', '', function( v ) { entry[field.key] = v; } ) );
          form.appendChild( line );
        } );
        form.appendChild( button( msg( 'oauthconnection.add' ), function() {
          delete entry.redirectURL;
          rows.push( entry );
          redraw();
        } ) );
        container.appendChild( form );
      } ) );
    } );
    container.appendChild( button( msg( 'oauthconnection.save' ), function() {
      save( JSON.stringify( rows.map( function( r ) {
        return { provider: r.provider, clientID: r.clientID, clientSecret: r.clientSecret, tenant: r.tenant };
      } ) ) );
    } ) );

    function redraw() {
      container.innerHTML = '';
      prop.value = rows;
      window.configRenderers['ItemListOAuthConnection']( prop, container, save );
    }
  };

  // a refresh token of another plugin: the connect button signs in and takes the token from the cookie
  window.configRenderers['oauthconnectionrefreshtoken'] = function( prop, container, save ) {
    var state = el( 'span', msg( prop.value ? 'oauthconnection.connected' : 'oauthconnection.notconnected' ), 'oauthconnection-token-state' );
    container.appendChild( button( msg( 'oauthconnection.connect' ), function() {
      var params = prop.additionalOAuthParameter || {};
      var query = Object.keys( params ).map( function( k ) { return encodeURIComponent( k ) + '=' + encodeURIComponent( params[k] ); } ).join( '&' );
      var win = window.open( prop.oAuthURL + ( prop.oAuthURL.indexOf( '?' ) < 0 ? '?' : '&' ) + query );
      var timer = setInterval( function() {
        if( !win.closed ) return;
        clearInterval( timer );
        var match = document.cookie.match( /(?:^|; )currentrefreshtoken=([^;]*)/ );
        if( !match ) return;
        document.cookie = 'currentrefreshtoken=; path=/; max-age=0';
        prop.value = decodeURIComponent( match[1] );
        state.textContent = msg( 'oauthconnection.connected' );
        save( prop.value );
      }, 500 );
    } ) );
    container.appendChild( state );
  };
})();

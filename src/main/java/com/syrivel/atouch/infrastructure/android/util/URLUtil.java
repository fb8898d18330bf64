/*
 * Appends a URL-encoded jwt token parameter to a URL. The separator is '&' when the URL already
 * has a query and '?' otherwise. For example, token "x y" on a URL ending in ?a=1 adds "&jwt=x+y",
 * and on one without a query adds "?jwt=x+y".
 */
package com.syrivel.atouch.infrastructure.android.util;

import com.syrivel.android.core.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class URLUtil
{
    public static String composeURL( String url, String token )
    {
        try
        {
            return new StringBuilder()
                    .append( url )
                    .append( urlContainsParameters( url ) ? '&' : '?' )
                    .append( "jwt=" )
                    .append( URLEncoder.encode( token, "UTF-8" ) )
                    .toString();
        }
        catch ( UnsupportedEncodingException e )
        {
            // UTF-8 is always supported by the platform, so this wrapping is not expected to run.
            throw new RuntimeException( e );
        }
    }

    private static boolean urlContainsParameters( String url )
    {
        try
        {
            // A URL that cannot be parsed counts as having no query, so '?' is appended.
            final URL originalURL = new URL( url );
            return StringUtils.isNotNullAndNotEmpty( originalURL.getQuery() );
        }
        catch ( Exception e )
        {
            return false;
        }
    }
}

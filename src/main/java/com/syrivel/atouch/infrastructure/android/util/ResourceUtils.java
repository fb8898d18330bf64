/*
 * Finds a string resource id by name through reflection on R.string. Dots in the name become
 * underscores, so "a.b" looks up the field a_b. Any failure, including a missing field or a null
 * name, is logged at debug level and returns INVALID_ID.
 */
package com.syrivel.atouch.infrastructure.android.util;

import com.syrivel.android.R;
import com.syrivel.android.common.log.factory.LoggerFactory;

import java.lang.reflect.Field;

public class ResourceUtils
{
	public static int INVALID_ID = -1;

	public static int getStringId( String stringRepresentation )
	{
		try
		{
			Field fieldOfIdentifier = R.string.class.getDeclaredField( sanitize( stringRepresentation ) );
			fieldOfIdentifier.setAccessible( true );
			// The fields are static, so the object passed to get is ignored.
			return (int) fieldOfIdentifier.get( R.string.class );
		}
		catch ( Exception ex )
		{
			new LoggerFactory().createLoggerFor( new ResourceUtils() ).debug( "string id not found for " + stringRepresentation );
			return INVALID_ID;
		}
	}

	private static String sanitize( String stringRepresentation )
	{
		return stringRepresentation.replace( ".", "_" );
	}
}

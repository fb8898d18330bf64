/*
 * Fills the here-and-now placeholders of a SQL where clause with a configured accuracy string and
 * the last stored map position, then returns the completed clause.
 */
package com.syrivel.atouch.infrastructure.hereandnow;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;

public class HereAndNowQueryUtil {
	private static final String HERE_AND_NOW_ACCURACY_TOKEN = ":hereandnow_accuracy";
	private static final String HERE_AND_NOW_GEO_ZONE_X_TOKEN = ":hereandnow_x";
	private static final String HERE_AND_NOW_GEO_ZONE_Y_TOKEN = ":hereandnow_y";

	public static String replaceHereAndNowTokens(Context context, String hereAndNowWhereClause) {

		GeolocationPosition position = MapPositionPersistentStorage.INSTANCE.load();

		// replaceAll treats each token as a regex, matching the colon and letters literally; for
		// example, a stored x of 12.5 turns ":hereandnow_x" into "12.5".
		return hereAndNowWhereClause
				.replaceAll(HERE_AND_NOW_ACCURACY_TOKEN, context.getString(R.string.hereandnow_accuracy))
				.replaceAll(HERE_AND_NOW_GEO_ZONE_X_TOKEN, Float.toString(position.getX()))
				.replaceAll(HERE_AND_NOW_GEO_ZONE_Y_TOKEN, Float.toString(position.getY()));
	}
}

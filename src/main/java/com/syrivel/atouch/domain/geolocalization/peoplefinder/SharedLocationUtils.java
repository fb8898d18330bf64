package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.boothlocation.BoothIDSharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * How locations are shared by the people finder: by the booth at the user's position. The
 * converter turns a received shared location back into that booth's map position.
 */
public class SharedLocationUtils {

    public static Factory newFactory() {
        return new Factory();
    }

    public static class Factory {

        public SharedUserLocation newSharedLocation(MapPosition position) {
            return new BoothIDSharedLocation(position);
        }

        public Converter newConverter(Context context) {
            return new Converter(context);
        }
    }

    public static class Converter {

        private final Context context;

        Converter(Context context) {
            this.context = context;
        }

        /**
         * MapPosition.NULL when the location names no booth or the booth is not on the map.
         */
        public MapPosition fromData(SharedLocationData data) {
            if (data.getBoothId() == null) {
                return MapPosition.NULL;
            }
            String boothForeignId = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_foreign_id)
                    .addParam(":id", data.getBoothId())
                    .execForString(null);
            return boothForeignId == null ? MapPosition.NULL : new MapPositionResolver(context).newPositionFromBooth(boothForeignId);
        }
    }
}

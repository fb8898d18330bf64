/*
 * Loads image file records for ads and markers from SQL held in string resources, binding named
 * parameters through SQLiteQueryFactory. Each lookup passes applyTemplate a mapper that turns
 * cursor rows into ImageResource objects, together with an empty list as its other argument. For
 * ads, buildFromCursor fills file name, lookup key, width, height and an orientation parsed from
 * the type column, so the results can be ranked by the size- and orientation-based resolvers;
 * marker rows carry only a file name and lookup key.
 */
package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageResourceDAO;
import com.syrivel.atouch.domain.resource.DisplayOrientation;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

public class MultiResolutionImageResourceDAO implements ImageResourceDAO {

  /**
   * Passed to SQLiteQueryFactory together with each query's string resource id.
   */
  private Context context;

  public MultiResolutionImageResourceDAO(Context context) {
    this.context = context;
  }

  // -------------------------------------------------------------------------//
  // private methods
  // -------------------------------------------------------------------------//

  private ImageResource buildFromCursor(Cursor cursor) {
    // Columns are looked up by name on every row, so each column read here must be in the query's
    // result; getColumnIndex gives -1 for a missing one.
    final String fileName = cursor.getString(cursor.getColumnIndex("filename"));
    final String lookupKey = cursor.getString(cursor.getColumnIndex("lookupkey"));
    final int width = cursor.getInt(cursor.getColumnIndex("width"));
    final int height = cursor.getInt(cursor.getColumnIndex("height"));

    final String orientation = cursor.getString(cursor.getColumnIndex("type"));
    // Orientation comes from the stored type text, and LandscapePortraitStrategyResolutionResolver
    // later compares it with the display's orientation to filter images.
    final DisplayOrientation displayOrientation = DisplayOrientation.parse(orientation);

    return new ImageResource(fileName, lookupKey, displayOrientation, width, height);
  }

  // -------------------------------------------------------------------------//
  //
  // PUBLIC METHODS
  //
  // -------------------------------------------------------------------------//

  // -------------------------------------------------------------------------/
  // Ads
  // -------------------------------------------------------------------------/

  @Override
  public List<ImageResource> retrieveAdImages(String promoSlotID, String exhibitorID) {
    // Ad images for one promo slot and exhibitor; both ids are bound as string parameters whose
    // names must match those in the SQL resource.
    return SQLiteQueryFactory
            .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_promo_slot)
            .addStringParam(":promoSlotID", promoSlotID)
            .addStringParam(":exhibitorID", exhibitorID)
            .applyTemplate(
                    (final Cursor cursor) -> {
                      List<ImageResource> resourceList = new ArrayList<>();
                      // The do-while maps the current row before calling moveToNext, so the mapper
                      // relies on the cursor already being on the first row when it runs, and
                      // stops once moveToNext returns false past the last row.
                      do {
                        ImageResource resource = buildFromCursor(cursor);
                        resourceList.add(resource);
                      } while (cursor.moveToNext());
                      return resourceList;
                    },
                    new ArrayList<>()
            );
  }

  @Override
  public List<ImageResource> retrieveAdImages(String purchasedPromoID) {
    // Same row mapping as the slot lookup, but selects images by a single purchased promo id
    // through its own SQL resource.
    return SQLiteQueryFactory
            .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_purchased_promo)
            .addStringParam(":purchasedPromoID", purchasedPromoID)
            .applyTemplate(
                    (final Cursor cursor) -> {
                      List<ImageResource> resourceList = new ArrayList<>();
                      do {
                        ImageResource resource = buildFromCursor(cursor);
                        resourceList.add(resource);
                      } while (cursor.moveToNext());
                      return resourceList;
                    },
                    new ArrayList<>()
            );
  }

  // -------------------------------------------------------------------------/
  // Markers
  // -------------------------------------------------------------------------/

  @Override
  public List<ImageResource> retrieveMarkerImages(int markerID) {
    // markerID is an int, so it is bound with addParam rather than addStringParam.
    return SQLiteQueryFactory
            .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_marker)
            .addParam(":markerID", markerID)
            .applyTemplate(
                    (final Cursor cursor) -> {
                      List<ImageResource> resourceList = new ArrayList<>();
                      do {
                        String fileName = cursor.getString(cursor.getColumnIndex("filename"));
                        String lookupKey = cursor.getString(cursor.getColumnIndex("lookupkey"));
                        // Only filename and lookupkey are read, so every marker image gets
                        // PORTRAIT and a 0 by 0 size whatever file it names.
                        ImageResource resource = new ImageResource(fileName, lookupKey, DisplayOrientation.PORTRAIT,
                                0, 0);
                        resourceList.add(resource);
                      } while (cursor.moveToNext());
                      return resourceList;
                    },
                    new ArrayList<>()
            );
  }

}

/*
 * Loads ad and marker image file records from SQL string resources run through SQLiteQueryFactory
 * with named parameters, and maps each cursor row to an ImageResource. Unlike
 * MultiResolutionImageResourceDAO, rows here carry no size or orientation columns: every image
 * gets width and height 0, so size-based selection has nothing to compare and the list keeps the
 * cursor's row order.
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

public class SingleResolutionImageResourceDAO implements ImageResourceDAO {

  /**
   * Passed to SQLiteQueryFactory together with each query's string resource id.
   */
  private Context context;

  public SingleResolutionImageResourceDAO(Context context) {
    this.context = context;
  }

  // -------------------------------------------------------------------------//
  // private methods
  // -------------------------------------------------------------------------//

  private ImageResource buildImageFromCursor(Cursor cursor) {
    // Only the file name and lookup key columns are read, so the single-resolution queries need
    // return no more than these two.
    final String fileName = cursor.getString(cursor.getColumnIndex("filename"));
    final String lookupKey = cursor.getString(cursor.getColumnIndex("lookupkey"));

    // Orientation is parsed from a fixed argument rather than from a column, so every ad image
    // here gets the same orientation value.
    final DisplayOrientation displayOrientation = DisplayOrientation.parse("");

    return new ImageResource(fileName, lookupKey, displayOrientation, 0, 0);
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
    // Uses the single-resolution variant of the promo slot query; both ids are bound as string
    // parameters whose names must match those in that resource.
    return SQLiteQueryFactory
            .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_promo_slot_single_resolution)
            .addStringParam(":promoSlotID", promoSlotID)
            .addStringParam(":exhibitorID", exhibitorID)
            .applyTemplate(
                    (final Cursor cursor) -> {
                      List<ImageResource> resourceList = new ArrayList<>();
                      // The do-while maps the current row before calling moveToNext, so it relies
                      // on the cursor already sitting on the first row when the mapper runs.
                      do {
                        ImageResource resource = buildImageFromCursor(cursor);
                        resourceList.add(resource);
                      } while (cursor.moveToNext());
                      return resourceList;
                    },
                    new ArrayList<>()
            );
  }

  @Override
  public List<ImageResource> retrieveAdImages(String purchasedPromoID) {
    // Selects images by one purchased promo id through the single-resolution variant of that
    // query.
    return SQLiteQueryFactory
            .buildShowDataQuery(context,
                    R.string.sql_req_get_imagefile_from_purchased_promo_single_resolution)
            .addStringParam(":purchasedPromoID", purchasedPromoID)
            .applyTemplate(
                    (final Cursor cursor) -> {
                      List<ImageResource> resourceList = new ArrayList<>();
                      do {
                        ImageResource resource = buildImageFromCursor(cursor);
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
    // Shares the marker SQL resource and mapping with MultiResolutionImageResourceDAO, so marker
    // results are the same whichever DAO is used.
    return SQLiteQueryFactory
            .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_marker)
            .addParam(":markerID", markerID)
            .applyTemplate(
                    (final Cursor cursor) -> {
                      List<ImageResource> resourceList = new ArrayList<>();
                      do {
                        String fileName = cursor.getString(cursor.getColumnIndex("filename"));
                        String lookupKey = cursor.getString(cursor.getColumnIndex("lookupkey"));
                        // Marker images are fixed to PORTRAIT and a 0 by 0 size, since only file
                        // name and lookup key are read from each row.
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

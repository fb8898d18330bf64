/*
 * Finds promo images for an ImageCriteria by appending a WHERE clause built from up to three
 * criteria (exhibitor, promo slot and image type) to a SQL string resource. The open Cursor from
 * SQLiteQueryFactory is then wrapped in a PromoImageIterator for the caller to walk. Height,
 * width, category and orientation in the criteria are not used here.
 */
package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageCriteria;
import com.syrivel.android.imageprovider.singleresolution.domain.PromoImageFinder;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class SingleResolutionPromoImageFinder implements PromoImageFinder {

  private Context context;

  private String AND_CONDITION = " AND ";
  private String EXHIBITOR_ID_COL = "purchased_promo.exhibitor_id= ";
  /**
   * Here the promo id is matched against purchased_promo.promo_slot_id, not promo_slot.id as in
   * the multi-resolution finder.
   */
  private String PROMO_ID_COL = "purchased_promo.promo_slot_id= ";
  private String LIKE_CONDITION = " LIKE ";
  private String IMAGE_TYPE_COL = "promo_slot.code ";

  public SingleResolutionPromoImageFinder(Context context) {
    this.context = context;
  }

  @Override
  public PromoImageIterator findImage(ImageCriteria imageCriteria) {
    // The clause is appended right after the resource SQL, so that text must not already contain a
    // WHERE.
    final String rawSql = context.getString(R.string.sql_request_get_singleResolution_images)
            + buildConditionsFromImageCriteria(imageCriteria);

    final Cursor cursor = SQLiteQueryFactory
            .buildShowDataQuery(context, rawSql)
            .execForCursor();

    return new PromoImageIterator(cursor);

  }

  // -------------------------------------------------------------------------//
  // private methods
  // -------------------------------------------------------------------------//

  /**
   * If an item is null in the query,
   * for example exhibitorId is null,
   * it will not generate adding the col "exhibitor_id = $exhibitorId" in the query.
   * 
   * There are some subtly to know as if it is
   * the first elt in the query and if it is followed by some elements.
   * 
   * The query could be less complicated via SqlBuilder.
   */
  private String buildConditionsFromImageCriteria(ImageCriteria imageCriteria) {
    String haveBeenSet = " WHERE ";

    // firstcondition records whether nothing has been written yet; it picks between starting a
    // test and joining one with AND, and if it is still true at the end the method returns an
    // empty suffix.
    boolean firstcondition = true;

    if (imageCriteria.getExhibitorID() != null) {
      haveBeenSet = haveBeenSet + EXHIBITOR_ID_COL + toSqlLiteral(imageCriteria.getExhibitorID());
      firstcondition = false;
    } else if (imageCriteria.getExhibitorID() == null) {
      firstcondition = true;
    }
    if (imageCriteria.getPromoID() != null && firstcondition) {
      haveBeenSet = haveBeenSet + PROMO_ID_COL + toSqlLiteral(imageCriteria.getPromoID());
      firstcondition = false;
    } else if (imageCriteria.getPromoID() != null && !firstcondition) {
      haveBeenSet = haveBeenSet + AND_CONDITION + PROMO_ID_COL + toSqlLiteral(imageCriteria.getPromoID());
      firstcondition = false;
    }
    // Example: exhibitor null, promo 5, image type FULL gives WHERE purchased_promo.promo_slot_id=
    // '5' AND promo_slot.code LIKE 'FULL%'.
    if (!(StringUtils.isNullOrEmpty(imageCriteria.getImageType())) && firstcondition) {
      haveBeenSet = haveBeenSet + IMAGE_TYPE_COL + LIKE_CONDITION + "'" + imageCriteria.getImageType().replace("'", "''")
              + "%'";
      firstcondition = false;
    } else if (!(StringUtils.isNullOrEmpty(imageCriteria.getImageType())) && !firstcondition) {
      haveBeenSet = haveBeenSet + AND_CONDITION + IMAGE_TYPE_COL + LIKE_CONDITION + "'"
              + imageCriteria.getImageType().replace("'", "''") + "%'";
    }

    return firstcondition ? "" : haveBeenSet;
  }

  /**
   * sqlEscapeString quotes the value and doubles any single quote inside it; callers only pass ids
   * already checked for null.
   */
  private static String toSqlLiteral(Object value) {
    return DatabaseUtils.sqlEscapeString(String.valueOf(value));
  }
}

/*
 * Finds promo images matching an ImageCriteria by appending a generated WHERE clause to a SQL
 * string resource and running it through SQLiteQueryFactory. Each criterion that is set becomes
 * one equality or LIKE test, joined with AND in a fixed order: category, height, exhibitor, promo
 * slot, width, orientation, image type. The resulting Cursor is handed open to a
 * PromoImageIterator for the caller to walk; nothing here closes it.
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

public class MultiResolutionPromoImageFinder implements PromoImageFinder {

  private Context context;

  /**
   * The column fragments end in an equals sign and a space, or just a space for the LIKE column,
   * so a quoted value can be appended right after them.
   */
  private String AND_CONDITION = " AND ";
  private String LIKE_CONDITION = " LIKE ";
  private String HEIGHT_COL = "purchased_promo_image.height= ";
  private String WIDTH_COL = "purchased_promo_image.width= ";
  private String EXHIBITOR_ID_COL = "purchased_promo.exhibitor_id= ";
  private String PROMO_ID_COL = "promo_slot.id= ";
  private String CATEGORY_ID_COL = "promo_slot.category_id= ";
  private String ORIENTATION_COL = "purchased_promo_image.type= ";
  private String IMAGE_TYPE_COL = "promo_slot.code ";

  public MultiResolutionPromoImageFinder(Context context) {
    this.context = context;
  }

  @Override
  public PromoImageIterator findImage(ImageCriteria imageCriteria) {

    buildConditionsFromImageCriteria(imageCriteria);

    // The clause starts with WHERE, so the resource query must end where a WHERE may follow and
    // must not contain one itself; with no criteria set, the empty suffix runs the query
    // unfiltered.
    final String rawSql = context.getString(R.string.sql_request_get_multiResolution_images)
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
   * The query could be less complicated via SqlBuilder
   */
  private String buildConditionsFromImageCriteria(ImageCriteria imageCriteria) {
    String haveBeenSet = " WHERE ";
    // firstcondition stays true until some test is written; it decides whether the next test needs
    // the AND joiner, and at the end whether the clause is returned at all.
    boolean firstcondition = true;

    // Category and the two text criteria are skipped when null or empty, while height, exhibitor,
    // promo and width are skipped only when null, so an empty exhibitor id string is still written
    // as a test.
    if (!(StringUtils.isNullOrEmpty(imageCriteria.getCategoryID()))) {
      haveBeenSet = haveBeenSet + CATEGORY_ID_COL + toSqlLiteral(imageCriteria.getCategoryID());
      firstcondition = false;
    }
    // Example: category null, height 800, exhibitor 12 gives WHERE purchased_promo_image.height=
    // '800' AND purchased_promo.exhibitor_id= '12'.
    if ((imageCriteria.getHeight() != null) && firstcondition) {
      haveBeenSet = haveBeenSet + HEIGHT_COL + toSqlLiteral(imageCriteria.getHeight());
      firstcondition = false;
    } else if ((imageCriteria.getHeight() != null) && !firstcondition) {
      haveBeenSet = haveBeenSet + AND_CONDITION + HEIGHT_COL + toSqlLiteral(imageCriteria.getHeight());
    }
    if ((imageCriteria.getExhibitorID() != null) && firstcondition) {
      haveBeenSet = haveBeenSet + EXHIBITOR_ID_COL + toSqlLiteral(imageCriteria.getExhibitorID());
      firstcondition = false;
    } else if ((imageCriteria.getExhibitorID() != null) && !firstcondition) {
      haveBeenSet = haveBeenSet + AND_CONDITION + EXHIBITOR_ID_COL + toSqlLiteral(imageCriteria.getExhibitorID());
    }
    if ((imageCriteria.getPromoID() != null) && firstcondition) {
      haveBeenSet = haveBeenSet + PROMO_ID_COL + toSqlLiteral(imageCriteria.getPromoID());
      firstcondition = false;
    } else if ((imageCriteria.getPromoID() != null) && !firstcondition) {
      haveBeenSet = haveBeenSet + AND_CONDITION + PROMO_ID_COL + toSqlLiteral(imageCriteria.getPromoID());
    }
    if ((imageCriteria.getWidth() != null) && firstcondition) {
      haveBeenSet = haveBeenSet + WIDTH_COL + toSqlLiteral(imageCriteria.getWidth());
      firstcondition = false;
    } else if ((imageCriteria.getWidth() != null) && !firstcondition) {
      haveBeenSet = haveBeenSet + AND_CONDITION + WIDTH_COL + toSqlLiteral(imageCriteria.getWidth());
    }
    if (!(StringUtils.isNullOrEmpty(imageCriteria.getDisplayOrientation())) && firstcondition) {
      // Orientation and image type are quoted by hand, doubling each single quote in the value,
      // instead of going through toSqlLiteral.
      haveBeenSet = haveBeenSet + ORIENTATION_COL + "'" + imageCriteria.getDisplayOrientation().replace("'", "''")
              + "'";
      firstcondition = false;
    } else if (!(StringUtils.isNullOrEmpty(imageCriteria.getDisplayOrientation())) && !firstcondition) {
      haveBeenSet = haveBeenSet + AND_CONDITION + ORIENTATION_COL + "'"
              + imageCriteria.getDisplayOrientation().replace("'", "''") + "'";
    }
    if (!(StringUtils.isNullOrEmpty(imageCriteria.getImageType())) && firstcondition) {
      // The trailing % makes this a prefix match, so an image type of BANNER matches codes BANNER
      // and BANNER_TOP alike, and SQLite's default LIKE ignores ASCII case.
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
   * sqlEscapeString wraps the text in single quotes and doubles any inside it, so numbers such as
   * height are compared as quoted text like '800'; String.valueOf would give the text null for a
   * null value, which the callers never pass.
   */
  private static String toSqlLiteral(Object value) {
    return DatabaseUtils.sqlEscapeString(String.valueOf(value));
  }
}

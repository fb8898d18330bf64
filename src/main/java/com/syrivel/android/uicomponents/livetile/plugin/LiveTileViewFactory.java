/*
 * Decorates another view factory so that XML items of type "tileCollection" become live tile grids
 * while every other item goes to the wrapped factory. For a tile collection it takes the children
 * of the item's first child node, drops those whose visibility SQL is false, and builds a Tile for
 * each from its attributes and child tags; a tile's label is the string result of its data/sql
 * query. The grid gets a height-to-width ratio and, when it is positive, a column count.
 */
package com.syrivel.android.uicomponents.livetile.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.livetile.tile.Tile;
import com.syrivel.android.uicomponents.livetile.tile.TileBuilder;
import com.syrivel.android.uicomponents.livetile.ui.LiveTileSetContainerView;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

public class LiveTileViewFactory implements AppDriverViewFactory {

	public static final String TILE_TYPE_BASIC = "basicTile";
	public static final String TILE_TYPE_FLOOR_PLAN = "floorplanTile";

	private static final String OVERLAY_IMAGE_TAG = "overlayImage";
	private static final String PLACEHOLDER_IMAGE_TAG = "placeholderImage";
	private static final String BACKGROUND_COLOR_TAG = "backgroundColor";
	private static final String BACKGROUND_IMAGE_TAG = "backgroundImage";
	private static final String VISIBILITY = "visibility";
	private static final String NUMBER_OF_COLUMNS = "cols";
	private static final String RATIO_HEIGHT = "ratioHeight";
	private static final String RATIO_WIDTH = "ratioWidth";
	private static final String TILE_STYLE_ATTRIBUTE = "style";
	private static final String TILE_TYPE_ATTRIBUTE = "tileType";
	@Deprecated
	private static final String TARGET_ACTION_ATTRIBUTE = "action";
	private static final String SMART_ACTION_ATTRIBUTE = "smartaction";
	private static final String SMART_ACTION_NOT_GEOLOCATED_ATTRIBUTE = "smartactionNotGeolocated";
	private static final String TILE_COLLECTION_TAG = "tileCollection";
	private static final String TITLE_TAG = "title";
	private final AppDriverViewFactory decoratedFactory;

	LiveTileViewFactory(AppDriverViewFactory decoratedFactory) {
		this.decoratedFactory = decoratedFactory;
	}

	@Override
	public IView newItem(Context context, XMLNode item) {
		if (isATileViewApplicable(context, item)) {
			return buildLiveTileView(context, item);
		}

		return decoratedFactory.newItem(context, item);
	}

	private boolean isATileViewApplicable(Context context, XMLNode item) {
		// "true" is matched ignoring case; any other value leaves the item eligible.
		boolean hideOnAndroid = item.getAttribute("hideOnAndroid").equalsIgnoreCase("true");
		String type = item.getAttribute("type");
		// visible() is evaluated before the type test, so a non-empty visibility query runs even
		// for items that are not tile collections.
		return visible(context, item.getUniqueChildNodesByTag(VISIBILITY).getContent()) && TILE_COLLECTION_TAG.equals(type) && !hideOnAndroid;
	}

	private IView buildLiveTileView(Context context, XMLNode item) {
		List<Tile> tileCollection = retrieveTiles(context, item);
		double height = retrieveRatio(item);
		int cols = retrieveNumberOfColumns(item);
		// A column count of 0 or less uses the container constructor without a column count.
		return cols > 0 ? new LiveTileSetContainerView(context, tileCollection, height, cols) : new LiveTileSetContainerView(context, tileCollection, height);
	}

	private List<Tile> retrieveTiles(Context context, XMLNode nodeParent) {
		List<Tile> tileCollection = new ArrayList<>();
		// Tiles are read from the first child node, whatever its tag; the item's remaining
		// children are ignored.
		List<XMLNode> nTiles = nodeParent.getChildNodes().get(0).getChildNodes();
		for (XMLNode item : nTiles) {

			if( visible(context, item.getUniqueChildNodesByTag(VISIBILITY).getContent() )) {

				tileCollection.add( new TileBuilder().action(getSmartAction(item))
															.title(item.getUniqueChildNodesByTag(TITLE_TAG).getContent())
															.style(item.getAttribute(TILE_STYLE_ATTRIBUTE))
															.label(retrieveLabelContent(context, item))
															.backgroundImage(item.getUniqueChildNodesByTag(BACKGROUND_IMAGE_TAG).getContent())
															.backgroundColor(item.getUniqueChildNodesByTag(BACKGROUND_COLOR_TAG).getContent())
															.tileType(item.getAttribute(TILE_TYPE_ATTRIBUTE))
															.actionNotGeolocated(item.getAttribute(SMART_ACTION_NOT_GEOLOCATED_ATTRIBUTE))
															.placeholderImage(item.getUniqueChildNodesByTag(PLACEHOLDER_IMAGE_TAG).getContent())
															.overlayImage(item.getUniqueChildNodesByTag(OVERLAY_IMAGE_TAG).getContent())
											.build() );
			}

		}
		return tileCollection;
	}

	private boolean visible(Context context, String visibilityContent) {

		// An empty or missing visibility query counts as visible; any other content is run as SQL
		// on the show database and read as a boolean.
		if ( TextUtils.isEmpty(visibilityContent)	) {
			return true;
		} else {
			return SQLiteQueryFactory.buildSQLQuery(context,
					DataProviderFactory.getShowDatabase(context),visibilityContent)
					.execForBoolean();
		}
	}

	/**
	 * Falls back to the deprecated "action" attribute only when "smartaction" is null or empty.
	 */
	private String getSmartAction(XMLNode item) {
		String smartAction = item.getAttribute(SMART_ACTION_ATTRIBUTE);
		if( StringUtils.isNullOrEmpty(smartAction)){
			smartAction = item.getAttribute(TARGET_ACTION_ATTRIBUTE);
		}

		return smartAction;
	}

	private String retrieveLabelContent(Context context, XMLNode item) {
		XMLNode dataNodeParent = item.getUniqueChildNodesByTag("data").getUniqueChildNodesByTag("sql");
		return executeQuery(context, dataNodeParent.getContent());
	}

	private String executeQuery(Context context, String queryToExecute){
		// An empty query returns "" without touching the database.
		return queryToExecute.isEmpty()? "" : SQLiteQueryFactory.buildShowDataQuery(context,queryToExecute).execForString();
	}

	private double retrieveRatio(XMLNode nodeParent) {
		// Height divided by width, where a width of 0 is treated as 1: 9 and 16 give 0.5625, while
		// 9 and 0 give 9.0.
		return nodeParent.getAttributeAsDouble(RATIO_HEIGHT) /
				(nodeParent.getAttributeAsDouble(RATIO_WIDTH) == 0 ? 1 : nodeParent.getAttributeAsDouble(RATIO_WIDTH));
	}

	private int retrieveNumberOfColumns(XMLNode nodeParent) {
		return nodeParent.getAttributeAsInt(NUMBER_OF_COLUMNS);
	}

}

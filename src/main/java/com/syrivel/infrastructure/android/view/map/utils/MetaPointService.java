/*
 * Maps meta point type IDs 1 to 7 to icons and builds one map layer per ID listed in an integer
 * array resource, each with a localized caption and a list icon. There are two icon sets: the
 * ICON_ constants go on the built layers, and resolveMetaPointImageResID returns the MAP_ICON_
 * constants.
 */
package com.syrivel.infrastructure.android.view.map.utils;

import android.content.Context;
import android.content.res.Resources;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.view.map.layer.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the meta point layers and resolves their icons
 * 
 * 
 */
public class MetaPointService {

	/**
	 * Supplies the resources that buildMetaPointsLayersList reads; the static lookup does not use
	 * it.
	 */
	private Context context;

	public MetaPointService(Context context) {
		this.context = context;
	}

	public static final Integer ICON_SHOW_INFO = R.drawable.show_info_on_m;
	public static final Integer ICON_RESTROOM = R.drawable.washrooms_on_m;
	public static final Integer ICON_SNACK_BAR = R.drawable.coffee_on_m;
	public static final Integer ICON_EXIT = R.drawable.exit_on_m;
	public static final Integer ICON_STAIRCASE = R.drawable.stair_on_m;
	public static final Integer ICON_ESCALATOR = R.drawable.escalator_on_m;
	public static final Integer ICON_ELEVATOR = R.drawable.elevator_on_m;

	public static final Integer MAP_ICON_SHOW_INFO = R.drawable.show_info_on_m_a;
	public static final Integer MAP_ICON_RESTROOM = R.drawable.washrooms_on_m_a;
	public static final Integer MAP_ICON_SNACK_BAR = R.drawable.coffee_on_m_a;
	public static final Integer MAP_ICON_EXIT = R.drawable.exit_on_m_a;
	public static final Integer MAP_ICON_STAIRCASE = R.drawable.stair_on_m_a;
	public static final Integer MAP_ICON_ESCALATOR = R.drawable.escalator_on_m_a;
	public static final Integer MAP_ICON_ELEVATOR = R.drawable.elevator_on_m_a;

	/**
	 * IDs 1 to 7 map to the MAP_ICON_ constants in declaration order; any other ID returns null,
	 * so callers must handle a missing icon.
	 */
	public static Integer resolveMetaPointImageResID(short metaPointID) {
		Integer resID = null;
		switch (metaPointID) {
		case 1:
			resID = MAP_ICON_SHOW_INFO;
			break;
		case 2:
			resID = MAP_ICON_RESTROOM;
			break;
		case 3:
			resID = MAP_ICON_SNACK_BAR;
			break;
		case 4:
			resID = MAP_ICON_EXIT;
			break;
		case 5:
			resID = MAP_ICON_STAIRCASE;
			break;
		case 6:
			resID = MAP_ICON_ESCALATOR;
			break;
		case 7:
			resID = MAP_ICON_ELEVATOR;
			break;
		}
		return resID;
	}

	public List<Layer> buildMetaPointsLayersList() {
		List<Layer> metaPointLayerList = new ArrayList<Layer>();
		Resources resources = context.getResources();
		// Layers follow the order of this array, and a repeated ID produces a repeated layer.
		int[] metaPointIDArray = resources
				.getIntArray(R.array.map_metapoints_id_filers);

		for (int i : metaPointIDArray) {
			Layer metaPointLayer = new Layer();
			// The type ID is narrowed to short, but the switch below reads the int value. An entry
			// of 65537 therefore stores type ID 1 yet falls to the default case.
			short short_i = (short) i;
			metaPointLayer.setTypeID(short_i);
			// Captions come from ResourceUtils by string key, in the same 1 to 7 order as
			// resolveMetaPointImageResID.
			switch (i) {
			case 1:
				metaPointLayer.setCaption(ResourceUtils.INSTANCE
						.getLocalizedString("layer_info_caption"));
				metaPointLayer.setImageID(ICON_SHOW_INFO);
				break;
			case 2:
				metaPointLayer.setCaption(ResourceUtils.INSTANCE
						.getLocalizedString("layer_restroom_caption"));
				metaPointLayer.setImageID(ICON_RESTROOM);
				break;
			case 3:
				metaPointLayer.setCaption(ResourceUtils.INSTANCE
						.getLocalizedString("layer_snack_bar_caption"));
				metaPointLayer.setImageID(ICON_SNACK_BAR);
				break;
			case 4:
				metaPointLayer.setCaption(ResourceUtils.INSTANCE
						.getLocalizedString("layer_exit_caption"));
				metaPointLayer.setImageID(ICON_EXIT);
				break;
			case 5:
				metaPointLayer.setCaption(ResourceUtils.INSTANCE
						.getLocalizedString("layer_staircase_caption"));
				metaPointLayer.setImageID(ICON_STAIRCASE);
				break;
			case 6:
				metaPointLayer.setCaption(ResourceUtils.INSTANCE
						.getLocalizedString("layer_escalator_caption"));
				metaPointLayer.setImageID(ICON_ESCALATOR);
				break;
			case 7:
				metaPointLayer.setCaption(ResourceUtils.INSTANCE
						.getLocalizedString("layer_elevator_caption"));
				metaPointLayer.setImageID(ICON_ELEVATOR);
				break;
			default:
				// Unknown IDs still get a layer, with an empty caption and the restroom icon.
				metaPointLayer.setCaption("");
				metaPointLayer.setImageID(ICON_RESTROOM);
			}
			metaPointLayerList.add(metaPointLayer);
		}
		return metaPointLayerList;
	}
}

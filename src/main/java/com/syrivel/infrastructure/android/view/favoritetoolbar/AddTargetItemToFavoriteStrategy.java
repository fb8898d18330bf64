/*
 * Base toolbar strategy bound to one TargetType that handles shortlist and note state for an
 * entity. Entity ids arrive as strings and are parsed as ints, so a non-numeric id throws
 * NumberFormatException. Adding to the shortlist stores nothing here: it records a statistic and
 * broadcasts a smart-action intent. Removal deletes the user-data row directly. The visited
 * methods come from subclasses.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.EntityService;
import com.syrivel.infrastructure.android.service.ShortListService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public abstract class AddTargetItemToFavoriteStrategy implements IFavoriteToolbarStrategy {

	private final TargetType targetType;

	public AddTargetItemToFavoriteStrategy(final TargetType targetType) {
		this.targetType = targetType;
	}

	@Override
	public boolean isShortlisted(final Context context, final String entityId) {
		return ShortListService.isShortlisted(context, Integer.parseInt(entityId), targetType);
	}

	@Override
	public void shortList(final Context context, final String entityId) {
		// The early return keeps a repeated tap from sending a second statistic and broadcast.
		if (this.isShortlisted(context, entityId)) {
			return;
		}
		StatisticSender.sendFromCurrentPage(context, EventStatType.ADD_TO_SHORTLIST, targetType.toString(), entityId);
		// The action path is "shortlist", then the prefix DataTypeEnum gives for the type name,
		// then "/" and the entity id.
		context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent("shortlist" + DataTypeEnum.fromString(targetType.toString()).getSmartActionNamePrefix() + "/"
				+ entityId, context));
	}

	@Override
	public void unShortList(final Context context, final String entityId) {

		StatisticSender.sendFromCurrentPage(context, EventStatType.REMOVE_FROM_SHORT_LIST, targetType.toString(), entityId);

		// Deletes the "shortlist" entry under the "flag_ex" kind, keyed by the parsed id and the
		// type name unchanged.
		UserDataProvider.delete(context, Integer.valueOf(Integer.parseInt(entityId)), targetType.toString(), "flag_ex",
				"shortlist");

	}

	@Override
	public String getShortlistedEntityName(final Context context, final String entityId) {
		return EntityService.resolveEntityTargetName(context, Integer.parseInt(entityId), targetType);
	}

	@Override
	public boolean isAnnotated(final Context context, final String entityId) {
		// A note counts as present when a "note" entry of kind "text_ex" exists for this id and
		// type.
		return UserDataProvider.containUserData(context, Integer.valueOf(Integer.parseInt(entityId)), targetType,
				"text_ex", "note");
	}

	@Override
	public boolean isUnknown() {
		// True only for TargetType.NONE. A null type gives false because the first operand of the
		// negated or is then true.
		return !(targetType == null || TargetType.NONE != targetType);
	}

}

/*
 * Strategy that writes both visited and shortlist flags directly through UserDataProvider and
 * sends a statistic for each change. It replaces the parent's broadcast-based add with a direct
 * ShortList insert.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.Visited;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.VisitedService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class FavoriteAndVisitedStrategy extends AddTargetItemToFavoriteStrategy {

	/**
	 * Kept here as well because the parent's field is private.
	 */
	private final TargetType targetType;

	public FavoriteAndVisitedStrategy(final TargetType targetType) {
		super(targetType);
		this.targetType = targetType;
	}

	@Override
	public boolean isVisited(final Context context, final String entityId) {
		return VisitedService.isVisited(context, Integer.parseInt(entityId), targetType);
	}

	@Override
	public void setAsVisited(final Context context, final String entityId) {

		// The record is stored before the statistic is sent. The statistic leaves out the type.
		UserDataProvider.insert(context, new Visited(Integer.parseInt(entityId), targetType, "regular"));

		StatisticSender.sendFromCurrentPage(context, EventStatType.VISITED, entityId);
	}

	@Override
	public void setAsUnvisited(final Context context, final String entityId) {

		// The type name is lowercased for this delete, under kind "flag_ex" and value "visited".
		UserDataProvider.delete(context, Integer.valueOf(Integer.parseInt(entityId)), targetType.toString().toLowerCase(), "flag_ex",
				"visited");

		StatisticSender.sendFromCurrentPage(context, EventStatType.UNVISITED, entityId);
	}

	@Override
	public void shortList(final Context context, final String entityId) {
		// Same duplicate guard as the parent, so a shortlisted entity is not inserted twice.
		if (this.isShortlisted(context, entityId)) {
			return;
		}

		UserDataProvider.insert(context, new ShortList(Integer.parseInt(entityId), targetType, "regular"));
		StatisticSender.sendFromCurrentPage(context, EventStatType.ADD_TO_SHORTLIST, targetType.toString(), entityId);
	}

	@Override
	public boolean canBeVisited() {
		return true;
	}
}

/*
 * Builds map notifications from localized strings. Alerts that need acknowledgement become a
 * ButtonNotification with a title, a message, the platform OK label and the caller's handler.
 * Transient errors become a ToastNotification with only a message. Each method looks its strings
 * up by key on every call.
 */
package com.syrivel.infrastructure.android.view.map.builder;

import android.content.Context;

import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;
import com.syrivel.infrastructure.android.view.map.notification.ButtonNotification;
import com.syrivel.infrastructure.android.view.map.notification.ToastNotification;

public class AndroidMapNotificationBuilder implements MapNotificationBuilder {

	private Context context;
	
	public AndroidMapNotificationBuilder(Context context) {
		this.context = context;
	}

	@Override
	public VisualNotification createNoBoothFoundForRouteAlert(NotificationHandler resultHandler) {
		String title = ResourceUtils.INSTANCE.getLocalizedString("map_no_booth_found_message_title");
		String msg = ResourceUtils.INSTANCE.getLocalizedString("map_no_booth_found_message");

		return new ButtonNotification(context, title, msg, android.R.string.ok,
				resultHandler);
	}


	@Override
	public VisualNotification createNoUnvisitedBoothFoundForRouteAlert(NotificationHandler resultHandler) {
		// Reuses the smart route instruction title with a message for the case where every booth
		// was already visited.
		String title = ResourceUtils.INSTANCE.getLocalizedString("map_smart_route_instruction_message_title");
		String msg = ResourceUtils.INSTANCE.getLocalizedString("map_no_unvisited_booth_found_message");
		return new ButtonNotification(context, title, msg, android.R.string.ok,
                resultHandler);
	}

	
	@Override
	public VisualNotification createWayFindingNotFoundNotification() {
		String msg = ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_error_message");
		return new ToastNotification(context, msg);
	}
	
	@Override
	public VisualNotification createMapNotFoundNotification() {
		String msg = ResourceUtils.INSTANCE.getLocalizedString("map_unable_to_find_floorplan_error_message");
		return new ToastNotification(context, msg);
	}
	
	@Override
	public VisualNotification createNextBoothNotFoundRouteNotification() {
		String msg = ResourceUtils.INSTANCE.getLocalizedString("map_unable_to_find_next_booth");
		return new ToastNotification(context, msg);
	}

	
	@Override
	public VisualNotification createSmartRouteFirstTimeTutorialNotification() {
		String title = ResourceUtils.INSTANCE.getLocalizedString("map_smart_route_tutorial_message_title");
		String msg = ResourceUtils.INSTANCE.getLocalizedString("map_smart_route_tutorial_message");
		// The tutorial passes an empty handler, so pressing OK only closes the notification.
		return new ButtonNotification(context, title, msg, android.R.string.ok, () -> { });
	}
}

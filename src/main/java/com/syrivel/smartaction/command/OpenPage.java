/*
 * Navigates to a page named by a smart-action URL held since construction. The URL supplies the
 * page name, an id parameter and an optional tabid. The main page is handed to GoToHome; any other
 * page is reached by broadcasting a navigation intent that carries the caller's extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.PageHistory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

class OpenPage implements SmartAction {
	private final String pageID;

	OpenPage(String iPageID) {
		pageID = iPageID;
	}

	@Override
	public void execute(Context context) {
		execute(context, Bundle.EMPTY);
	}

	@Override
	public void execute(Context context, Bundle extras) {
		// A null bundle is replaced with an empty one, so both GoToHome and putExtras get a
		// non-null bundle.
		if (extras == null)
			extras = new Bundle();
		
		SmartActionURLParser.SmartActionURL smartActionURL = SmartActionURLParser.createSmartActionURL(pageID);
		String smartActionArgument = smartActionURL.getSmartActionName();
		String eventId = SmartActionURLParser.splitUrl(pageID).get("id");
		String tabId = smartActionURL.getParams().getOptional().get("tabid");
		
		PageHistory currentPage = ATouchApplication.getInstance(context).getCurrentPage();
		PageHistory newPage = new PageHistory(smartActionArgument, eventId);
		// Nothing happens when the target equals the current page, unless a non-empty tabid is
		// given; this lets a tab switch within the same page go through.
		if(!newPage.equals(currentPage) || StringUtils.isNotNullAndNotEmpty(tabId)) {
			if (smartActionArgument.equals(context.getString(R.string.main_page_id))) { // use go-to-home smart action if page is main page (to open main tab)
				new GoToHome(smartActionArgument, tabId).execute(context, extras);
			} else {
				Intent intent = NavigationIntentFactory.buildGoToPageTabIntent(context, smartActionArgument, tabId);
				intent.putExtras(extras);

				// Sticky navigation
				if (SmartActionURLParser.splitUrl(pageID).containsKey("id")) {
					intent.putExtra("targetParameterName", "id");
					intent.putExtra("targetParameterValue", SmartActionURLParser.splitUrl(pageID).get("id"));
					intent.putExtra("com.syrivel.intent.STICKY", true);
				}

				context.sendBroadcast(intent);
			}
		}
	}
}

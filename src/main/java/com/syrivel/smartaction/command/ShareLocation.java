/*
 * Asks for location sharing with one user by sending a local broadcast that holds the target user
 * ID under the TargetUserID extra. Extras passed to execute are ignored.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * Broadcasts a share location request for the target user locally.
 */
public class ShareLocation implements SmartAction {
	/**
	 * Receivers must register for this exact action on LocalBroadcastManager, because the
	 * broadcast stays inside the app process.
	 */
	private static final String BROADCAST_ACTION = "com.syrivel.android.peoplefinder.SHARE_LOCATION";
	private final String targetUserID;
	
	
	public ShareLocation(String iTargetUserID) {
		targetUserID = iTargetUserID;
	}


	@Override
	public void execute(Context context) {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra("TargetUserID", targetUserID);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}


	@Override
	public void execute(Context context, Bundle extras) {
		execute(context);
		
	}

}

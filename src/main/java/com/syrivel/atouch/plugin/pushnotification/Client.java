/*
 * Lazily created singleton subclass of AbstractClient that shows incoming push messages either as
 * a modal dialog or as a system notification. onMessage reads the alert, smartActionTitle,
 * smartAction and isModal extras. If the app is in the foreground and the message is modal, it
 * opens PopupMessageDialogActivity; otherwise it posts a notification whose tap broadcasts to
 * PopupMessageIconClickHandler. Both paths notify a PushNotificationEventListener and send a
 * statistic. After registration, the device alias is stored as a user-data token for a logged-in
 * user, or else in the global "urban_token" preference.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.notification.NotificationChannelFactory;
import com.syrivel.android.notification.PushNotificationFactory;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.plugin.pushnotification.decorator.NotificationChannelDecorator;
import com.syrivel.atouch.plugin.pushnotification.decorator.NotificationMessageDecorator;
import com.syrivel.atouch.plugin.pushnotification.handler.NotificationEventHandlerFactory;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageDialogActivity;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageIconClickHandler;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaEventAlarmReceiver;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Client used to register on the push notification server.
 *
 */
public class Client extends AbstractClient {
    public static final String MESSAGE_TEXT = "alert";
    public static final String MESSAGE_CAPTION = "smartActionTitle";
    public static final String SMART_ACTION_NAME = "smartAction";
    public static final String INTENT_STATS_MESSAGE_BUNDLE = "statsMessageBundle";
    /**
     * INTENT_* keys equal the bundle keys, so values reach the popup under the same names they
     * arrived with.
     */
    public static final String INTENT_MESSAGE_TEXT = MESSAGE_TEXT;
    public static final String INTENT_BUTTON_TEXT = MESSAGE_CAPTION;
    public static final String INTENT_SMART_ACTION_NAME = SMART_ACTION_NAME;
    public static final String MESSAGE_USER_ID = "userId";



	public static final String NO_SMART_ACTION = Constants.EMPTY_STRING;

	private static final String MESSAGE_MODAL_FLAG = "isModal";

	/**
	 * Action strings given to NotificationMessageDecorator so listeners can tell a received
	 * message from an opened one.
	 */
	private static final String ACTION_NOTIFICATION_RECEIVED = "com.aerogear.push.RECEIVED";
	private static final String ACTION_NOTIFICATION_OPENED = "com.aerogear.push.OPENED";
	public static final String ACTION_CHANNEL_UPDATED = "com.aerogear.push.CHANNEL_UPDATED";

    private static final String PUSH_NOTIFICATION_STAT_FROM = "PushNotification";

	/**
	 * Singleton
	 */
	private static Client pushNotificationClient;

	/**
	 * Accessor for singleton instance.
	 *
	 * @return singleton instance of Client
	 */
	public synchronized static Client getInstance(final Context context) {
		// Only the first caller's context is kept; later calls get the same instance whatever
		// context they pass.
		if (pushNotificationClient == null) {
			pushNotificationClient = new Client(context);
		}

		return pushNotificationClient;
	}

	public static void init(final Context context) {
	    // forceStart starts true, so this start registers at once instead of waiting for the
	    // timer's first tick.
	    getInstance(context).start();
    }

	/**
	 * ID of the current displayed notification.
	 */
	private static int currentNotificationId = 0;

	private Client(final Context context) {
		super(context);
	}

    @Override
    public void onRegistrationCompleted() {
        final String deviceAlias = getDeviceAlias();
        // Logged-in users get the alias saved through DatabaseReader; otherwise it goes to global
        // preferences under "urban_token".
        if (LoginService.isUserLogged(getContext())) {
            new DatabaseReader(getContext()).onSaveToken(deviceAlias);
        } else {
            ContainerPreferencesKt.globalPreference(getContext()).edit().putString("urban_token", deviceAlias)
                .apply();
        }
        // Listeners are told only after the alias has been stored.
        newListener().onRegistrationCompleted(getContext(), new NotificationChannelDecorator(deviceAlias));
    }

    @Override
    public void onMessage(final Bundle message) {
        // canBeShownToCurrentUser returns true for any id, so every message goes on to display.
        if (canBeShownToCurrentUser(message.getString(MESSAGE_USER_ID))) {
            final String smartAction = message.getString(SMART_ACTION_NAME);
            final String buttonText = message.getString(MESSAGE_CAPTION);
            final String messageText = message.getString(MESSAGE_TEXT);
            final boolean inForeground = AgendaEventAlarmReceiver.isForeground(getContext());
            // A missing or empty isModal extra counts as modal.
            final boolean isModalNotification = getModalFromString(message.getString(MESSAGE_MODAL_FLAG));

            // A dialog appears only when both hold; e.g. in the foreground with isModal "no", or
            // in the background with isModal "yes", a notification is posted instead.
            if (inForeground && isModalNotification) {
                showDialogNotification(message, getContext(), TextUtils.isEmpty(smartAction) ? NO_SMART_ACTION : smartAction, messageText, buttonText);
            } else {
                showPushNotification(message, TextUtils.isEmpty(smartAction) ? NO_SMART_ACTION : smartAction, messageText, buttonText);
            }
        }
    }

    private static PushNotificationEventListener newListener() {
        return new NotificationEventHandlerFactory().newListener();
    }

    private boolean getModalFromString(final String modal) {
		boolean isModal = true; //default value

		// The comparison is case-insensitive: "YES", "True" or "1" give true, and any other
		// non-empty value such as "0" gives false. Null or empty keeps the default true.
		if (StringUtils.isNotNullAndNotEmpty(modal)) {
			final String modalValue = modal.toLowerCase();
			isModal = modalValue.equals("yes") || modalValue.equals("true") || modalValue.equals("1");
		}

		return isModal;
	}

    private void showPushNotification(final Bundle statsMessageBundle, final String smartAction, final String messageText, final String buttonText) {
        // The listener hears about the received message before the notification is built.
        newListener().onPushNotificationReceived(getContext(), new NotificationMessageDecorator(statsMessageBundle, ACTION_NOTIFICATION_RECEIVED));

        StatisticSender
                .send(getContext(),
						EventStatType.PUSH_NOTIFICATION_DISPLAYED, PUSH_NOTIFICATION_STAT_FROM,
                        statsMessageBundle.getString(MESSAGE_TEXT));

        final Intent showPopupMessageIntent = new Intent(getContext(), PopupMessageIconClickHandler.class);
        showPopupMessageIntent.putExtra(SMART_ACTION_NAME, smartAction);
        showPopupMessageIntent.putExtra(MESSAGE_TEXT, messageText);
        showPopupMessageIntent.putExtra(MESSAGE_CAPTION, buttonText);
        showPopupMessageIntent.putExtra(INTENT_STATS_MESSAGE_BUNDLE, statsMessageBundle);

        // The negated notification id serves as request code, giving each notification its own
        // PendingIntent. FLAG_UPDATE_CURRENT then only refreshes extras when an id is reused after
        // wrapping.
        final PendingIntent launchPendingIntent = PendingIntent.getBroadcast(getContext(), -currentNotificationId,
                showPopupMessageIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // A bit mask built from user preferences; 0 means no default vibration and no default
        // sound.
        int defaults = 0;

        if (getPreferences().vibrationEnabled()) {
            defaults |= Notification.DEFAULT_VIBRATE; // Use Default vibrations
        }

        if (getPreferences().soundEnabled()) {
            defaults |= Notification.DEFAULT_SOUND; // Use Default sound
        }

        // The title is the app name, the body is the message text, and the timestamp is the
        // current time.
        PushNotificationFactory.INSTANCE.createPushNotification(currentNotificationId, NotificationChannelFactory.Channel.MAIN, launchPendingIntent, getContext().getString(R.string.app_name), messageText, System.currentTimeMillis(), defaults);

        // increment notificationId
        currentNotificationId++;

        // reset currentNotificationId if needed
        if (currentNotificationId == Integer.MAX_VALUE) {
            // Ids cycle from 0 up to Integer.MAX_VALUE - 1.
            currentNotificationId = 0;
        }
    }

    /**
     * Static so it can run with any context. It records the message as opened and clicked at once,
     * since the dialog is shown directly rather than after a tap on a notification.
     */
    public static void showDialogNotification(final Bundle statsMessageBundle, final Context context, final String smartAction, final String messageText, final String buttonText) {
        newListener().onNotificationOpened(context, new NotificationMessageDecorator(statsMessageBundle, ACTION_NOTIFICATION_OPENED));

        StatisticSender
                .send(context,
						EventStatType.PUSH_NOTIFICATION_CLICKED,
						PUSH_NOTIFICATION_STAT_FROM,
						statsMessageBundle.getString(MESSAGE_TEXT));

        final Intent showPopupMessageIntent = new Intent(context, PopupMessageDialogActivity.class);
        showPopupMessageIntent.putExtra(SMART_ACTION_NAME, smartAction);
        showPopupMessageIntent.putExtra(MESSAGE_TEXT, messageText);
        showPopupMessageIntent.putExtra(MESSAGE_CAPTION, buttonText);
        // Required because the given context need not be an Activity.
        showPopupMessageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(showPopupMessageIntent);
    }

    private boolean canBeShownToCurrentUser(String targetedUserId) {
        return true;
    }

}

/*
 * Decides when the app should show its permission page or the in-floorplan permission selector. It
 * combines which location, beacon and push features the build includes with whether the show is
 * live, taken from the edition's start and end dates in SQLite or from a remote override. It also
 * uses the state of location, bluetooth and notifications as reported by the status observers, and
 * display-history flags kept in global preferences. Status changes come in through the
 * fire*StatusChanged methods, which post deduplicated analytics events on the event bus and then
 * forward the change to the PermissionCallbacks. The last reported status of each service is held
 * in static fields, so deduplication spans every instance in the process.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Vibrator;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnPermissionStateChangeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.remote.RemoteConfig;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.time.DateUtils;

import timber.log.Timber;

import static com.syrivel.android.core.container.ContainerPreferencesKt.globalPreference;

public class PermissionManager {
	/**
	 * Keys in global preferences: the last display time is stored as text in DATE_TIME_FORMAT, and
	 * the other three are booleans that read true until they are set otherwise.
	 */
	private static final String PERMISSION_PAGE_LAST_DISPLAY_DATETIME = "PERMISSION_PAGE_LAST_DISPLAY_DATETIME";
	private static final String PERMISSION_PAGE_MAP_FIRST_TIME_OPEN = "PERMISSION_PAGE_MAP_FIRST_TIME_OPEN";
	private static final String PERMISSION_PAGE_APP_FIRST_LAUNCH = "PERMISSION_PAGE_APP_FIRST_LAUNCH";
	private static final String PERMISSION_PAGE_SHOW_WHEN_APP_STARTS = "PERMISSION_PAGE_SHOW_WHEN_APP_STARTS";
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
	private static final Date DATE_TODAY = new Date();
	/**
	 * Fallback for any date that cannot be read. The epoch is earlier than any stored value, so a
	 * missing last-display time makes the page eligible again, and a missing force-display time
	 * never triggers forcing.
	 */
	private static final Date DATE_IN_PAST = new Date(0);

	// Note: LONG_PRESS duration can change on a per-edition basis.
	private static final String POLESTAR_GEOLOCATION_DEV_MODE_LONG_PRESS_DURATION_SECONDS = "polestar_geolocation_dev_mode_long_press_duration_seconds";

	final static String POLESTAR_GEOLOCATION_ENABLED = "polestar_geolocation_enabled";
	final static String POLESTAR_BEACONS_ENABLED = "polestar_beacons_enabled";

	public enum IncludedFeatures {
		LOCATION, BEACONS, PUSH_NOTIFICATIONS
	}

	private PermissionCallbacks callback;
	private final LocationStatusObserver locationStatusObserver;
	private final BluetoothStatusObserver bluetoothStatusObserver;
	private final NotificationStatusObserver notificationStatusObserver;
	private final InAppLocationStatusObserver inAppLocationStatusObserver;
	/**
	 * Shared by all instances: only the first instance created registers itself, so only that
	 * instance receives OnResumeEvent.
	 */
	private static Bus eventBus;
	/**
	 * Last status sent to analytics for each service, null until the first report. These are
	 * static so that a new instance does not resend a status that has not changed.
	 */
	private static Boolean currentLocationStatusEnabled;
	private static Boolean currentBluetoothStatusEnabled;
	private static Boolean currentNotificationStatusEnabled;
	/**
	 * Label last computed by sendLocationStatusChangedEvent; it is overwritten on every call,
	 * whether or not an event was posted.
	 */
	private static String currentLocationStatusLabel;

	private PermissionManager(Context context, PermissionCallbacks callback) {
		this.context = context;

		// by default use callback handler that just does nothing.
		this.callback = callback != null ? callback : new DefaultPermissionListener();

		if (eventBus == null) {
			eventBus = BaseEventBus.getEventBusInstance();
			eventBus.register(this);

		}

		// setup status observers
		this.locationStatusObserver = new LocationStatusObserver(this, callback);
		this.bluetoothStatusObserver = new BluetoothStatusObserver(this, callback);
		this.notificationStatusObserver = new NotificationStatusObserver(this, callback);
		// Once all observers exist, the current states are reported below. While the static status
		// fields are still null, all three states are posted; later instances post only the states
		// that differ.
		this.inAppLocationStatusObserver = new InAppLocationStatusObserver(this, callback);

		// Send bluetooth status change to the Analytics
		sendBluetoothStatusChangedEvent(bluetoothStatusObserver.enabled());

		// Send location status change to the Analytics
		sendLocationStatusChangedEvent(locationStatusObserver.enabled());

		// Send notification status change to the Analytics
		sendNotificationStatusChangedEvent(notificationStatusObserver.enabled());
	}

	private final Context context;

	Context getContext() {
		return this.context;
	}

	private PermissionManager(Context context) {
		this(context, null);
	}

	/**
	 * Without callbacks, the default listener ignores every change, so only analytics events are
	 * produced.
	 */
	public static PermissionManager newInstance(Context context) {
		return new PermissionManager(context);
	}

	public static PermissionManager newInstance(Context context, PermissionCallbacks callback) {
		return new PermissionManager(context, callback);
	}

	@SuppressWarnings("SameParameterValue")
	public static boolean checkFeatureIncluded(Context context, IncludedFeatures feature) {
		boolean res = false;
		switch (feature) {
			case LOCATION:
				res = LocationStatusObserver.featureIncluded();
				break;

			case BEACONS:
				res = BluetoothStatusObserver.featureIncluded(context);
				break;

			case PUSH_NOTIFICATIONS:
				res = NotificationStatusObserver.isFeatureIncluded(context);
				break;
		}

		return res;
	}

	/**
	 * Reacts to notification status changes made while the app was in the
	 * background.
	 *
	 * @param event
	 *            called
	 */
	@Subscribe
	public void onResumeEvent(OnResumeEvent event) {
		// Compares the last reported notification state with the current one, so a change made in
		// system settings while the app was paused is reported on resume, both to analytics and to
		// the callback. The notification observer is not toggled by resumeObservers, so its
		// changes are picked up here.
		if (currentNotificationStatusEnabled != this.isNotificationEnabled()) {
			this.fireNotificationStatusChanged(isNotificationEnabled());
		}
	}

	public static boolean anyLocationFeatureIncluded(Context context) {
		return checkFeatureIncluded(context, IncludedFeatures.LOCATION)
				|| checkFeatureIncluded(context, IncludedFeatures.BEACONS);
	}

	//
	// status queries
	//
	public boolean anyServiceDisabled() {
		// Notifications count whenever push is included; location and bluetooth count only while
		// the show is live. Example: push included and on, location off and show not live gives
		// false; the same with the show live and LOCATION included gives true.
		boolean disabled = checkFeatureIncluded(context, IncludedFeatures.PUSH_NOTIFICATIONS) && !isNotificationEnabled();
		if (isShowLive()) {
			if (checkFeatureIncluded(context, IncludedFeatures.LOCATION)
					&& (!isLocationEnabled() || (bluetoothExists() && !isBluetoothEnabled()))) {
				disabled = true;
			}
			// The beacon check returns at once, while the location check only sets the flag;
			// either way the result is true.
			if (checkFeatureIncluded(context, IncludedFeatures.BEACONS)
					&& (!isLocationEnabled() || (bluetoothExists() && !isBluetoothEnabled()))) {
				return true;
			}
		}
		return disabled;
	}

	public boolean shouldShowPermissionSelectorInFloorplan() {
		// Unlike anyServiceDisabled, this also shows the selector when the user switched
		// geolocation off in the app preferences, and it ignores notifications and beacons-only
		// builds.
		return
			isShowLive()
			&& checkFeatureIncluded(context, IncludedFeatures.LOCATION)
			&& (!isLocationEnabled()
					|| (bluetoothExists() && !isBluetoothEnabled())
					|| !isGeolocationEnabledInAppPreferences());
	}

	/**
	 * Unlike the checks above, bluetooth is required here without a bluetoothExists() guard.
	 */
	public boolean isGeolocationTurnedOn() {
		return checkFeatureIncluded(context, IncludedFeatures.LOCATION) &&
				isLocationEnabled() &&
				isBluetoothEnabled();
	}

	private boolean shouldForceShowPermissionPage() {
		// Forcing needs both a database date later than the last display and at least one disabled
		// service.
		return forceShowPermissionPageRequested() && anyServiceDisabled();
	}

	private boolean forceShowPermissionPageRequested() {
		Date forceDisplayDateTime = getForceDisplayDateTime();
		// Example: last display stored at 09:00 and a database time of 10:00 the same day means
		// forced. An unreadable database value becomes the epoch, which is never after the last
		// display, so nothing is forced.
		return forceDisplayDateTime.after(getLastDisplayDateTime());
	}

	private Date getForceDisplayDateTime() {
		Date forceDisplayDateTime;

		try {
			// The query text comes from a string resource; its single result must be in
			// DATE_TIME_FORMAT.
			String dbDateTimeInfo =
					SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_next_permission_display_datetime).execForString();
			forceDisplayDateTime = dateFormatter.parse(dbDateTimeInfo);
		} catch (Exception e) {
			forceDisplayDateTime = DATE_IN_PAST;
		}

		return forceDisplayDateTime;
	}

	public boolean shouldShowPermissionPageAtAppLaunch() {
		return isFirstAppLaunch() && anyServiceDisabled();
	}

	public boolean shouldShowPermissionOnOpenMap() {
		return isFirstTimeMapDisplay() && anyServiceDisabled();
	}

	public boolean shouldShowPermissionOnLocateMe() {
		// At most once per calendar day, and only when the floorplan selector would be shown.
		return shouldDisplayToday() && shouldShowPermissionSelectorInFloorplan();
	}

	private boolean shouldDisplayToday() {
		Date today = new Date();
		// Compares calendar days, not 24-hour spans: shown at 23:50, it is eligible again at
		// 00:10.
		return !DateUtils.isSameDay(getLastDisplayDateTime(), today);
	}

	private Date getLastDisplayDateTime() {
		Date lastDisplayDateTime;
		try {
			// A missing value reads as an unparseable default, which the catch turns into the
			// epoch.
			String dateStr = globalPreference(context).getString(PERMISSION_PAGE_LAST_DISPLAY_DATETIME, "");
			lastDisplayDateTime = dateFormatter.parse(dateStr);
		} catch (Exception e) {
			lastDisplayDateTime = DATE_IN_PAST;
		}

		return lastDisplayDateTime;
	}

	public void confirmDisplayedToday() {
		Date today = new Date();
		// Stored at minute precision. If the database force time equals the stored minute, after()
		// is false and the page is not forced again.
		String dateStr = dateFormatter.format(today);
		globalPreference(context).edit().putString(PERMISSION_PAGE_LAST_DISPLAY_DATETIME, dateStr).apply();
	}

	//
	// isShowLive, which performs a check against start/end time for the edition,
	// is not one of the normal configurable features. This is a
	// basic configuration, analog to Atouch "isFeatureEnabled", which is always enabled.
	// Show is available at StartTime .. EndTime:
	//

	public boolean isShowLive() {
		// The remote override makes the show live even outside the edition dates.
		return isShowLive(context) || RemoteConfig.INSTANCE.isForceShowLive();
	}

	private static boolean isShowLive(Context context) {
		// Today is taken at midnight and both bounds are inclusive: the show is live when start <=
		// midnight today <= end. If the dates fell back to the epoch, today is after the end, so
		// the show is not live.
		Date now = DateUtils.truncate(new Date(), Calendar.DATE);
		Date[] showDates = getShowDates(context);

		// Dev mode makes the show live regardless of the dates.
		return isGeolocationDevMode(context) || (!now.before(showDates[0]) && !now.after(showDates[1]));
	}

	//
	// show date/times -- convenience functions
	//
	public static Date[] getShowDates(Context context) {
		// Both dates default to the epoch, so a missing row or a SQLite error leaves the show not
		// live.
		Date[] datePair = new Date[] { new Date(0), new Date(0) };

		try {
			Cursor cur = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_starttime_endtime).execForCursor();
			// Only the first row is read: column 0 is the start and column 1 is the end.
			if (cur.moveToFirst())
			    {
				datePair[0] = SQLiteQueryUtils.parseEditionConfigDate(cur.getString(0));
				datePair[1] = SQLiteQueryUtils.parseEditionConfigDate(cur.getString(1));
			    }
			cur.close();
		} catch (SQLiteException sqle) {
			Timber.e(sqle);
		}

		return datePair;
	}

	//
	// Dev mode convenience functions
	//

	/**
	 * This is the duration (in seconds) required for a user to hold the logo
	 * before activating dev mode.
	 *
	 * @param defaultDevModeLongPressDuration used when no integer resource is defined
	 * @return duration in seconds
	 */
	public int getGeolocationDevModeLongPressDurationSeconds(int defaultDevModeLongPressDuration) {
		// Reads an integer resource with this name, so each edition can set its own value; the
		// default applies when no such resource exists.
		return getResourceInt(context, POLESTAR_GEOLOCATION_DEV_MODE_LONG_PRESS_DURATION_SECONDS,
				defaultDevModeLongPressDuration);
	}

	/**
	 * The following methods are used to enable developer mode and bypass
	 * location permission checks.
	 */
	public static boolean isGeolocationDevMode(Context context) {
		// Defaults to false. Disabling removes the key, which then reads as false again.
		return globalPreference(context).getBoolean("geolocation_enable_dev_key", false);
	}

	public void enableGeolocationDevMode(boolean enable) {
		// Ignored when neither location nor beacons is included: no preference change, no
		// vibration and no event.
		if (anyLocationFeatureIncluded(context)) {
			if (enable) {
				globalPreference(context).edit().putBoolean("geolocation_enable_dev_key", true).apply();
			} else {
				globalPreference(context).edit().remove("geolocation_enable_dev_key").apply();
			}
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (v.hasVibrator()) {
				// Patterns alternate off and on durations in ms, starting with a delay. Enabling
				// gives two 100 ms pulses 300 ms apart, disabling gives one pulse, and -1 means no
				// repeat.
				long[] pattern = { 0, 100, 300, 100 };
				if (!enable) {
					pattern = new long[] { 0, 100 };
				}
				v.vibrate(pattern, -1);
			}
			try {
				// The event class is looked up by name and built through its no-argument
				// constructor; if that fails, the error is logged and no event is posted.
				BaseEventBus.post(Class.forName("com.syrivel.android.geolocation.polestar.service.OnGeolocationDevModeEvent").getConstructor().newInstance());
			} catch (Exception e) {
				Timber.e(e);
			}
		}
	}

	//
	// Permission Page display pref convenience functions
	//
	public boolean isFirstAppLaunch() {
		// Reads true until confirmFirstAppLaunch stores false; the map-display flag below follows
		// the same pattern.
		return globalPreference(context).getBoolean(PERMISSION_PAGE_APP_FIRST_LAUNCH, true);
	}

	public void confirmFirstAppLaunch() {
		globalPreference(context).edit().putBoolean(PERMISSION_PAGE_APP_FIRST_LAUNCH, false).apply();
	}

	public boolean isFirstTimeMapDisplay() {
		return globalPreference(context).getBoolean(PERMISSION_PAGE_MAP_FIRST_TIME_OPEN, true);
	}

	public void confirmFirstTimeMapDisplay() {
		globalPreference(context).edit().putBoolean(PERMISSION_PAGE_MAP_FIRST_TIME_OPEN, false).apply();
	}

	public boolean userWantsToShowAtLaunch() {
		return globalPreference(context).getBoolean(PERMISSION_PAGE_SHOW_WHEN_APP_STARTS, true);
	}

	public void setUserChosenShowAtLaunch(boolean bl) {
		globalPreference(context).edit().putBoolean(PERMISSION_PAGE_SHOW_WHEN_APP_STARTS, bl).apply();
	}

	//
	// Polestar Geolocation toggle
	//
	private boolean isGeolocationEnabledInAppPreferences() {
		// Defaults to true, and the setter below only ever stores true.
		return globalPreference(context).getBoolean("geolocation_enable_key", true);
	}

	public void setGeolocationEnabledInAppPreferences() {
		globalPreference(context).edit().putBoolean("geolocation_enable_key", true).apply();
	}

	/*
	 * Convenience methods
	 */
	public boolean isLocationEnabled() {
		// Location is accessible if isLocationEnabled() and
		// isBluetoothEnabled() and at least one of LOCATION or BEACONS are
		// included.
		return locationStatusObserver.enabled() && isBluetoothEnabled() &&
				(checkFeatureIncluded(context, IncludedFeatures.LOCATION) ||
						checkFeatureIncluded(context, IncludedFeatures.BEACONS));
	}

	public boolean isNotificationEnabled() {
		return notificationStatusObserver.enabled();
	}

	public boolean bluetoothExists() {
		return bluetoothStatusObserver.adapterExists();
	}

	public boolean isBluetoothEnabled() {
		return bluetoothStatusObserver.enabled();
	}

	@SuppressWarnings("SameParameterValue")
	public void setBluetoothAdapterEnabled(boolean enabled) {
		if (enabled) {
			bluetoothStatusObserver.enable();
		} else {
			bluetoothStatusObserver.disable();
		}
	}

	//
	// observer resume/pause
	//
	public void resumeObservers(boolean resume) {
		// Only these three observers are started or stopped; notification changes are caught by
		// onResumeEvent instead.
		if (resume) {
			bluetoothStatusObserver.start();
			locationStatusObserver.start();
			inAppLocationStatusObserver.start();
		} else {
			bluetoothStatusObserver.stop();
			locationStatusObserver.stop();
			inAppLocationStatusObserver.stop();
		}
	}

	//
	// status ops exposed to clients (override PermissionCallbacks to trap results)
	//

	/**
	 * Shows the location permission settings for the app.
	 *
	 * @param activity
	 */
	public void showDeviceLocationPermissions(FragmentActivity activity) {
		locationStatusObserver.showPermissionSettings(activity);
	}

	/**
	 * Shows the notification settings for the app.
	 *
	 * @param activity
	 */
	public void showNotificationSettings(FragmentActivity activity) {
		notificationStatusObserver.showAppNotificationSettings(activity);
	}

	/*
	 * resource/configuration ops (convenience)
	*/
	static boolean getResourceBool(String ref) {
		// Boolean.parseBoolean returns true only for "true" in any case; null or any other text
		// gives false.
		return Boolean.parseBoolean(ResourceUtils.INSTANCE.getString(ref));
	}

	static int getResourceInt(Context context, String key, int defaultValue) {
		Resources res = context.getResources();
		// getIdentifier returns 0 when no integer resource has this name, which selects the
		// default.
		int id = res.getIdentifier(key, "integer", context.getPackageName());
		return (id != 0 ? res.getInteger(id) : defaultValue);
	}

	//
	// update event posting
	//
	public void fireLocationStatusChanged(boolean enabled) {
		// If location got enabled while bluetooth is off, enable bluetooth first; otherwise notify the callback
		sendLocationStatusChangedEvent(enabled);
		// In the bluetooth-enable branch the callback is not told here; fireBluetoothStatusChanged
		// reports isLocationEnabled() to it on each bluetooth state it receives.
		if (enabled && !isBluetoothEnabled()) {
			bluetoothStatusObserver.enable();
		} else {
			callback.onLocationStatusChanged(enabled);
		}
	}

	private String getLocationPermissionsLabel(boolean enabled) {
		// Background location permission separates "Always" from "WhileInUse".
		boolean bKGLocationPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
		// Example: enabled with background permission gives "Always", enabled without it gives
		// "WhileInUse", and disabled gives "Denied" whatever the permission.
		return !enabled
				? "Denied"
				: enabled && bKGLocationPermission
				? "Always"
				: enabled && !bKGLocationPermission
				? "WhileInUse"
				: "NotDetermined";
	}

	private void sendLocationStatusChangedEvent(boolean enabled) {
		String label = getLocationPermissionsLabel(enabled);

		// Sends analytics only if
		// - first time permission status ever
		// - changes from former status
		if (currentLocationStatusEnabled == null ||
				currentLocationStatusEnabled != enabled) {

			// Example: successive calls with true, true, false post location_enabled, nothing,
			// then location_disabled. A label change alone, such as Always to WhileInUse, posts
			// nothing.
			currentLocationStatusEnabled = enabled;
			// Send analytics
			String status = currentLocationStatusEnabled
					? "location_enabled"  // App location permission has been enabled
					: "location_disabled"; // App location permission has been disabled

			//noinspection ChainedMethodCall
			BaseEventBus.post(new OnPermissionStateChangeEvent(status, label));
		} else {
			// With an unchanged status, "location_disabled" is posted again only when the label
			// has become "Denied" since the previous call.
			if (label.equals("Denied") &&
					!label.equals(currentLocationStatusLabel)) {
				BaseEventBus.post(new OnPermissionStateChangeEvent("location_disabled", label));
			}
		}

		currentLocationStatusLabel = label;
	}

	public void fireBluetoothStatusChanged(int state) {
		// Only STATE_ON counts as enabled, so intermediate states such as turning on count as
		// disabled for analytics; the raw state still goes to the callback.
		boolean enabled = BluetoothAdapter.STATE_ON == state;
		sendBluetoothStatusChangedEvent(enabled);
		callback.onBluetoothStatusChanged(state);
		// isLocationEnabled() depends on bluetooth, so every bluetooth change also re-reports
		// location availability.
		callback.onLocationStatusChanged(isLocationEnabled());
	}

	private void sendBluetoothStatusChangedEvent(boolean bluetoothStatusEnable) {
		// Sends analytics only if
		// - first time bluetooth status ever
		// - changes from former status
		if (currentBluetoothStatusEnabled == null ||
				bluetoothStatusEnable != currentBluetoothStatusEnabled) {
			currentBluetoothStatusEnabled = bluetoothStatusEnable;
			// Send analytics
			String status = currentBluetoothStatusEnabled
					? "bluetooth_enabled" // App bluetooth permission has been enabled
					: "bluetooth_disabled"; // App bluetooth permission has been disabled

			//noinspection ChainedMethodCall
			BaseEventBus.post(new OnPermissionStateChangeEvent(status));
		}
	}

	public void fireNotificationStatusChanged(boolean enabled) {
		// Send event for analytics
		sendNotificationStatusChangedEvent(enabled);
		// Analytics are sent before the callback runs.
		callback.onNotificationStatusChanged(enabled);
	}

	private void sendNotificationStatusChangedEvent(boolean enabled) {
		// Sends analytics only if
		// - first time notification status ever
		// - changes from former status
		if (currentNotificationStatusEnabled == null ||
				currentNotificationStatusEnabled != enabled) {
			currentNotificationStatusEnabled = enabled;
			// Send analytics
			String status = currentNotificationStatusEnabled
					? "push_notifications_enabled" // App notification permission has been enabled
					: "push_notifications_disabled"; // App notification permission has been disabled

			//noinspection ChainedMethodCall
			BaseEventBus.post(new OnPermissionStateChangeEvent(status));
		}
	}

	/**
	 * Installed when no callback is given, so the callback field is never null.
	 */
	private class DefaultPermissionListener implements PermissionCallbacks {

		@Override
		public void onLocationStatusChanged(boolean enabled) {
			// do nothing
		}

		@Override
		public void onBluetoothStatusChanged(int state) {
			// do nothing
		}

		@Override
		public void onNotificationStatusChanged(boolean enabled) {
			// do nothing
		}

	}

	/**
	 * Instance initializers run before the constructor body whatever their position in the file.
	 * Locale.US keeps the format the same on any device locale, and the one pattern serves both
	 * the stored last-display time and the database time.
	 */
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);

}

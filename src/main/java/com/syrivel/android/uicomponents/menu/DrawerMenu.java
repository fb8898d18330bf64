/*
 * Sets up an activity's side navigation drawer and keeps it current. It styles the action bar,
 * lets a tap on the bar title open or close the drawer, and fills the drawer list from an adapter
 * that is built on a background thread and then handed to the UI thread. Event-bus handlers for
 * counter, tab, resume, pause and stop events trigger refreshes, and each refresh waits for the
 * previous worker thread before starting a new one. Permission callbacks write a static flag
 * shared by every instance, and that flag picks either the plain menu icon or one overlaid with a
 * warning badge.
 */
package com.syrivel.android.uicomponents.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.adapter.SideBarAdapter;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.android.uicomponents.menu.style.MenuItemStyleFactory;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentDrawerActivity;
import com.syrivel.atouch.infrastructure.android.application.event.OnNotificationCounterUpdateEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPageTabSelectedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.io.BitmapLoader;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

public class DrawerMenu implements PermissionCallbacks {

    /**
     * Static, so every instance and the static hasAllPermissions() see the value last written by
     * any instance. It starts false, so the warning icon shows until a check or callback sets it.
     */
    private static boolean hasAllPermissions = false;
    private final Activity activity;
    private final ActionBar actionBar;
    private final DrawerLayout drawerLayout;
    private final ListView drawerMenuItemView;
    private final ActionBarDrawerToggle drawerToggle;
    private final ActionBarNotificationCounter actionBarNotificationCounter;
    private final Runnable taskRunnable;
    private final PermissionManager permissionManager;
    private Thread task;

    public DrawerMenu(Activity context) {
        this.activity = context;
        permissionManager = PermissionManager.newInstance(context, this);

        EditionPackageResources resources = EditionPackageResources.Companion.getInstance();
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerToggle = newDrawerToggle();

        actionBar = activity.getActionBar();
        // getActionBar returns null when the theme has no framework action bar. The custom bar and
        // the title click handler are then skipped, but the toggle is still configured below.
        if (actionBar != null) {
            setupActionBarProperties();
            setupToggleButtonEventHandlers();
        }
        // With its own indicator off, the toggle shows whatever icon setToggleButtonDrawable
        // passes to setHomeAsUpIndicator.
        drawerToggle.setDrawerIndicatorEnabled(false);

        drawerMenuItemView = (ListView) activity.findViewById(R.id.left_drawer);
        drawerMenuItemView.setDivider(new ColorDrawable(resources.getTone6()));

        ColorDrawable colorDrawable6bg = new ColorDrawable(resources.getTone8());
        drawerMenuItemView.setBackground(colorDrawable6bg);

        // Built once and reused as the body of every refresh thread.
        taskRunnable = newDrawerMenuAdapterCreator(activity);

        actionBarNotificationCounter = new ActionBarNotificationCounter(activity);
        // Runs last because it starts the first adapter build, which needs taskRunnable and
        // drawerMenuItemView to be assigned already.
        setToggleButtonDrawable();
    }

    private ActionBarDrawerToggle newDrawerToggle() {
        return new ActionBarDrawerToggle(
                activity,
                drawerLayout,
                R.string.drawer_open,
                R.string.drawer_close
        );
    }

    private void setupActionBarProperties() {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setBackgroundDrawable(new ColorDrawable(EditionPackageResources.Companion.getInstance().getTone6()));

        View view = actionBar.getCustomView();
        // The layout is inflated only when no custom view exists or the current one has a
        // different id, so an already-installed bar is left as it is.
        if (view == null || view.getId() != R.id.action_bar_view) {
            actionBar.setCustomView(R.layout.action_bar_home);
        }

        // Relies on the branch above, which guarantees that getCustomView is non-null here.
        fixHomeIconAppearance();
    }

    private void fixHomeIconAppearance() {
        // Turns off the home icon that was enabled just before, and hides the logo view only if
        // the custom layout contains one.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        View actionBarLogo = actionBar.getCustomView().findViewById(R.id.action_bar_logo);
        if (actionBarLogo != null) {
            actionBarLogo.setVisibility(View.GONE);
        }

    }

    private void setupToggleButtonEventHandlers() {
        // Requires the custom layout to contain a view with id action_bar_title; without one this
        // call throws.
        actionBar.getCustomView().findViewById(R.id.action_bar_title).setOnClickListener(
                v -> {
                    if (drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawers();
                    } else {
                        drawerLayout.openDrawer(Gravity.START);
                    }
                }
        );
    }

    /**
     * Meant for the activity's onPostCreate, so the toggle matches the drawer's restored open or
     * closed state.
     */
    public void onPostCreate() {
        drawerToggle.syncState();
    }

    public boolean onMenuItemSelected(MenuItem screenItem) {
        return drawerToggle.onOptionsItemSelected(screenItem);
    }

    private void refreshMenuItems() {
        // Any running build is stopped and awaited first, so an older adapter cannot be set after
        // a newer one.
        cancelTask();
        task = new Thread(taskRunnable);
        task.start();
    }

    private void cancelTask() {
        if (task != null) {
            try {
                task.interrupt();
                // join blocks the caller, usually the UI thread for bus events, until the worker
                // ends. The shown runnable never checks the interrupt flag, so the wait lasts as
                // long as adapter creation does. An interrupt of the waiting thread is swallowed,
                // and the reference is still cleared.
                task.join();
            } catch (InterruptedException ignore) {
                // ignore
            }
            task = null;
        }
    }

    @Subscribe
    public void onNotificationCounterUpdateEvent(OnNotificationCounterUpdateEvent event) {
        updateToolbarAndMenuCounters(event.getTotalNumber());
    }

    private void updateToolbarAndMenuCounters(int totalNumber) {
        // For any other activity type nothing happens, not even a menu refresh.
        if (activity instanceof AbstractFragmentDrawerActivity) {
            actionBarNotificationCounter.updateTotalCountView(activity, totalNumber);
            refreshMenuItems();
        }
    }

    @Subscribe
    public void onPageTabSelectedEvent(OnPageTabSelectedEvent event) {
        refreshMenuItems();
    }

    @Subscribe
    public void onResumeEvent(OnResumeEvent onResumeEvent) {
        // Observers are resumed before the flag is recomputed. The icon update also refreshes the
        // menu, and the counter update refreshes it again; that second refresh waits for the first
        // one.
        permissionManager.resumeObservers(true);
        checkAllPermissions();
        setToggleButtonDrawable();
        closeDrawer();
        updateToolbarAndMenuCounters(CounterList.getTotalNumberOfCounterNotification());
    }

    @Subscribe
    public void onPauseEvent(OnPauseEvent onPauseEvent) {
        // Stops permission observers while paused; onResumeEvent turns them back on.
        permissionManager.resumeObservers(false);
    }

    @Subscribe
    public void onStopEvent(OnStopEvent event) {
        // Waits for any running adapter build so no work continues after the activity stops.
        closeDrawer();
        cancelTask();
    }

    private void checkAllPermissions() {
        // By default only notifications count. When the live view is shown and a location feature
        // is included, location must also be on. For example, notifications on and location off
        // gives false in that case, and true otherwise.
        hasAllPermissions = permissionManager.isNotificationEnabled();
        if (permissionManager.isShowLive() && PermissionManager.anyLocationFeatureIncluded(activity)) {
            hasAllPermissions = permissionManager.isLocationEnabled() && permissionManager.isNotificationEnabled();
        }
    }

    private void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        }
    }

    public void setBarTitle(String title) {
        // Searches the activity's whole view tree, and a missing title view is ignored.
        TextView tv = (TextView) activity.findViewById(R.id.action_bar_title);
        if (tv != null) {
            tv.setText(title);
        }
    }

    @Override
    public void onBluetoothStatusChanged(int status) {
        if (PermissionManager.anyLocationFeatureIncluded(activity)) {
            // Only STATE_ON counts as on, so a Bluetooth state such as turning on still leaves the
            // flag false even when location and notifications are enabled.
            hasAllPermissions = BluetoothAdapter.STATE_ON == status && permissionManager.isLocationEnabled() && permissionManager.isNotificationEnabled();
            setToggleButtonDrawable();
        }
    }

    @Override
    public void onNotificationStatusChanged(boolean status) {
        // nothing
    }

    @Override
    public void onLocationStatusChanged(boolean status) {
        if (PermissionManager.anyLocationFeatureIncluded(activity)) {
            // Mirrors the Bluetooth callback: the new location status must be true, and Bluetooth
            // and notifications must also be enabled.
            hasAllPermissions = status && permissionManager.isBluetoothEnabled() && permissionManager.isNotificationEnabled();
            setToggleButtonDrawable();
        }
    }

    private void setToggleButtonDrawable() {

        if (hasAllPermissions) {
            drawerToggle.setHomeAsUpIndicator(R.drawable.ic_navigation_menu);
        } else {
            drawerToggle.setHomeAsUpIndicator(createNavigationWarningBitmapDrawable());
        }
        // Every icon change also rebuilds the menu items.
        refreshMenuItems();
    }

    private BitmapDrawable createNavigationWarningBitmapDrawable() {
        Resources res = activity.getResources();
        // Draws the menu icon with a bordered warning badge over it. If the menu icon is 100x100
        // px, the badge is scaled to 60x60, the canvas is 120x130, the icon sits at (0,18) and the
        // badge covers x 40 to 100 and y 10 to 70. The offsets are fixed pixels and do not scale
        // with the icon.
        Bitmap navBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_navigation_menu);

        Bitmap warningIconBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_warning);
        int borderSize = 2;
        // Adds 2 px on each side, so a 48x48 badge becomes 52x52 before it is scaled.
        warningIconBitmap = addWhiteBorder(warningIconBitmap, borderSize);
        // Integer division truncates: a width of 75 gives 45.
        int scaleWidth = ((navBitmap.getWidth() * 6) / 10);
        int scaleHeigth = ((navBitmap.getHeight() * 6) / 10);

        warningIconBitmap = BitmapLoader.createScaledBitmap(warningIconBitmap, scaleWidth, scaleHeigth, BitmapLoader.ScalingLogic.CROP);

        Bitmap combinedBitmap = Bitmap.createBitmap((int) (navBitmap.getWidth() * 1.2), (int) (navBitmap.getHeight() * 1.3), Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(combinedBitmap);
        comboImage.drawBitmap(navBitmap, 0, 18, null);
        comboImage.drawBitmap(warningIconBitmap, 40, 10, null);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(res, combinedBitmap);

        return bitmapDrawable;
    }

    private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
        // The new bitmap is larger by twice the border and uses the source config. A filled white
        // disc with a radius of half the new width sits behind the original, which is drawn offset
        // by the border, so a round icon gets a white ring.
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10);
        canvas.drawCircle(bmpWithBorder.getWidth() / 2, bmpWithBorder.getHeight() / 2, (bmpWithBorder.getWidth()) / 2, paint);

        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return bmpWithBorder;
    }

    /**
     * Same toggle as the title click, for callers handling the home button themselves.
     */
    public void handleHomeButtonListener() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    public static boolean hasAllPermissions() {
        return hasAllPermissions;
    }


    private Runnable newDrawerMenuAdapterCreator(final Context context) {

        return () -> {
            try {
                // The adapter is built off the UI thread, and only setAdapter runs on it. A null
                // adapter is still set, which empties the list.
                SideBarAdapter adapter = MenuItemStyleFactory.createDrawerMenuAdapter(context);

                ATouchMainLooper.runOnUiHandler(() -> {
                    drawerMenuItemView.setAdapter(adapter);
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (Throwable throwable) {
                // Any failure is logged, so a failed build leaves the current adapter in place
                // instead of crashing the worker thread.
                Timber.e(throwable);
            }
        };
    }

}

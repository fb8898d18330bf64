/*
 * Adds a drawer menu and bar title to the base activity. onCreate sets the subclass layout, then
 * builds the DrawerMenu and shows a loading title until the subclass sets a real one. The menu is
 * subscribed to the event bus only between onResume and onPause, and it gets the first chance at
 * handling option items.
 */
package com.syrivel.atouch.infrastructure.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.syrivel.android.uicomponents.menu.DrawerMenu;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.data.local.ResourceUtils;

public abstract class AbstractFragmentDrawerActivity extends AbstractFragmentActivity {

    protected DrawerMenu drawerMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        drawerMenu = new DrawerMenu(this);
        // setPageTitle dereferences drawerMenu, so a subclass must not call it before this
        // onCreate has run.
        setPageTitle(ResourceUtils.INSTANCE.getLocalizedString("splashscreen_loading"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract int getLayout();

    @Override
    protected void onResume() {
        BaseEventBus.register(drawerMenu);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseEventBus.unregister(drawerMenu);
    }

    protected void setPageTitle(String title) {
      drawerMenu.setBarTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerMenu.onMenuItemSelected(item)) {
            return true;
        }
        // The home button is passed to the menu and then still falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            drawerMenu.handleHomeButtonListener();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerMenu.onPostCreate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getPageId and getParameterId read the new extras when
        // the activity is reused.
        setIntent(intent);
    }
}

/*
 * Styles a sidebar menu row. It sets the title, loads the optional icon from the released images
 * folder, and, when a smart action exists, attaches a click handler and highlights the row if the
 * action points at the page currently shown. applyTo must run before the highlight check, because
 * that is where the lowercased resolved action is stored.
 */
package com.syrivel.android.uicomponents.menu.style;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;
import com.syrivel.android.uicomponents.menu.parsing.SmartActionUri;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;

class SideBarMenuItemStyle implements MenuItemStyle {
    private final String iconAssetPath;
    private final String title;
    private final SmartActionUri smartActionUri;
    /**
     * Set in applyTo from the resolved URI and lowercased, so it compares with the lowercased
     * current page id.
     */
    private String smartAction;

    SideBarMenuItemStyle(String title, String assetPath, SmartActionUri smartActionUri) {
        this.title = title;
        this.iconAssetPath = assetPath;
        this.smartActionUri = smartActionUri;
    }

    @Override
    public View applyTo(View menuView) {
        Context context = menuView.getContext();
        TextView titleView = (TextView) menuView.findViewById(R.id.titleView);
        titleView.setText(this.title);

        // The icon path is the images folder, then the resolution path with its trailing slash,
        // then the asset path, resolved to a released file. Glide loads it into the icon view.
        if (iconAssetPath != null) {
            ImageView iconView = (ImageView) menuView.findViewById(R.id.iconView);

            Glide.with(context)
                    .load(SherpaFileUtils.getReleasedFilePath(context, FileUtil.concatFileName(
                        context.getString(R.string.images_folder_name), FileUtil.concatFileName(
                        ResourceUtils.INSTANCE.getResolutionPathWithTrailingSlash(), this.iconAssetPath))))
                    .into(iconView);
        }

        // Rows without a smart action get no click handler and keep whatever colors the view
        // already has.
        if (smartActionUri != null) {
            smartAction = smartActionUri.resolveUri(context).toLowerCase();

            addOnClickListener(menuView);
            updateSelectedItemAppearance(context, menuView, titleView);
        }
        return menuView;
    }

    private void addOnClickListener(View menuView) {
        if (smartActionUri == null)
            return;
        // The click closes the drawer when the activity has one, then broadcasts the action. The
        // view's context is cast to Activity, so the row must live in an Activity.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context ctx = view.getContext();
                DrawerLayout drawerLayout = (DrawerLayout) ((Activity) ctx).findViewById(R.id.drawer_layout);
                if (drawerLayout != null) {
                    drawerLayout.closeDrawers();
                }
                smartActionUri.broadcast(ctx);
            }
        });
    }

    /**
     * Both branches set typeface, text color and background, so the appearance never depends on
     * what the view showed before.
     */
    private void updateSelectedItemAppearance(Context context, View menuView, TextView titleView) {
        EditionPackageResources styleResources = EditionPackageResources.Companion.getInstance();

        if (currentPageIsMySmartAction(context)) {
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setTextColor(styleResources.getSidemenuSelectedTextColor());
            menuView.setBackgroundColor(styleResources.getSidemenuSelectedBackgroundColor());
        } else {
            titleView.setTypeface(null, Typeface.NORMAL);
            titleView.setTextColor(styleResources.getIconTextColor());
            menuView.setBackgroundColor(styleResources.getTone8());
        }
    }

    /**
     * The row counts as current when the action's main parameter equals the current page id. If
     * the action also has a tabid parameter, that must equal the current tab id. For example, on
     * page "orders" at tab "2", an orders action without a tabid matches, while one with tabid 3
     * does not.
     */
    private boolean currentPageIsMySmartAction(Context context) {
        if (StringUtils.isNullOrEmpty(smartAction)) {
            return false;
        }

        String currentPageId = ATouchApplication.getInstance(context).getCurrentPageId().toLowerCase();
        String tabId = getCurrentTabId(context, currentPageId);

        // Converts the SA action into a URL (can contain tabId or not)
        SmartActionURLParser.SmartActionURL urlSA = SmartActionURLParser.createSmartActionURL(smartAction);

        return urlSA.mainParameterEquals(currentPageId)
                && (!urlSA.optionalParametersContainKey("tabid")
                    || urlSA.optionalParametersItemEquals("tabid", tabId));
    }

    private String getCurrentTabId(Context context, String currentPageId) {
        return PageFragmentActivity.loadTabId(currentPageId);
    }

}

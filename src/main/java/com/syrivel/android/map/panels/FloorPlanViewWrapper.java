/*
 * Builds the floor plan page's views from an XML node tree and keeps track of the banner among
 * them. onPageLoaded passes each grandchild node to a standard view factory. A banner view is
 * added to parentView and remembered, and a map view gives its list button action to the activity.
 * The activity's onResume and focus callbacks then drive the banner's refresh, visibility and
 * flipping.
 */
package com.syrivel.android.map.panels;

import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.map.FloorPlanActivity;
import com.syrivel.android.uicomponents.banner.view.ShowBannerFlipperView;
import com.syrivel.domain.appdriver.AppDriverStandardViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.android.view.map.AppDriverMapView;
import com.syrivel.infrastructure.plist.XMLNode;

public class FloorPlanViewWrapper {

    private final FloorPlanActivity activity;
    private LinearLayout parentView;
    private ShowBannerFlipperView bannerView;

    public FloorPlanViewWrapper(final FloorPlanActivity activity, final LinearLayout parentView) {
        this.parentView = parentView;
        this.activity = activity;
    }

    public void onPageLoaded(final XMLNode item) {
        // Only grandchildren of the page node are built; its direct children serve only to group
        // them.
        for (XMLNode node : item.getChildNodes()) {
            for (XMLNode children : node.getChildNodes()) {
                onBuildView(children);
            }
        }
    }

    protected void onBuildView(final XMLNode item) {
        IView view = new AppDriverStandardViewFactory<>(new AndroidViewProvider(activity), new AndroidViewFactoryListener())
                .buildItem(item, parentView);
        // Only a banner is added to parentView here; if several banners are built, the field keeps
        // the last one.
        if (view instanceof ShowBannerFlipperView) {
            bannerView = (ShowBannerFlipperView) view;
            parentView.addView(bannerView);
        }

        if (view instanceof AppDriverMapView) {
            final AppDriverMapView mapView = (AppDriverMapView) view;
            activity.setListButtonAction(mapView.container.getListButtonAction());
        }
    }

    public void onResume() {
        if (bannerView != null) {
            bannerView.refreshAdapter();
            // The adapter is refreshed before counting. The parent is hidden along with an empty
            // banner so that it takes no space.
            if (bannerView.getCount() > 0) {
                parentView.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.VISIBLE);
            } else {
                parentView.setVisibility(View.GONE);
                bannerView.setVisibility(View.GONE);
            }
        } else {
            // With no banner, the parent container stays hidden.
            parentView.setVisibility(View.GONE);
        }
    }

    public void onWindowFocusChanged(final boolean hasFocus) {
        if (null != bannerView) {
            // Banner flipping follows window focus.
            bannerView.applyBannerFlipping(hasFocus);
        }
    }

    public int getGetBannerViewHeight() {
        // Returns 0 when there is no banner; getHeight is also 0 before the banner has been laid
        // out.
        return (null != bannerView) ? bannerView.getHeight() : 0;
    }
}

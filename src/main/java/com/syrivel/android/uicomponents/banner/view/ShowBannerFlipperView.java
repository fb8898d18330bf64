/*
 * Flips through banner pages built by a ShowBannerAdapter, driven by event-bus events for the view
 * group passed to register. The view starts hidden with no adapter attached. On a visible event
 * for its group it attaches or refreshes the adapter, shows itself if there are pages, and flips
 * only with two or more pages. A destroy event for the same group unregisters it, so register must
 * be called before any event takes effect.
 */
package com.syrivel.android.uicomponents.banner.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.banner.builder.BannerViewBuilder;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalVisibilityChangedEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ShowBannerFlipperView extends AdapterViewFlipper implements IView<View> {

    /**
     * Set by register; events carrying any other group are ignored by identity comparison.
     */
    private ViewGroup viewGroup;
    private final ShowBannerAdapter adapter;

    private ShowBannerFlipperView(final Context context, ShowBannerAdapter adapter) {
        super(context, null);
        // Hidden until a visibility event proves there is at least one banner to show.
        this.setVisibility(View.GONE);
        this.setFlipInterval(context.getResources().getInteger(R.integer.show_banner_flip_interval));
        this.adapter = adapter;
    }

    static ShowBannerFlipperView newBanner(final Context context, final List<BannerViewBuilder> builders) {
        ShowBannerAdapter adapter = ShowBannerAdapter.newBannerAdapter(context, builders);
        return new ShowBannerFlipperView(context, adapter);
    }

    @Override
    public int getCount() {
        // The adapter field is still null while the superclass constructor runs, so this guard
        // returns zero in that window.
        if (adapter != null) {
            return adapter.getCount();
        }
        return 0;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks are handled per banner page by the builders' decorators, so a listener on the
        // whole flipper is ignored.
        System.out.println("WARNING : ShowBannerView does not support onClickListener");
    }

    public void refreshAdapter() {
        // The adapter is attached lazily on the first refresh; later refreshes only notify it of
        // data changes.
        if (getAdapter() == null) {
            this.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onLocalVisibilityChangedEvent(OnLocalVisibilityChangedEvent event) {
        if (event.getViewGroup() == viewGroup) {
            applyBannerFlipping(event.isVisibleToUser());
        }
    }

    public void applyBannerFlipping(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            refreshAdapter();
            int adaterCount = getAdapter().getCount();
            // With one banner the page is shown but not flipped; with none the view stays gone.
            setVisibility(adaterCount > 0 ? View.VISIBLE : View.GONE);
            if (adaterCount > 1) {
                startFlipping();
            }
        } else {
            stopFlipping();
        }
    }

    @Override
    public void addTo(IViewGroup<View> parentView) {
        parentView.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> strategy, XMLNode node) {
        strategy.apply(this, node);
    }

    @Override
    public void register(final ViewGroup parentViewGroup) {
        this.viewGroup = parentViewGroup;
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        if (event.getViewGroup() == viewGroup) {
            BaseEventBus.unregister(this);
        }
    }

    @Override
    public void stopFlipping() {
        // Flipping is started only for more than one page, so stopping is likewise skipped when
        // there is no adapter or one page at most.
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            super.stopFlipping();
        }
    }

}

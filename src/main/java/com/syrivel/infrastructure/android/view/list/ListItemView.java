/*
 * Builds one row of a list from an XML node. It inflates a row layout into itself, then hands the
 * icon and title views to a strategy chosen from the node, which fills them. Header rows, whose
 * itemLayoutRef is layoutHeader, get edition colours, left padding and 14dip text; other rows get
 * a grey background. After register is called, the row listens on the event bus. A resume event
 * for the same view group makes the strategy fill the row again, and a destroy event for that
 * group unsubscribes it.
 */
package com.syrivel.infrastructure.android.view.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.view.list.strategy.ITypeViewStrategy;
import com.syrivel.infrastructure.android.view.list.strategy.TypeViewStrategyResolver;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public class ListItemView extends LinearLayout implements IView<View> {

    private TextView textView;
    private final XMLNode node;
    protected ViewGroup viewGroup;
    private final ITypeViewStrategy strategy;

    public ListItemView(Context context, XMLNode xmlNode) {
        super(context);

        node = xmlNode;

        inflateViewFromXML(context, R.layout.custom_list_item);

        // bind graphics elements into the layout
        ImageView image = findViewById(R.id.icon);
        textView = findViewById(R.id.title);
        // The strategy is kept in a field so the same node can be rendered again when a resume
        // event arrives.
        strategy = TypeViewStrategyResolver.resolve(context, node);
        strategy.populateView(image, textView, node);

        // apply style header
        if (xmlNode.getAttribute("itemLayoutRef").equals("layoutHeader")) {
            final EditionPackageResources edition = EditionPackageResources.Companion.getInstance();
            ListItemView.this.setBackgroundColor(edition.getTone7());
            textView.setTextColor(edition.getTone1());
            textView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.here_and_now_header_padding_left), 0, 0, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        } else {
            ListItemView.this.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ton0));
        }
    }

    private void inflateViewFromXML(Context context, int layoutID) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this with attachToRoot true makes the inflated children part of this
        // LinearLayout, which is why findViewById on this finds the icon and title.
        inflater.inflate(layoutID, this, true);
    }

    public void setText(String str) {
        this.textView.setText(str);
    }

    @Override
    public void addTo(IViewGroup<View> applicationForm) {
        // Rows that are not visible when the form is built are left out of it entirely.
        if (this.getVisibility() == View.VISIBLE) {
            applicationForm.add(this);
        }
    }

    @Override
    public void apply(IViewBehavior<View> viewBehavior, XMLNode xmlNode) {
        viewBehavior.apply(this, xmlNode);
    }

    @Override
    public void register(ViewGroup applicationForm) {
        // Events are matched to this row by identity with this group, so register must run before
        // resume or destroy events can reach the row.
        this.viewGroup = applicationForm;
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent onLocalResumeEvent) {
        if (onLocalResumeEvent.getViewGroup() == this.viewGroup) {
           ImageView image = findViewById(R.id.icon);
           this.strategy.populateView(image, this.textView, this.node);
        }
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent onLocalDestroyEvent) {
        if (onLocalDestroyEvent.getViewGroup() == this.viewGroup) {
            BaseEventBus.unregister(this);
        }
    }
}

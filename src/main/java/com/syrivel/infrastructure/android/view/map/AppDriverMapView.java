/*
 * Wraps a map container inflated from a layout and configured from the node's mapForeignId and
 * listButtonAction attributes. Only the container, not this wrapper, is placed in the form.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

public class AppDriverMapView implements IView<View> {

    public MapViewContainer container;

    public AppDriverMapView(Context context, XMLNode xmlNode) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so layout attributes on the root of the layout are not
        // applied.
        container = (MapViewContainer) inflater.inflate(R.layout.map_container_layout, null);
        this.container.setFloorplanID(xmlNode.getAttribute("mapForeignId"));
        this.container.setListButtonAction(xmlNode.getAttribute("listButtonAction"));

    }

    @Override
    public void addTo(IViewGroup<View> applicationForm) {
        applicationForm.add(this.container);
    }

    @Override
    public void apply(IViewBehavior<View> viewBehavior, XMLNode xmlNode) {
        // do nothing
    }

    @Override
    public void register(ViewGroup applicationForm) {
        // nothing to do
    }
}

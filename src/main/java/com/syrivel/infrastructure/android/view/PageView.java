/*
 * A vertical LinearLayout that fills its parent and acts as a page container in the IViewGroup
 * composition. addTo puts the page into another group, add appends child views in call order, and
 * apply passes the page and its XML node to a behavior. register and onCompositionComplete do
 * nothing here.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

public class PageView extends LinearLayout implements IViewGroup<View> {

	public PageView(final Context context, final XMLNode xml) {
		super(context);
		setOrientation(VERTICAL);
		setId(R.id.iview_page_container);

		// Weight 1 makes the page take the remaining space when its parent is a LinearLayout.
		// FILL_PARENT is the older name of MATCH_PARENT.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT, 1);
		setLayoutParams(params);
	}

	@Override
	public void register(final ViewGroup viewGroup) {
	}

	@Override
	public void onCompositionComplete() {
	}

	@Override
	public void addTo(final IViewGroup<View> selectorView) {

		selectorView.add(this);
	}

	@Override
	public void apply(final IViewBehavior<View> viewBehaviour, final XMLNode xml) {

		viewBehaviour.apply(this, xml);
	}

	@Override
	public void add(final View element) {

		addView(element);
	}

}

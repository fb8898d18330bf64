package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Framework scroll views hold a single direct child, so added elements go into an inner vertical
 * LinearLayout instead.
 */
public class ScrollView extends android.widget.ScrollView implements
		IViewGroup<View> {

	private LinearLayout content;

	public ScrollView(final Context context, final XMLNode xml) {
		super(context);
		// Layout parameters are set before the content is attached; weight 1 gives this view the
		// leftover height in a vertical parent.
		putThisInLayoutXML();
		content = buildContent(context);
		addView(content);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.syrivel.domain.view.IViewGroup#register(android.view.ViewGroup)
	 */
	@Override
	public void register(final ViewGroup viewGroup) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * * @see com.syrivel.domain.view.IViewGroup#onCompositionComplete()
	 */
	@Override
	public void onCompositionComplete() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syrivel.domain.view.IViewGroup#addTo(com.syrivel.domain.view.
	 * IViewGroup)
	 */
	@Override
	public void addTo(final IViewGroup<View> selectorView) {
		selectorView.add(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syrivel.domain.view.IViewGroup#add(java.lang.Object)
	 */
	@Override
	public void add(final View element) {
		// Children go into the inner layout, never into the scroll view itself. Its height has no
		// bound, so a child made to take a share of the remaining height (a list) takes its own.
		ViewGroup.LayoutParams params = element.getLayoutParams();
		if (params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight > 0) {
			element.setLayoutParams(new LinearLayout.LayoutParams(params.width, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		content.addView(element);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.syrivel.domain.view.IViewGroup#apply(com.syrivel.domain.appdriver.
	 * IViewBehavior, com.syrivel.infrastructure.plist.XMLNode)
	 */
	@Override
	public void apply(final IViewBehavior<View> viewBehaviour, final XMLNode xml) {
		viewBehaviour.apply(this, xml);
	}

	private LinearLayout buildContent(final Context context) {
		LinearLayout content = new LinearLayout(context);
		content.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		content.setOrientation(LinearLayout.VERTICAL);
		// This sets the background of the scroll view itself, not of the content layout.
		setBackgroundColor(context.getResources().getColor(R.color.monocolor_bg));
		return content;
	}

	private void putThisInLayoutXML() {
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}
}

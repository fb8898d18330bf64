/*
 * Wraps an existing Android view so it can act as an IView: adding, behavior application and
 * event-bus registration are all forwarded to the wrapped view.
 */
package com.syrivel.android.uicomponents.banner;

import android.view.View;
import android.view.ViewGroup;

import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

@Deprecated
public class ViewDelegator implements IView<View> {

	private final View view;

	public ViewDelegator(View view) {
		this.view = view;
	}

	@Override
	public void addTo(IViewGroup<View> parentView) {
		parentView.add(view);
	}

	@Override
	public void apply(IViewBehavior<View> strategy, XMLNode node) {
		strategy.apply(view, node);
	}

	@Override
	public void register(ViewGroup viewGroup) {
		// The parent group argument is ignored; only the wrapped view itself is registered on the
		// event bus.
		BaseEventBus.register(view);
	}

}

/*
 * Shows the route step-through menu: previous and next image buttons around a booth-number text
 * slot, a clear button, and text views for the current and next booth. The layout is inflated at
 * construction, but the menu actions are built only when a presenter is attached. The presenter
 * then drives the view through the RouteModeMenuView methods to toggle buttons and set texts.
 * Every click is forwarded back to that presenter.
 */
package com.syrivel.infrastructure.android.view.map.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.presenter.RouteModeMenuPresenter;
import com.syrivel.domain.map.view.RouteModeMenuView;
import com.syrivel.infrastructure.android.view.map.MapImageAction;
import com.syrivel.infrastructure.android.view.map.MapMenuAction;
import com.syrivel.infrastructure.android.view.map.MapMenuView;
import com.syrivel.infrastructure.android.view.map.MapTextNullAction;

public class RouteModeMapMenu extends LinearLayout implements RouteModeMenuView
{
	private MapMenuView menuView;
	private RouteModeMenuPresenter presenter;

	private MapMenuAction nextAction;
	private MapMenuAction previewAction;

	private MapTextNullAction currentBoothNumberAction;
	
	public RouteModeMapMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Inflating with this as the root attaches the layout's children to this LinearLayout, so
		// the later findViewById calls find them.
		LayoutInflater.from(context).inflate(R.layout.map_route_menu, this);
		menuView = (MapMenuView) findViewById(R.id.mapMenu);
	}

	@Override
	public void setPresenter(RouteModeMenuPresenter presenter)
	{
		this.presenter = presenter;
		// createActions must run before onBuildMenu, because the presenter may call the enable,
		// disable and booth-number methods, which use the action fields that are null until then.
		createActions();
		presenter.onBuildMenu();
	}

	/**
	 * Adds three actions to menuView in the order previous, booth-number text, next. Calling it
	 * again creates new actions and adds them again. The listeners read the presenter field at
	 * click time.
	 */
	public void createActions()
	{
		Button clearButton = (Button) findViewById(R.id.clear_route);
		clearButton.setOnClickListener(view -> presenter.onCloseRouteMenuClicked());
		
		previewAction = new MapImageAction(R.drawable.route_previous_m)
		{
			@Override
			public void performAction(View view)
			{
				presenter.onPreviousMenuClicked();
			}
		};
		menuView.addAction(previewAction);
		
		currentBoothNumberAction = new MapTextNullAction();
		menuView.addAction(currentBoothNumberAction);

		nextAction = new MapImageAction(R.drawable.route_next_m)
		{
			@Override
			public void performAction(View view)
			{
				presenter.onNextMenuClicked();
			}
		};
		menuView.addAction(nextAction);
	}

	@Override
	public void disableNextButton()
	{
		// The enable and disable methods pass the stored action objects, so they need setPresenter
		// to have run first.
		menuView.disableAction(nextAction);
	}

	@Override
	public void disablePreviewButton()
	{
		menuView.disableAction(previewAction);
	}

	@Override
	public void enableNextButton()
	{
		menuView.enableAction(nextAction);
	}
	
	@Override
	public void enablePreviewButton()
	{
		menuView.enableAction(previewAction);
	}
	
	@Override
	public void setCurrentBooth(String currentBoothNameText, String currentBoothNumberText)
	{
		// The text views are looked up in the inflated layout on every call, not cached.
		TextView titleTextView = ((TextView) findViewById(R.id.textViewCurrentBoothCaption));
		titleTextView.setText(currentBoothNameText);
		
		TextView textViewCurrentBoothNumber = (TextView) findViewById(R.id.textViewCurrentBoothNumber);
		textViewCurrentBoothNumber.setText(currentBoothNumberText);
	}
	
	@Override
	public void setNextBooth(String nextBoothNameText, String nextBoothNumberText)
	{
		TextView titleTextView = ((TextView) findViewById(R.id.textViewNextBoothCaption));
		titleTextView.setText(nextBoothNameText);
		
		TextView nextBoothNumberTextView = (TextView) findViewById(R.id.textViewNextBoothNumber);
		nextBoothNumberTextView.setText(nextBoothNumberText);
	}
	
	@Override
	public String getManyExhibitorCaptionText()
	{
		// The caption is read by its string key through ResourceUtils, not through the R class.
		return ResourceUtils.INSTANCE.getLocalizedString("map_booth_caption_many_exhibitors");
	}
	
	@Override
	public void setCurrentBoothNumber(String boothNumberCaption)
	{
		// This sets the text slot between the arrow buttons, which is separate from
		// textViewCurrentBoothNumber filled by setCurrentBooth.
		currentBoothNumberAction.setText(boothNumberCaption);
	}
}

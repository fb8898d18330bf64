/*
 * Toolbar widget with three buttons: note, shortlist star and visited flag, inflated from a
 * layout. The constructor reads entityType from the XML node. The intent extras entityId and
 * dataType are injected later, then onInjectionDone resolves the type, builds both strategies and
 * wires the click listeners; this must happen before any click or refresh. register keeps the
 * ViewGroup and joins the event bus. A resume event for that group reloads each button's icon and
 * Boolean tag from stored data, and a destroy event leaves the bus. Each click asks LoginDSL to
 * log in and acts only on success, using the tag as the current state.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public class FavoriteToolBarView implements IView<View>, IntentExtrasReceiver {
	private final LinearLayout view;

	/**
	 * Null or empty makes every click handler return without acting and shows all buttons as off.
	 */
	@SuppressWarnings("unused")
	@InjectIntentExtraString("targetParameterValue")
	private String entityId;

	@SuppressWarnings("unused")
	@InjectIntentExtraString("DATA_TYPE_KEY")
	private String dataType;

	/**
	 * Always this concrete class, whatever the type; it does the shortlist and visited storage and
	 * lookups.
	 */
	private FavoriteAndVisitedStrategy favoriteAndVisitedStrategy;

	/**
	 * Comes from the factory and is used only for the note state and for whether the visited
	 * button shows.
	 */
	private IFavoriteToolbarStrategy strategy;

	/**
	 * The tag must already hold a Boolean, set by setAsVisitedButton or setAsNotVisitedButton
	 * during a resume refresh, because it is unboxed on click.
	 */
	private View.OnClickListener visitedButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			final Context context = v.getContext();
			final LoginListener listener = new LoginListener() {

				@Override
				public void onSuccess() {
					// Posting runs the toggle on the view's UI thread, whatever thread the login
					// callback arrives on.
					v.post(() -> {
						final ImageView button = (ImageView) v;
						if (!StringUtils.isNotNullAndNotEmpty(entityId)) {
							return;
						}

						// Unvisiting stores first and then swaps the icon. Visiting swaps the
						// icon, stores, then shows a toast.
						final boolean isVisited = (Boolean) v.getTag();
						if (isVisited) {
							favoriteAndVisitedStrategy.setAsUnvisited(context, entityId);
							setAsNotVisitedButton(button, context);
						} else {
							setAsVisitedButton(button, context);
							favoriteAndVisitedStrategy.setAsVisited(context, entityId);
							displayEntityHasBeenVisitedMessage(context);
						}
					});
				}

				@Override
				public void onError() {

				}
			};

			LoginDSL.login(context, listener);
		}

	};

	private View.OnClickListener annotateButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			final Context context = v.getContext();
			final LoginListener listener = new LoginListener() {

				@Override
				public void onSuccess() {
					// Uses dataType after onInjectionDone may have replaced it with entityType.
					v.post(() -> context.sendBroadcast(NoteIntentFactory.buildAnnotateEntityIntent(context, entityId,
							TargetType.fromString(dataType))));
				}

				@Override
				public void onError() {

				}
			};

			LoginDSL.login(context, listener);
		}

	};

	private View.OnClickListener shortListButtonOnClickListener = v -> {

		final Context context = v.getContext();
		final LoginListener listener = new LoginListener() {

			@Override
			public void onSuccess() {
				// Unlike the visited handler, this one acts directly inside the callback without
				// posting.
				final ImageView button = (ImageView) v;
				if (!StringUtils.isNotNullAndNotEmpty(entityId)) {
					return;
				}
				final boolean isShortened = (Boolean) v.getTag();

				if (isShortened) {
					unShortListEntity(button, context);
				} else {

					shortListEntity(button, context);
				}

			}

			@Override
			public void onError() {

			}
		};

		LoginDSL.login(context, listener);
	};
	private final String entityType;
	private ViewGroup viewGroup;

	public FavoriteToolBarView(final Context context, final XMLNode node) {

		// Read here, before injection, so onInjectionDone can fall back to it.
		this.entityType = node.getAttribute("entityType");

		// Inflated without a parent; addTo attaches it later.
		view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_add_to_favorite, null);

		view.setBackgroundColor(EditionPackageResources.Companion.getInstance().getTone6());
	}

	@Override
	public void onInjectionDone() {

		// A null dataType, or one that maps to NONE, is replaced by the node's entityType before
		// any strategy is built.
		if (dataType == null || TargetType.fromString(dataType) == TargetType.NONE) {
			dataType = entityType;
		}
        strategy = FavoriteToolbarStrategyFactory.build(TargetType.fromString(dataType));
		// Both strategies share the resolved type.
		favoriteAndVisitedStrategy = new FavoriteAndVisitedStrategy(TargetType.fromString(dataType));
		((ImageButton) view.findViewById(R.id.note_button)).setOnClickListener(annotateButtonOnClickListener);
		((ImageButton) view.findViewById(R.id.add_to_favorite_button)).setOnClickListener(shortListButtonOnClickListener);

		// The listener is wired even when the button will be hidden; visibility is set on each
		// resume.
		getVisitedButton().setOnClickListener(visitedButtonOnClickListener);
	}

	private void setAsNotVisitedButton(final ImageView button, final Context context) {
		// The tag mirrors the stored state for the click handler, which reads it to choose the
		// next toggle.
		button.setTag(false);
		button.setImageResource(R.drawable.flag_one_off_white_m);
	}

	private void setAsVisitedButton(final ImageView button, final Context context) {
		button.setTag(true);
		button.setImageResource(R.drawable.flag_one_m);
	}

	private void unShortListEntity(final ImageView button, final Context context) {
		// The tag flips before the data is deleted.
		button.setTag(false);
		favoriteAndVisitedStrategy.unShortList(context, entityId);
		ATouchApplication.getInstance(context.getApplicationContext());
		button.setImageResource(R.drawable.star_off_m);

	}

	private void shortListEntity(final ImageView button, final Context context) {
		button.setTag(true);
		favoriteAndVisitedStrategy.shortList(context, entityId);
		ATouchApplication.getInstance(context.getApplicationContext());
		button.setImageResource(R.drawable.star_m);
	}

	private void displayEntityHasBeenVisitedMessage(final Context context) {
		Toaster.newInfoToast(context, ResourceUtils.INSTANCE.getLocalizedString("alert_bar_exhibitor_set_visited"), R.string.icon_rich_toast_visited)
				.show();
	}

	@Override
	public void addTo(final IViewGroup<View> parentView) {
		parentView.add(view);
	}

	@Override
	public void apply(final IViewBehavior<View> strategy, final XMLNode node) {
		strategy.apply(view, node);
	}

	@Override
	public void register(final ViewGroup viewGroup) {
		// The stored group filters the bus events, which are shared by every registered view.
		this.viewGroup = viewGroup;
		BaseEventBus.register(this);
	}

	@Subscribe
	public void onLocalResumeEvent(final OnLocalResumeEvent onLocalResumeEvent) {
		// Events from other screens' groups are ignored.
		if (onLocalResumeEvent.getViewGroup() != viewGroup) {
			return;
		}
		displayNoteButton(strategy);
		displayShortListButton();
		displayVisitedButton();
	}

	@Subscribe
	public void onLocalDestroyEvent(final OnLocalDestroyEvent onLocalDestroyEvent) {
		// Only this group's destroy event unsubscribes, so the view stays on the bus until then.
		if (onLocalDestroyEvent.getViewGroup() == viewGroup) {
			BaseEventBus.unregister(this);
		}
	}

	private ImageButton displayNoteButton(final IFavoriteToolbarStrategy strategy) {
		final Context context = view.getContext();
		final ImageButton button = (ImageButton) view.findViewById(R.id.note_button);

		// The pencil icon and tag are on only when an id exists and a note is stored for it.
		if (StringUtils.isNotNullAndNotEmpty(entityId) && strategy.isAnnotated(context, entityId)) {
			button.setImageResource(R.drawable.pencil_m);
			button.setTag(true);
		} else {
			button.setImageResource(R.drawable.pencil_off_m);
			button.setTag(false);
		}
		return button;
	}

	private ImageButton getVisitedButton() {
		return (ImageButton) view.findViewById(R.id.set_as_visited_button);
	}

	private void displayVisitedButton() {

		final ImageButton visitedButton = getVisitedButton();
		// Visibility comes from the factory strategy, but the visited state below comes from
		// favoriteAndVisitedStrategy.
		visitedButton.setVisibility(strategy.canBeVisited() ? View.VISIBLE : View.GONE);

		if (StringUtils.isNotNullAndNotEmpty(entityId) && favoriteAndVisitedStrategy.isVisited(view.getContext(), entityId)) {
			setAsVisitedButton(visitedButton, view.getContext());
		} else {
			setAsNotVisitedButton(visitedButton, view.getContext());
		}
	}

	private void displayShortListButton() {
		final Context context = view.getContext();
		final ImageButton button = (ImageButton) view.findViewById(R.id.add_to_favorite_button);

		// Reads the shortlist state through favoriteAndVisitedStrategy, the same object that
		// handles star clicks.
		if (StringUtils.isNotNullAndNotEmpty(entityId) && favoriteAndVisitedStrategy.isShortlisted(context, entityId)) {
			button.setImageResource(R.drawable.star_m);
			button.setTag(true);
		} else {
			button.setImageResource(R.drawable.star_off_m);
			button.setTag(false);
		}
	}

}

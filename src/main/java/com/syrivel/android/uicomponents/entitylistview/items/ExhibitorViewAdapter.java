/*
 * Shows Exhibitor rows on top of AbstractRecyclerViewAdapter, filling in the booth number, hall,
 * visited flag and a Glide-loaded image. When a row carried a visited column, tapping the flag
 * view first asks the user to log in through LoginDSL. It then flips the visited state in
 * FavoriteVisitableBoothDataProvider on a background thread and afterwards updates the row's model
 * and view. Colours start from fixed greys and a theme tone, and applyColorStyle then overrides
 * them with per-exhibitor colour strings.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.common.util.StringUtil;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.plist.XMLNode;

public class ExhibitorViewAdapter extends AbstractRecyclerViewAdapter {
	
	private static final String SUGGESTED_EXHIBITOR_LAYOUT = "suggestedExhibitorLayout";
	/**
	 * Both greys and the resource base URL are resolved once at construction and reused by every
	 * bind.
	 */
	private final int colorBoothExists;
	private final int colorBoothNotExists;
	private final String resourceUrl;

	public ExhibitorViewAdapter(final Context context,final XMLNode suggestionLayoutEntry) {
		super(context, suggestionLayoutEntry, SUGGESTED_EXHIBITOR_LAYOUT);
		colorBoothExists = ContextCompat.getColor(context, R.color.grey_ton1);
		colorBoothNotExists = ContextCompat.getColor(context, R.color.grey_ton3);
		// This is the prefix joined onto Exhibitor.getPath to form each image URL.
		resourceUrl = ShowService.resolveShowParameters(context).getResourceUrl();
	}

	@Override
	public AbstractRecyclerViewAdapter.AbstractViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final View view = inflateItemLayout(getLayoutId());
		return new ExhibitorViewAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final AbstractRecyclerViewAdapter.AbstractViewHolder viewHolder,
                                       final int position) {
		super.onBindViewHolder(viewHolder, position);
		AbstractEntity entity =  dataRows.get(position);
		// The cast relies on this adapter's rows being Exhibitor objects. Rows without a visited
		// column get no visited listener here.
		if (entity.isShortlistable() && ((Exhibitor) entity).visitedColumnExists()) {
			final String entityId = entity.getId();
			setVisitedClickListener(viewHolder, entityId);
		}
	}

	private void setVisitedClickListener(final AbstractRecyclerViewAdapter.AbstractViewHolder viewHolder, final String entityId)  {
		viewHolder.shortlistedView.setOnClickListener(v -> LoginDSL.login(context, new LoginListener() {
            // Set in doInBackground and read in onPostExecute, carrying the new state from one to
            // the other.
            boolean markAsVisited;

            @Override
            public void onSuccess() {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(final Void... params) {
                        final FavoriteVisitableBoothDataProvider mProvider = new FavoriteVisitableBoothDataProvider(context);
                        // The entity id must parse as an integer. The toggle reads the stored
                        // state and writes its opposite.
                        final int exhibitorId = Integer.parseInt(entityId);
                        markAsVisited = !mProvider.isVisited(exhibitorId);
                        //Adding into the DB the shortlist status
                        if (markAsVisited)
                            mProvider.markExhibitorAsVisited(exhibitorId);
                        else
                            mProvider.markExhibitorAsNotVisited(exhibitorId);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(final Void aVoid) {
                        // The row is looked up by id again, not by the bound position, because the
                        // list may change while the database work runs. A result of -1 means the
                        // row is gone and nothing is updated.
                        final int itemIndex = findItemIndexById(entityId);
                        if (itemIndex != -1) {
                            ((Exhibitor) dataRows.get(itemIndex)).setVisited(markAsVisited);
                            notifyItemChanged(itemIndex);
                        }
                    }
                }.execute();
            }

            @Override
            public void onError() {

            }
        }));
	}

	@Override
	public Class getEntityClass() {
		return Exhibitor.class;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.list_exhibitors;
	}

    private class ViewHolder extends AbstractRecyclerViewAdapter.AbstractViewHolder {
        private TextView boothNumber;
		private ImageView boothLocateImage;
		private TextView exhibitHall;
        private ImageView image;

        public ViewHolder(final View view) {
            super(view);
            boothNumber = view.findViewById(R.id.db_booth);
			boothLocateImage = view.findViewById(R.id.booth_locate_image);
			exhibitHall = view.findViewById(R.id.db_exhibithall);
			// This theme tone is the hall colour that applyColorStyle falls back to when an
			// exhibitor has none.
			exhibitHall.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
			image = view.findViewById(R.id.db_path);
        }

        @Override
        public void populate(final AbstractEntity entity) {
            super.populate(entity);
            final Exhibitor exhibitor = (Exhibitor) entity;

            exhibitHall.setText(exhibitor.getExhibitHall());
            String booth = exhibitor.getBooth();

			// Booth
			if (StringUtil.isNotNullAndNotEmpty(booth)) {
				// A booth gets the darker grey, a background and the locate icon. Without one, a
				// localized "no booth" text is shown, and clearing the background removes any
				// colour left from an earlier row.
				boothNumber.setText(booth);
				boothNumber.setTextColor(colorBoothExists);
				boothNumber.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ton7));
				boothLocateImage.setVisibility(View.VISIBLE);
			} else {
				boothNumber.setText(ResourceUtils.INSTANCE.getLocalizedString("map_no_booth"));
				boothNumber.setTextColor(colorBoothNotExists);
				boothNumber.setBackground(null);
				boothLocateImage.setVisibility(View.GONE);
			}

			// Visited flag
			if (exhibitor.visitedColumnExists()) {
				// The flag icon is set only when the column exists, matching the rows that
				// received a listener in onBindViewHolder.
				shortlistedView.setImageResource(exhibitor.isVisited() ? R.drawable.flag_one_m : R.drawable.flag_one_off_gray_m);
			}

			// Image
			String filePath = exhibitor.getPath();

			// An empty path loads the placeholder directly. Otherwise the same drawable is shown
			// while the image loads and if it fails.
			if(TextUtils.isEmpty(filePath)) {
				Glide.with(context).load(R.drawable.exhibitor_placeholder).into(image);
			} else {
				String imageUrl = resourceUrl + filePath;

				Glide.with(context).load(imageUrl)
						.apply(new RequestOptions()
								.placeholder(R.drawable.exhibitor_placeholder)
								.error(R.drawable.exhibitor_placeholder))
						.into(image);
			}

			// Runs last so the exhibitor's own colours override the defaults set above.
			applyColorStyle(entity);
        }

		@Override
		protected void applyColorStyle(AbstractEntity entity) {
			super.applyColorStyle(entity);

			Exhibitor exhibitor = (Exhibitor) entity;

			String boothTextColor = exhibitor.getBoothTextColor();
			// A booth text colour overrides the exists or not-exists grey set in populate.
			if (StringUtils.isNotNullAndNotEmpty(boothTextColor))
				boothNumber.setTextColor(ColorParser.parseColor(boothTextColor));

			String boothBackgroundColor = exhibitor.getBoothBackgroundColor();
			// The booth background colour is used only for featured exhibitors; the others keep
			// the grey_ton7 or empty background from populate.
			if (StringUtils.isNotNullAndNotEmpty(boothBackgroundColor) && exhibitor.isFeatured())
				boothNumber.setBackgroundColor(ColorParser.parseColor(boothBackgroundColor));

			String hallTextColor = exhibitor.getHallTextColor();
			// The else branch resets the hall to the theme tone so a recycled holder does not keep
			// the previous row's hall colour.
			if (StringUtils.isNotNullAndNotEmpty(hallTextColor))
				exhibitHall.setTextColor(ColorParser.parseColor(hallTextColor));
			else
				exhibitHall.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
		}
	}
}

/*
 * Shows the exhibitors and sessions found at one booth as a bottom sheet whose header toggles it
 * between collapsed and expanded. The caller must first attach a FloorPlanLocationListAdapter,
 * then call show with a booth id and name. show has the adapter load rows and reports the result
 * to the listener. It opens the sheet only when there are two or more rows. With zero or one row
 * it reports a single entity and leaves the sheet unchanged. The header text and icon follow the
 * sheet state through a BottomSheetCallback, using the booth name saved by show.
 */
package com.syrivel.android.map.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.syrivel.android.R;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;

import java.util.EnumSet;

/**
 * View with list of Booth floor plan locations popup (with list of exhibitors and sessions).<br/>
 * It is shown as a bottom sheet that can be collapsed and expanded by clicking its header.
 */

public class FloorPlanLocationList extends FrameLayout {

    /**
     * Callback interface that should be implemented by listener of FloorPlanLocationList.<br/>
     * Method is called when Booth exhibitor and sessions data is loaded (see {@link #onBoothDataLoaded(int, SearchEntity, String)})
     */
    public interface OnFloorPlanLocationListListener {
        /**
         * When we displayed Booth popup and loaded all exhibitor and sessions by Booth ID
         *
         * @param count    count of loaded data
         * @param dataRows loaded data
         * @param booth    booth Id
         */
        void onBoothDataLoaded(int count, SearchEntity dataRows, String booth);
    }

    private TextView headerView;
    private ImageView headerIcon;
    private RecyclerView recyclerView;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Set only when show finds two or more rows; the expanded-state callback writes it back into
     * the header.
     */
    private String boothName;
    private String boothId;
    private OnFloorPlanLocationListListener listener;

    public FloorPlanLocationList(final Context context) {
        this(context, null);
    }

    public FloorPlanLocationList(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorPlanLocationList(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // The layout is inflated into this view, so every findViewById below resolves inside it;
        // this must run before the init helpers.
        inflate(getContext(), R.layout.floor_plan_location_list, this);

        //init header with edition tone color
        findViewById(R.id.floor_plan_location_list_header_background)
                .setBackgroundColor(EditionPackageResources.Companion.getInstance().getTone5());

        // The RecyclerView gets no adapter here; setAdapter must be called before show, which
        // reads the adapter directly.
        initRecyclerView();
        initBottomSheet();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.floor_plan_location_list_popup_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setVerticalScrollBarEnabled(true);
    }

    protected void initBottomSheet() {
        headerIcon = findViewById(R.id.floor_plan_location_list_popup_header_icon);
        final View bottomSheet = findViewById(R.id.floor_plan_location_list_popup);
        // BottomSheetBehavior.from needs the sheet view to have CoordinatorLayout params carrying
        // a BottomSheetBehavior, otherwise it throws.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // The sheet cannot be swiped away; if it still reaches STATE_HIDDEN, the callback pushes
        // it back to collapsed.
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull final View view, final int newState) {
                // Every state change resets the peek height to the header height. This replaces
                // the taller first peek height set by show, so after the first transition a
                // collapsed sheet shows only its header.
                bottomSheetBehavior.setPeekHeight(getResources().
                        getDimensionPixelSize(R.dimen.bottom_sheet_header_height));

                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        headerView.setText(boothName);
                        headerIcon.setVisibility(View.VISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        // While collapsed, the header shows a localized prompt instead of the
                        // booth name, and the icon is hidden.
                        headerView.setText(ResourceUtils.INSTANCE.getLocalizedString("floor_plan_location_list_show_list"));
                        headerIcon.setVisibility(GONE);
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull final View bottomSheet, final float slideOffset) {

            }
        });

        headerView = findViewById(R.id.floor_plan_location_list_popup_header);
        // Tapping the header toggles between collapsed and expanded; taps during dragging or
        // settling are ignored.
        headerView.setOnClickListener(v -> {
            switch (bottomSheetBehavior.getState()) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    break;
            }
        });
    }

    public void show(final String boothId, final String boothName) {
        loadDataRows(boothId);

        // The count is read straight after loadDataRows returns, so it reflects whatever rows the
        // adapter holds at that moment.
        final int dataCount = recyclerView.getAdapter().getItemCount();

        // With no rows, the listener gets a BOOTH entity built from the booth id and name,
        // reported with count 1. The sheet state and stored booth fields are not touched.
        if (0 == dataCount) {
            if (null != listener) {
                SearchEntity entity = new SearchEntity(boothId, boothName, "boothId" + boothId,
                        SearchSelectorOptions.SearchObjectOfInterest.BOOTH);
                listener.onBoothDataLoaded(1, entity, boothId);
            }

        } else if (1 == dataCount) { //if booths has data for const one item, we don't show list
            // With exactly one row, that row goes straight to the listener and the list stays
            // unopened.
            if (null != listener) {
                final SearchEntity onlyRow = ((FloorPlanLocationListAdapter) recyclerView.getAdapter()).getDataRowsItem(0);
                listener.onBoothDataLoaded(1, onlyRow, boothId);
            }

        } else {//if booths has data for more then one item we show list
            // With, for example, 3 rows, the booth id and name are stored and the header shows the
            // name. The sheet collapses at the first peek height, and the listener receives 3 and
            // the first row.
            this.boothId = boothId;
            this.boothName = boothName;

            headerIcon.setVisibility(View.VISIBLE);
            headerView.setText(boothName);

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            // This peek height lasts only until the next state change, when the callback swaps in
            // the header height.
            bottomSheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.bottom_sheet_first_peek_height));

            if (null != listener) {
                listener.onBoothDataLoaded(dataCount, ((FloorPlanLocationListAdapter) recyclerView.getAdapter()).getDataRowsItem(0), boothId);
            }
        }
    }

    /**
     * Asks the adapter for exhibitors and sessions at the booth; if no adapter is set, nothing is
     * loaded.
     */
    private void loadDataRows(final String inputData) {
        final FloorPlanLocationListAdapter adapter = (FloorPlanLocationListAdapter) recyclerView.getAdapter();
        if (null != adapter) {
            adapter.loadDataRows(inputData
                    , Constants.EMPTY_STRING
                    , EnumSet.of(SearchSelectorOptions.SearchObjectOfInterest.EXHIBITOR,
                            SearchSelectorOptions.SearchObjectOfInterest.SESSION));
        }
    }

    public void setAdapter(final FloorPlanLocationListAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Set listener when Booth data is loaded {@link OnFloorPlanLocationListListener#onBoothDataLoaded(int, SearchEntity, String)}
     */
    public void setListener(final OnFloorPlanLocationListListener listener) {
        this.listener = listener;
    }

    /**
     * Set top margin of this view inside its CoordinatorLayout parent.
     *
     * @param marginTop top margin, in pixels
     */
    public void setLayoutMarginTop(final int marginTop) {
        // The cast requires the parent to be a CoordinatorLayout. Calling setLayoutParams again
        // makes the new margin apply on the next layout pass.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) getLayoutParams();
        lp.setMargins(0, marginTop, 0, 0);
        setLayoutParams(lp);
    }
}

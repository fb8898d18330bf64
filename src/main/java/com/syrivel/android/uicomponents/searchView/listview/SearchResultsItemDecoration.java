/*
 * Draws section headers over a RecyclerView without adding them as items. getItemOffsets opens a
 * gap of headerHeight above each row that starts a section. onDrawOver paints a single reused
 * TextView into those gaps, measured and laid out by hand because it is never attached to a
 * window. When sticky, the first attached child also gets its section's header, held at the top
 * edge.
 */
package com.syrivel.android.uicomponents.searchView.listview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;

/**
 * Section headers of the search results: a header of headerHeight pixels above every row that
 * starts a section. When sticky, the header of the top row's section stays pinned at the top.
 */
public class SearchResultsItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * isSection tells whether a row starts a section. getSectionHeader gives the text for any row,
     * and is used both for section rows and for the pinned header.
     */
    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }

    private final int headerHeight;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    private TextView headerView;

    public SearchResultsItemDecoration(int headerHeight, boolean sticky, SectionCallback sectionCallback) {
        this.headerHeight = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Rows whose adapter position is unknown get no gap.
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // The header view is built on the first draw and reused for every header afterwards, with
        // padding of half the header height on each side.
        if (headerView == null) {
            headerView = new TextView(parent.getContext());
            headerView.setGravity(Gravity.CENTER_VERTICAL);
            headerView.setPadding(headerHeight / 2, 0, headerHeight / 2, 0);
            headerView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.grey_ton2));
            headerView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black));
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        }
        CharSequence previousHeader = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            CharSequence header = sectionCallback.getSectionHeader(position);
            boolean firstVisibleRow = i == 0 && sticky;
            // String.valueOf lets a null header be compared as text. A header equal to the one
            // just drawn is skipped, so the same text is not painted twice in one pass.
            if ((firstVisibleRow || sectionCallback.isSection(position)) && !String.valueOf(header).equals(String.valueOf(previousHeader))) {
                drawHeader(canvas, parent, child, header, firstVisibleRow);
                previousHeader = header;
            }
        }
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, View child, CharSequence header, boolean pinned) {
        headerView.setText(header);
        // Measuring and laying out by hand gives the detached view its size, without which draw
        // would render nothing sized.
        headerView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY));
        headerView.layout(0, 0, parent.getWidth(), headerHeight);
        // Example with headerHeight 48: a section row whose top is 100 gets its header at 52,
        // inside the gap made by getItemOffsets. A pinned first row with top 20 gives max(0, -28)
        // = 0, so its header stays at the top edge. A section header drawn later in the loop
        // paints over the pinned one as it scrolls up.
        int top = pinned ? Math.max(0, child.getTop() - headerHeight) : child.getTop() - headerHeight;
        // Saving and restoring keeps the translation from shifting whatever is drawn after the
        // header.
        canvas.save();
        canvas.translate(0, top);
        headerView.draw(canvas);
        canvas.restore();
    }
}

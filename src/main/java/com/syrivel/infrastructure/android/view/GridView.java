/*
 * Lays out child views as a table with a fixed number of cells per row: three when the display
 * rotation is 0, five otherwise. add fills the current TableRow and opens a new one once it holds
 * that many views. After composition, each GridCellView gets this grid as its touch listener, and
 * the last row is padded with blank views so the cells keep their width and line up from the left.
 * Registration subscribes the grid to the event bus. On resume of its own view group it watches
 * global layout and rebuilds the rows when the rotation changes, on pause it stops watching, and
 * on destroy it unsubscribes.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.utils.MotionEventUtils;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class GridView extends TableLayout implements IViewGroup<View>, View.OnTouchListener {
    private ViewGroup viewGroup;

    /**
     * Display rotation the current rows were built for, compared on each global layout to detect a
     * change.
     */
    int builtScreenOrientation;
    private TableRow currentRow = null;
    private int numberOfColumns;
    /**
     * Count of views already in currentRow. Once it reaches numberOfColumns, the next add opens a
     * new row.
     */
    private int columnIndex;

    /**
     * Cell currently shown as pressed, or null. There is at most one at a time.
     */
    private GridCellView highlightedCell;

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;


    public GridView(Context context, XMLNode itemGroup) {
        super(context);

        setLayoutParams(new TableLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        setPadding(0, 15, 0, 15);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.background_gradient));
        numberOfColumns = resolveNumberOfColumns();
        columnIndex = 0;
        builtScreenOrientation = getScreenOrientation();
        setPadding(0, 0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.home_grid_padding_bottom));
    }

    /**
     * Collects every GridCellView from all rows in order, removes all rows, and re-adds the cells
     * so they wrap at the new column count. Blank fillers are not GridCellView, so they are
     * dropped here and recomputed by alignTableCellsLeft. For example, 7 cells going from 5 to 3
     * columns give rows of 3, 3 and 1, plus 2 fillers.
     */
    private void buildGrid() {
        final List<View> items = new ArrayList<>();
        // Resetting the row state makes the first add open a fresh row.
        currentRow = null;
        columnIndex = 0;

        View child;
        for (int i = 0; i != getChildCount(); ++i) {
            child = getChildAt(i);
            if (!(child instanceof TableRow))
                continue;
            TableRow row = (TableRow) child;
            for (int j = 0; j != row.getChildCount(); j++) {
                child = row.getChildAt(j);
                if (child instanceof GridCellView) {
                    items.add(child);
                }
            }
        }
        removeAllViews();

        for (View view : items) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // After removeAllViews the cell is still a child of its old row, so it is detached
            // before being added to a new one.
            parent.removeView(view);
            add(view);
        }

        alignTableCellsLeft();
    }

    private int resolveNumberOfColumns() {
        // Rotation 0 maps to 3 columns; any other rotation value maps to 5.
        return getScreenOrientation() == 0 ? 3 : 5;
    }

    private int getScreenOrientation() {
        WindowManager windowService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowService.getDefaultDisplay();
        return display.getOrientation();
    }

    @Override
    public void addTo(IViewGroup<View> parentGroup) {
        parentGroup.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> strategy, XMLNode node) {
    }

    @Override
    public void add(View view) {
        TableRow currentRow = getCurrentRow();
        currentRow.addView(view);
        columnIndex++;
    }

    private TableRow getCurrentRow() {
        // Opens a new, horizontally centred row on the first add or once the row is full,
        // resetting columnIndex to 0 before add increments it.
        if (currentRow == null || columnIndex == numberOfColumns) {
            currentRow = new TableRow(getContext());
            currentRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(currentRow);
            columnIndex = 0;
        }
        return currentRow;
    }

    private void bindGlobalLayout() {
        // Runs on every layout pass but rebuilds only when the rotation differs from the one the
        // grid was built for.
        onGlobalLayoutListener = () -> {
            if (getScreenOrientation() != builtScreenOrientation) {
                builtScreenOrientation = getScreenOrientation();
                numberOfColumns = resolveNumberOfColumns();

                buildGrid();
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        // Required for the Subscribe methods below to receive lifecycle events.
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent onPauseEvent) {
        // Events carry their view group, and only those for the group this grid registered with
        // are handled.
        if (onPauseEvent.getViewGroup() == viewGroup) {
            getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent onResumeEvent) {
        if (onResumeEvent.getViewGroup() == viewGroup) {
            // Resume rebinds the layout listener removed on pause and clears any cell left in the
            // pressed state.
            bindGlobalLayout();
            cleanGridCellBackground();
        }
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent onDestroyEvent) {
        if (onDestroyEvent.getViewGroup() == viewGroup) {
            BaseEventBus.unregister(this);
        }
    }

    private void cleanGridCellBackground() {
        View child;
        for (int i = 0; i != getChildCount(); ++i) {
            child = getChildAt(i);
            if (!(child instanceof TableRow))
                continue;
            TableRow row = (TableRow) child;
            for (int j = 0; j != row.getChildCount(); j++) {
                child = row.getChildAt(j);
                if (child instanceof GridCellView) {
                    GridCellView grd = (GridCellView) child;
                    grd.cleanCell();
                }
            }
        }
    }

    @Override
    public void onCompositionComplete() {
        attachTouchListenerToCells();
        alignTableCellsLeft();
    }

    private void attachTouchListenerToCells() {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (getChildAt(i) instanceof TableRow) {
                TableRow row = (TableRow) getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (row.getChildAt(j) instanceof GridCellView) {
                        row.getChildAt(j).setOnTouchListener(this);
                    }
                }
            }
        }

    }

    private void alignTableCellsLeft() {
        TableRow lastRow = getLastRow();
        int tableCellCount = getTableCellCount();
        // Columns are recomputed from the current rotation rather than read from numberOfColumns.
        int columnCount = resolveNumberOfColumns();

        insertMockChildren(lastRow, tableCellCount, columnCount);
    }

    private void insertMockChildren(TableRow lastRow, int tableCellCount, int columnCount) {
        // For example, 7 cells in 3 columns leave rest 1, so 2 blank views are added. With 0
        // cells, rest is 0 and the null last row is never touched.
        int rest = tableCellCount % columnCount;
        if (rest != 0) {
            int numberOfChildToAdd = columnCount - rest;
            // Weight 1 gives each filler the same share of the row width as a cell, at a height of
            // one pixel.
            TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 1, 1);
            for (int i = 0; i < numberOfChildToAdd; i++) {
                View view = new View(getContext());
                view.setLayoutParams(params);
                lastRow.addView(view);
            }
        }
    }

    private TableRow getLastRow() {
        TableRow lastRow = null;
        View child;
        for (int i = 0; i != getChildCount(); ++i) {
            child = getChildAt(i);
            if (child instanceof TableRow) {
                lastRow = (TableRow) child;
            }
        }
        return lastRow;
    }

    /**
     * Counts only GridCellView children, so fillers added earlier do not change the result.
     */
    private int getTableCellCount() {
        int count = 0;
        View child;
        for (int i = 0; i != getChildCount(); ++i) {
            child = getChildAt(i);
            if (!(child instanceof TableRow))
                continue;
            TableRow row = (TableRow) child;
            for (int j = 0; j != row.getChildCount(); j++) {
                child = row.getChildAt(j);
                if (child instanceof GridCellView) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof GridCellView)) {
            return false;
        }
        GridCellView view = (GridCellView) v;

        // The action code comes filtered through MotionEventUtils before it is compared.
        int action = MotionEventUtils.getFilteredEvent(event);

        // A new press darkens any previously highlighted cell first, so only one shadow shows at a
        // time.
        if (action == MotionEvent.ACTION_DOWN) {
            if (highlightedCell != null) {
                highlightedCell.darken();
            }
            highlightedCell = view;
            view.highlight();
        }

        // Release or cancel on any cell clears whichever cell is highlighted.
        if (highlightedCell != null &&
                (action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_CANCEL)) {
            highlightedCell.darken();
            highlightedCell = null;
        }

        // Returns false so the touch is not consumed and the cell's own click handling still runs.
        return false;
    }
}

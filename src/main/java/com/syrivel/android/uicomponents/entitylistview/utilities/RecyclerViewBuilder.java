/*
 * Shows a paged, filterable list of entities whose rows come from an SQL query held in an XML
 * node, loading 50 rows per page through a converter and a type-specific adapter. The constructor
 * builds the layout and the filter button, but the adapter and converter exist only after
 * onInjectionDone, which first splices an injected parameter into the query and then loads page 0
 * synchronously. Later pages are appended by background tasks started from the scroll listener,
 * and only one such task runs at a time through the shared refreshTask field. Event-bus handlers,
 * active between register and the local destroy event, reload pages after logout, user data sync
 * or a return from a clicked entity, using per-page stale flags.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnykov.fab.FloatingActionButton;
import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.uicomponents.entitylistview.filter.FilterListAdapter;
import com.syrivel.android.uicomponents.entitylistview.filter.FilterProvider;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractEntity;
import com.syrivel.android.uicomponents.entitylistview.items.ArticleViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.DealViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.DefaultViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ExhibitorMapViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ExhibitorViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.NoteViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ProductViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.RecyclerViewAdapterInterface;
import com.syrivel.android.uicomponents.entitylistview.items.ScanExhibitorViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ScanHistoryViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ScanParticipantViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ScanProductViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.SessionViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.SpeakerViewAdapter;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * The event handlers, the filter apply action and the scroll listener all dereference the adapter
 * or converter, which are created only in onInjectionDone, so that call has to come before any of
 * them.
 */
public class RecyclerViewBuilder extends LinearLayout implements IViewGroup<View>, IntentExtrasReceiver {
    public static final int RECYCLER_ANIMATION_DURATION = 400;
    /**
     * Shared by every instance and rewritten by checkIsLoggedIn on construction and on each login
     * event; nothing in this class clears it on logout.
     */
    public static boolean userLogged = false;
    // rows per page
    private static final int RECYCLER_PAGE_SIZE = 50;
    /**
     * Its sql child is rewritten in place by onInjectionDone before the converter is built from
     * it.
     */
    private XMLNode node;
    /**
     * Set by finalizePageUpdate whenever a loaded page holds other than RECYCLER_PAGE_SIZE rows;
     * while true, scrolling down starts no append.
     */
    private boolean allRowsLoaded = false;
    /**
     * Maps page index to a stale flag; keys are written as pages load, and a true flag makes the
     * scroll listener reload that page when it is the visible one.
     */
    private final SparseBooleanArray pageNeedsUpdate = new SparseBooleanArray();
    private RecyclerViewAdapterInterface adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView noDataIndicator;


    private FilterProvider filterProvider;
    private ViewGroup viewGroup;
    /**
     * Index of the next page to append; it starts at 1 because page 0 is loaded synchronously, and
     * resetAdapter puts it back to 1.
     */
    private int currentScrollingPage = 1;
    /**
     * The single page task in flight, or null; while it is non-null, onScrolled starts nothing
     * new.
     */
    private AsyncTask<Void, ArrayList, Void> refreshTask;
    private RecyclerViewConverterUtils converter;

    @InjectIntentExtraString("targetParameterName")
    private String targetParameterName;
    @InjectIntentExtraString("targetParameterValue")
    private String targetParameterValue;

    public RecyclerViewBuilder(Context context, XMLNode node) {
        super(context);

        this.node = node;
        initLayout();
        checkIsLoggedIn();


        // Filters are loaded before filterInitLayout so it can decide whether the filter button is
        // shown.
        filterProvider = new FilterProvider();
        filterProvider.filterLoad(context, node);
        filterInitLayout();


    }

    @Override
    public void onInjectionDone() {


        if (!TextUtils.isEmpty(targetParameterName)) {
            // Substitute the target parameter into the sql query as a quoted literal
            XMLNode sqlNode = this.node.getUniqueChildNodesByTag("sql");
            String sql = sqlNode.getContent();
            // Embedded double quotes are doubled and the whole value wrapped in double quotes, so
            // ab"c becomes "ab""c"; a null value becomes the text null inside quotes.
            String quotedValue = "\"" + String.valueOf(targetParameterValue).replace("\"", "\"\"") + "\"";
            // quoteReplacement keeps any $ or backslash in the value from being read as a group
            // reference by replaceAll; every occurrence of the colon-prefixed name is replaced.
            sql = sql.replaceAll(":" + targetParameterName, Matcher.quoteReplacement(quotedValue));

            sqlNode.setContent(sql);
        }

        // The converter is built after the substitution so it reads the final query; initAdapter
        // then loads page 0.
        this.converter = new RecyclerViewConverterUtils(getContext(), node);
        initAdapter(node);
    }

    private void initLayout() {

        LayoutInflater systemService = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        systemService.inflate(R.layout.recyclerview_fragment_layout, this);

        // Zero height with weight 1 makes the view take the space left over in a vertical
        // LinearLayout parent.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        noDataIndicator = findViewById(R.id.recyclerview_no_data);
        noDataIndicator.setText(ResourceUtils.INSTANCE.getLocalizedString("no_item_found"));

    }

    private void filterInitLayout() {
        FloatingActionButton filterFab = findViewById(R.id.recyclerview_search_filter);
        EditionPackageResources resourceProvider = EditionPackageResources.Companion.getInstance();
        filterFab.setColorNormal(resourceProvider.getTone6());
        filterFab.setColorPressed(resourceProvider.getTone5());
        filterFab.setColorRipple(resourceProvider.getTone4());

        // With no filters the button is hidden, and initAdapter likewise skips the bottom offset
        // that keeps the last row clear of it.
        if(filterProvider.isEmpty()){
            filterFab.setVisibility(GONE);
        }else{
            // A new dialog and FilterListAdapter are built on each click, after the categories are
            // reloaded, so each opening starts from the provider's state at that moment.
            filterFab.setOnClickListener((View v) -> {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams")
                View filtersListView = inflater.inflate(R.layout.filter_container_list,null);

                filterProvider.filterLoadCategories(getContext());

                ExpandableListView filterExpandableListView = filtersListView.findViewById(R.id.filterExpandableListView);
                FilterListAdapter expandableListAdapter = new FilterListAdapter(getContext(), filterProvider);
                filterExpandableListView.setAdapter(expandableListAdapter);

                AlertDialog alertDialog = new AlertDialog.Builder(ProgressDialogUtil.getDefaultDeviceTheme(getContext()))
                        .setCancelable(true)
                        .setIcon(R.drawable.ic_filter_black_on)
                        .setTitle(ResourceUtils.INSTANCE.getLocalizedString("search_filter"))
                        .setView(filtersListView)
                        .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("search_apply"), (dialogInterface, which) -> RecyclerViewBuilder.this.filterApply(expandableListAdapter))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setNeutralButton(ResourceUtils.INSTANCE.getLocalizedString("search_clear"), null).create();

                // the clear button keeps the dialog open
                alertDialog.setOnShowListener(dialogInterface -> {
                    Button clearButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    // The listener can only be replaced once the dialog is shown and the button
                    // exists; the null listener given to the builder would otherwise let the
                    // button close the dialog.
                    clearButton.setOnClickListener(view -> RecyclerViewBuilder.this.filterClear(expandableListAdapter));

                });

                alertDialog.show();
            });
        }

    }

    private void filterClear(FilterListAdapter expandableListAdapter) {
        expandableListAdapter.clear();
    }

    private void filterApply(FilterListAdapter expandableListAdapter) {

        StatisticSender.sendFromCurrentPage(getContext(), EventStatType.APPLY_LIST_FILTERS);

        // The filter is read from the dialog's adapter only on apply; resetAdapter then reloads
        // from page 0 with it.
        filterProvider.updateListFilter(expandableListAdapter.getListFilter());

        resetAdapter();
    }

    private void resetAdapter() {
        // The running task is cancelled and cleared before the rows are dropped; page 0 is then
        // reloaded on the calling thread, so the next append asks for page 1.
        stopRefreshTask();
        adapter.clearRows();
        currentScrollingPage = 1;
        loadPageWithoutDelay(0);
    }

    private void initAdapter(XMLNode node) {

        // getRecyclerViewAdapter also assigns the field itself; the assignment here stores the
        // same object.
        adapter = getRecyclerViewAdapter(node);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_list);
        recyclerView.setAdapter((RecyclerView.Adapter)adapter);
        recyclerView.setLayoutManager((RecyclerView.LayoutManager) layoutManager);
        recyclerView.setBackgroundResource(R.color.grey_ton2);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // skip while a page task is running
                if (refreshTask != null) return;

                int visibleChildCount = layoutManager.getChildCount();
                int itemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                int currentPageNumber = getVisiblePageIndex();

                if (dy > 0) {
                    // load the next page once the last page comes into reach
                    if (!allRowsLoaded && visibleChildCount + firstVisibleItem >= itemCount - RECYCLER_PAGE_SIZE) {
                        // Post-increment hands the task the current page and advances the counter
                        // at once, before the task has loaded anything.
                        refreshTask = new AppendPageTask(currentScrollingPage++).execute();
                    } else if (pageNeedsUpdate.get(currentPageNumber)) {
                        refreshTask = new UpdatePageTask(currentPageNumber).execute();
                    }
                } else {
                    // Scrolling up or sideways never appends; it only reloads the visible page if
                    // a sync marked it stale.
                    if (pageNeedsUpdate.get(currentPageNumber)) {
                        refreshTask = new UpdatePageTask(currentPageNumber).execute();
                    }

                }

            }

        });
        // Only when the filter button is shown: the last row gets extra bottom space equal to the
        // button's margin so the button does not cover it.
        if(!filterProvider.isEmpty()){
            Resources resources = getResources();
            final float bottomOffsetPixels = resources.getDimension(R.dimen.fab_bottom_margin);
            BottomOffsetDecoration bottomOffsetDecoration = new BottomOffsetDecoration((int) bottomOffsetPixels);
            recyclerView.addItemDecoration(bottomOffsetDecoration);
        }
        // First load runs on the calling thread; currentScrollingPage already points at page 1 for
        // the first append.
        loadPageWithoutDelay(0);
    }

    private RecyclerViewAdapterInterface getRecyclerViewAdapter(final XMLNode node) {

        // Picks the adapter class from the node's dataType attribute; any value not matched by a
        // case falls to DefaultViewAdapter.
        DataTypeEnum dataType = DataTypeEnum.fromString(node.getAttribute("dataType"));
        switch (dataType) {
            case ARTICLE:
                adapter = new ArticleViewAdapter(getContext(), node);
                break;
            case EXHIBITOR:
                adapter = new ExhibitorViewAdapter(getContext(), node);
                break;
            case NOTE:
                adapter = new NoteViewAdapter(getContext(), node);
                break;
            case PRODUCT:
                adapter = new ProductViewAdapter(getContext(), node);
                break;
            case SESSION:
                adapter = new SessionViewAdapter(getContext(), node);
                break;
            case SPEAKER:
                adapter = new SpeakerViewAdapter(getContext(), node);
                break;
            case EXHIBITOR_DEAL:
                adapter = new DealViewAdapter(getContext(), node);
                break;
            case SCAN_HISTORY:
                adapter = new ScanHistoryViewAdapter(getContext(), node);
                break;
            case SCAN_PRODUCT:
                adapter = new ScanProductViewAdapter(getContext(), node);
                break;
            case SCAN_EXHIBITOR:
                adapter = new ScanExhibitorViewAdapter(getContext(), node);
                break;
            case SCAN_PARTICIPANT:
                adapter = new ScanParticipantViewAdapter(getContext(), node);
                break;
            case EXHIBITOR_SHORTLIST:
                adapter = new ExhibitorMapViewAdapter(getContext(), node);
                break;
            default:
                adapter = new DefaultViewAdapter(getContext(), node);
                break;
        }
        return adapter;
    }

    private void checkIsLoggedIn(){
        userLogged = LoginService.isUserLogged(getContext());
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        // Every registered instance receives this bus event, so resumes of other view groups are
        // ignored, as are adapters that do not ask for a refresh.
        if (event.getViewGroup() != this.viewGroup || !adapter.requiresUpdateClickedEntityOnResume()) return;
        String clickedEntityId = adapter.getClickedEntityId();
        int index = adapter.findItemIndexById(clickedEntityId);
        // Only the row at the clicked entity's former index is reloaded, with the current filters.
        // If the row there still has the same id it is updated in place; otherwise the row for
        // that id is removed and the empty-state view is rechecked.
        AbstractEntity modifiedEntity = converter.loadOneRow(adapter.getEntityClass(), adapter.isNearMeLayout(), index, filterProvider.getFilters());
        if  (modifiedEntity != null && modifiedEntity.getId().equals(clickedEntityId)) {
            adapter.updateEditedEntity(modifiedEntity);
        } else {
            adapter.deleteRow(clickedEntityId);
            resolveListViewVisibility();
        }
    }

    @Subscribe
    public void OnLogoutEvent(OnLogoutEvent event) {
        // Not limited to this view group: every registered list reloads from page 0 on logout.
        resetAdapter();
    }

    @Subscribe
    public void onLoginEvent(OnLoginEvent event) {
        // Only the static flag is refreshed; the rows are left as they are.
        checkIsLoggedIn();
    }

    @Subscribe
    public void OnUserDataTableUpdatedEvent(OnUserDataSyncFinishedEvent event) {
        // Failed syncs and logged-out users leave the list unchanged.
        if (!event.isSuccess())
            return;
        if (!LoginService.isUserLogged(getContext()))
            return;

        // Marks indices 0 to size()-1 as stale; because pages are recorded from 0 upward as they
        // load, these are the pages seen so far.
        for (int i = 0; i < pageNeedsUpdate.size(); i++) {
            pageNeedsUpdate.put(i, true);
        }
        refreshAdapter();
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        if (event.getViewGroup() != this.viewGroup) return;
        // Pairs with register: the task is cancelled and the bus subscription dropped, so this
        // instance gets no further events.
        stopRefreshTask();
        BaseEventBus.unregister(this);
    }

    private void refreshAdapter() {
        // Only the visible page is reloaded synchronously. Other flagged pages are reloaded in
        // onScrolled as they come into view. A running append is left to finish, because its page
        // counter has already been advanced.
        if (!(refreshTask instanceof AppendPageTask)) {
            stopRefreshTask();
        }
        loadPageWithoutDelay(getVisiblePageIndex());
    }

    private int getVisiblePageIndex() {
        // Example: first visible position 123 gives page 123 / 50 = 2. With nothing visible the
        // position is -1, and integer division gives page 0.
        return layoutManager.findFirstVisibleItemPosition() / RECYCLER_PAGE_SIZE;
    }

    @Override
    public void addTo(IViewGroup container) {
        // The builder adds itself as a single view; child views passed to add are ignored, so its
        // content is fixed by initLayout.
        container.add(this);
    }

    @Override
    public void add(View controlView) {
        // Does nothing
    }

    @Override
    public void register(ViewGroup viewGroup) {
        // The stored group is what onLocalResumeEvent and onLocalDestroyEvent compare incoming
        // events against.
        BaseEventBus.register(this);
        this.viewGroup = viewGroup;
    }

    @Override
    public void apply(IViewBehavior behavior, XMLNode node) {

    }

    @Override
    public void onCompositionComplete() {

    }



    private void stopRefreshTask() {
        if (refreshTask != null) {
            // cancel(true) may interrupt the worker thread; the field is cleared here too, so the
            // scroll listener can start a task right away instead of waiting for onCancelled.
            refreshTask.cancel(true);
            refreshTask = null;
        }
    }

    public void loadPageWithoutDelay(int pageIndex) {
        // Runs the query on the calling thread, unlike the page tasks, and replaces that page's
        // slice of rows.
        ArrayList entities = loadData(pageIndex);
        updateAdapter(entities, pageIndex);
        resolveListViewVisibility();
    }

    ArrayList loadData(int pageIndex) {
        // Called both on the UI thread and from PageTask.doInBackground on a worker thread.
        return converter.loadDataRows(adapter.getEntityClass(), adapter.isNearMeLayout(), pageIndex, filterProvider.getFilters());
    }

    private int getEndIndex(int pageIndex) {
        // Clamped to the row count: page 2 with 120 rows gives the range 100 to 120, and page 0 on
        // an empty list gives 0 to 0.
        return Math.min(getStartIndex(pageIndex) + RECYCLER_PAGE_SIZE, adapter.getItemCount());
    }

    private void appendToAdapter(ArrayList<AbstractEntity> entities, int pageIndex) {
        adapter.appendRows(entities);
        finalizePageUpdate(entities.size(), pageIndex);
    }

    private void updateAdapter(ArrayList<AbstractEntity> entities, int pageIndex) {
        adapter.replaceRows(entities, getStartIndex(pageIndex), getEndIndex(pageIndex));
        finalizePageUpdate(entities.size(), pageIndex);
    }

    private void finalizePageUpdate(int rowsLoaded, int pageIndex) {
        // Any page, appended or reloaded, decides this: exactly 50 rows keeps paging open, 37
        // marks the end. Reloading a full earlier page therefore sets it back to false.
        allRowsLoaded = rowsLoaded != RECYCLER_PAGE_SIZE;
        // Clears the stale flag, creating the key if the page was not yet recorded.
        pageNeedsUpdate.put(pageIndex, false);
    }

    private void resolveListViewVisibility() {
        boolean showNoDataIndicator = adapter.getItemCount() == 0;
        noDataIndicator.setVisibility(showNoDataIndicator ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(showNoDataIndicator ? View.GONE : View.VISIBLE);
    }

    private int getStartIndex(int pageIndex) {
        return pageIndex * RECYCLER_PAGE_SIZE;
    }

    /**
     * Reloads a page that is already shown and replaces its rows.
     */
    private class UpdatePageTask extends PageTask {
        UpdatePageTask(int pageIndex) {
            super(pageIndex);
        }

        @Override
        protected final void onProgressUpdate(ArrayList... entityList) {
            // only update the page if the adapter still holds rows of it
            int lastRecyclerValue = getStartIndex(pageIndex);

            // Example: page 2 starts at 100, so it is replaced only while the adapter holds more
            // than 100 rows; after a reset back to page 0 the result is dropped.
            if (adapter.getItemCount() > lastRecyclerValue)
                updateAdapter(entityList[0], pageIndex);
        }
    }

    /**
     * Adds the loaded rows after the existing ones, with no index check.
     */
    private class AppendPageTask extends PageTask {
        AppendPageTask(int pageIndex) {
            super(pageIndex);
        }

        @Override
        protected final void onProgressUpdate(ArrayList... entityList) {
            appendToAdapter(entityList[0], pageIndex);
        }
    }

    /**
     * Runs loadData off the UI thread and hands the rows back through publishProgress, so the
     * subclass applies them on the UI thread; onPostExecute then clears refreshTask and lets the
     * scroll listener start the next task.
     */
    private abstract class PageTask extends AsyncTask<Void, ArrayList, Void> {
        int pageIndex;

        PageTask(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        protected void onCancelled() {
            // Clears the shared slot so scrolling can start new loads after a cancel.
            refreshTask = null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<AbstractEntity> list = loadData(pageIndex);
            publishProgress(new ArrayList[]{list});
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            resolveListViewVisibility();
            refreshTask = null;
        }
    }



    /**
     * Adds bottom space under the last item only, so the floating filter button does not cover it.
     */
    static class BottomOffsetDecoration extends RecyclerView.ItemDecoration {

        private int mBottomOffset;

        public BottomOffsetDecoration(int bottomOffset) {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int dataSize = state.getItemCount();
            int position = parent.getChildAdapterPosition(view);

            // Example: with 120 items only position 119 gets the offset; a view with no adapter
            // position reports -1 and gets none.
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }


}

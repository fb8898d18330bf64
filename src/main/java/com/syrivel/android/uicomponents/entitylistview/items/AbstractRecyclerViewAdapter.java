/*
 * Base RecyclerView adapter that keeps an in-memory list of entity rows, binds each row into a
 * shared view holder, and turns row taps and shortlist taps into broadcast intents. The
 * constructor reads dataType, targetRef, targetParameterName and subLayoutRef from an XML node.
 * The row mutators change dataRows and then send the matching RecyclerView notification.
 * onBindViewHolder resets recycled state, attaches click listeners keyed by entity id and calls
 * the holder's populate, which subclasses extend and follow with applyColorStyle. A tapped entity
 * id stays in clickedEntityId until an update or delete clears it.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;

abstract public class AbstractRecyclerViewAdapter extends RecyclerView.Adapter<AbstractRecyclerViewAdapter.AbstractViewHolder>
        implements RecyclerViewAdapterInterface{

    /**
     * Intent extra key under which buildGoToEntity stores the data type.
     */
    private static final String DATA_TYPE_KEY = "DATA_TYPE_KEY";

    /**
     * Sentinel returned by findItemIndexById when no row matches; setShortlisted compares against
     * the same value written as -1.
     */
    static final int INVALID_ROW_INDEX = -1;

    /**
     * Holder shared by all subclasses; its views are looked up once per inflated layout and reused
     * across recycled bindings, so each bind must reset what an earlier bind changed.
     */
    protected class AbstractViewHolder extends RecyclerView.ViewHolder {
        private final int SHORTLISTED = R.drawable.ic_favorite_on;
        private final int NOT_SHORTLISTED = R.drawable.ic_favorite_off;
        protected final int ADD_TO_AGENDA_ON = R.drawable.ic_add_to_agenda_on;
        protected final int ADD_TO_AGENDA_OFF = R.drawable.ic_add_to_agenda_off;

        public TextView name;
        public View backgroundView;

        private View startBarView;
        public ImageView shortlistedView;
        private ImageView nearMeView;
        /**
         * One slot per flag resource id; slots whose view is absent from the layout stay null and
         * are skipped.
         */
        private final ImageView[] flagViews = new ImageView[AbstractEntity.FLAG_RES_IDS.length];
        /**
         * One pressed-state drawable per holder, built from tone 3 and shared by every selector
         * this holder creates.
         */
        private final ColorDrawable colorPressedState = new ColorDrawable(EditionPackageResources.Companion.getInstance().getTone3());

        public AbstractViewHolder(View v) {
            super(v);

            // Subclass constructors may replace name afterwards, as DefaultViewAdapter does with
            // its own title view.
            name = (TextView) v.findViewById(R.id.db_name);
            backgroundView = v.findViewById(R.id.datalist_item_frame);
            startBarView = v.findViewById(R.id.start_bar_view);
            // shortlistedView and nearMeView may be null when the layout lacks them, so callers
            // check before use.
            shortlistedView = v.findViewById(R.id.shortlist_iconContainer);
            nearMeView = v.findViewById(R.id.near_me_icon);
            initFlagViews(v);
        }

        /**
         * Hides every flag view found, so a fresh holder shows no flags until setFlagVisibility
         * runs.
         */
        private void initFlagViews(View v) {
            for (int i = 0; i < AbstractEntity.FLAG_RES_IDS.length; i++) {
                flagViews[i] = v.findViewById(AbstractEntity.FLAG_RES_IDS[i]);
                if (flagViews[i] != null) {
                    flagViews[i].setVisibility(View.GONE);
                }
            }
        }

        /**
         * The counter is a byte so that contains autoboxes it to Byte and matches the list's Byte
         * elements; an int counter would box to Integer and never match. Example: flags [0, 2]
         * with three slots show slots 0 and 2 and hide slot 1.
         */
        private void setFlagVisibility(ArrayList<Byte> flagsNumbers) {
            for (byte i = 0; i < flagViews.length; i++) {
                if (flagViews[i] != null) {
                    flagViews[i].setVisibility(
                            flagsNumbers.contains(i) ? View.VISIBLE : View.GONE
                    );
                }
            }
        }

        /**
         * Fills the shared parts of a row; subclasses call it first and then add their own fields
         * and colors.
         */
        protected void populate(AbstractEntity entity) {

            name.setText(entity.getName());

            if (shortlistedView != null && entity.isShortlistable()) {

                // The filled icon needs both the entity's flag and a logged-in user, so logged-out
                // users always see the empty icon.
                if (entity.getShortlisted() && RecyclerViewBuilder.userLogged) {
                    shortlistedView.setImageResource(SHORTLISTED);
                } else {
                    shortlistedView.setImageResource(NOT_SHORTLISTED);
                }
            }

            // Only near-me layouts show the target icon; onBindViewHolder hides it beforehand so
            // recycled holders don't keep it.
            if (isNearMeLayout) {
                int iconIndex = entity.getIconIndex();
                boolean hasBackgroundColor = !TextUtils.isEmpty(entity.getBackgroundColor());
                // An index outside 0 to REGULAR_TARGETS.length-1 falls back to the last entry;
                // with five targets, index 7 or -1 resolves to index 4. Featured icons are chosen
                // when the entity has a background color.
                final int iconResId = iconIndex > -1 && iconIndex < AbstractEntity.REGULAR_TARGETS.length
                        ? resolveTargetDrawableResId(hasBackgroundColor, iconIndex)
                        : resolveTargetDrawableResId(hasBackgroundColor, AbstractEntity.REGULAR_TARGETS.length-1);
                nearMeView.setImageResource(iconResId);
                nearMeView.setVisibility(View.VISIBLE);
            }

            // INVISIBLE keeps the bar's space, so text stays aligned between rows with and without
            // a start bar.
            startBarView.setVisibility(TextUtils.isEmpty(entity.getStartBarColor())
                    ? View.INVISIBLE
                    : View.VISIBLE);

            setFlagVisibility(entity.getFlagsNumbers());
        }

        /**
         * Both arrays are read with the same index; the bound check in populate uses only
         * REGULAR_TARGETS' length.
         */
        private int resolveTargetDrawableResId(boolean hasBackgroundColor, int iconIndex) {
            return hasBackgroundColor
                        ? AbstractEntity.FEATURED_TARGETS[iconIndex]
                        : AbstractEntity.REGULAR_TARGETS[iconIndex];
        }

        /**
         * Not called from populate; subclasses call it after populate.
         */
        protected void applyColorStyle(final AbstractEntity entity) {
            // Background color
            final boolean hasBackgroundColor = !TextUtils.isEmpty(entity.getBackgroundColor());
            if(hasBackgroundColor) {
                backgroundView.setBackground(getSelectorDrawable(ColorParser.parseColor(entity.getBackgroundColor())));

            } else {
                backgroundView.setBackground(getSelectorDrawable(ContextCompat.getColor(context, R.color.white)));
            }

            // StartBar color
            final boolean hasStartBarColor = !TextUtils.isEmpty(entity.getStartBarColor());
            if(hasStartBarColor) {
                startBarView.setBackgroundColor(ColorParser.parseColor(entity.getStartBarColor()));
            } else if(hasBackgroundColor){
                startBarView.setBackgroundColor(ColorParser.parseColor(entity.getBackgroundColor()));
            }

            // Text color
            final boolean hasTitleTextColor = !TextUtils.isEmpty(entity.getTitleTextColor());
            // Without a title color the text keeps its current color, including one set by an
            // earlier binding of this holder.
            if(hasTitleTextColor) {
                int textColor = ColorParser.parseColor(entity.getTitleTextColor());
                name.setTextColor(textColor);
            }
        }

        private StateListDrawable getSelectorDrawable(int backgroundColor) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            // 400 ms fade when leaving a state, such as when a press is released.
            stateListDrawable.setExitFadeDuration(400);
            // Pressed state
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                    colorPressedState);
            // Default state
            stateListDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(backgroundColor));

            return stateListDrawable;
        }
    }

    public final Context context;
    /**
     * List order equals adapter positions; each mutation below is paired with a notify call.
     */
    ArrayList<AbstractEntity> dataRows = new ArrayList<>();
    private String targetParameterToSend;
    private final String dataType;
    private final String targetRef;
    private boolean isNearMeLayout = false;

    /**
     * Id of the last tapped row, empty when none; drives requiresUpdateClickedEntityOnResume.
     */
    private String clickedEntityId = Constants.EMPTY_STRING;


    /**
     * With a null or empty subLayoutReference isNearMeLayout stays false; otherwise it is true
     * only when the node's subLayoutRef equals it exactly.
     */
    public AbstractRecyclerViewAdapter(Context c, XMLNode node, String subLayoutReference) {
        super();

        context = c;
        dataType = node.getAttribute("dataType");
        targetRef = node.getAttribute("targetRef");

        targetParameterToSend = node.getAttribute("targetParameterName");
        // A missing attribute becomes the empty string, so later equals calls and intent extras
        // don't see null.
        if (targetParameterToSend == null) {
            targetParameterToSend = Constants.EMPTY_STRING;
        }

        if (!TextUtils.isEmpty(subLayoutReference)) {
            this.isNearMeLayout = node.getAttribute("subLayoutRef").equals(subLayoutReference);
        }
    }

    @Override
    public void appendRows(ArrayList<AbstractEntity> items) {
        // The old size, taken before addAll, is the first inserted position; with 10 rows and 5
        // new items the notified range starts at 10 with count 5.
        int existingIndex = dataRows.size();
        dataRows.addAll(items);
        notifyItemRangeInserted(existingIndex, items.size());
    }

    @Override
    public void replaceRows(ArrayList<AbstractEntity> newRows, int removeFrom, int removeTo) {
        // Removes removeFrom inclusive to removeTo exclusive, then inserts at removeFrom; with 2
        // and 5 and four new rows, rows 2-4 are replaced by new rows at 2-5. Out-of-range bounds
        // make subList throw IndexOutOfBoundsException. The whole list is refreshed because the
        // sizes may differ.
        dataRows.subList(removeFrom, removeTo).clear();
        dataRows.addAll(removeFrom, newRows);
        notifyDataSetChanged();
    }

    @Override
    public void updateEditedEntity(AbstractEntity entity) {
        // A null or unknown entity leaves the rows unchanged, but the clicked id is cleared either
        // way.
        if (entity != null) {
            int itemEditedId = findItemIndexById(entity.getId());
            if (itemEditedId != INVALID_ROW_INDEX) {
                dataRows.set(itemEditedId, entity);
                notifyItemChanged(itemEditedId);
            }
        }

        clearClickedEntityToUpdateOnResume();
    }

    @Override
    public void deleteRow(String entityId) {
        // An unknown id leaves the list unchanged; the clicked id is still cleared.
        int itemDeletedId = findItemIndexById(entityId);
        if (itemDeletedId != INVALID_ROW_INDEX) {
            dataRows.remove(itemDeletedId);
            notifyItemRemoved(itemDeletedId);
        }

        clearClickedEntityToUpdateOnResume();
    }

    @Override
    public void clearRows() {
        // The size must be read before clear, or the removal range would be empty.
        int size = dataRows.size();
        dataRows.clear();
        notifyItemRangeRemoved(0, size);
    }

    protected View inflateItemLayout(int layoutId) {
        // Inflated without a parent, so the root's layout params are replaced below: full width,
        // content height and a 2-pixel margin on each side.
        View v = LayoutInflater.from(context).inflate(layoutId, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        lp.setMargins(2, 2, 2, 2);
        v.setLayoutParams(lp);

        return v;
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        // Reset first because holders are recycled; populate shows it again only for near-me
        // layouts.
        if (holder.nearMeView != null) {
            holder.nearMeView.setVisibility(View.GONE);
        }

        AbstractEntity item = dataRows.get(position);
        // Listeners capture the id rather than the position and look the row up again when tapped,
        // so they still work after rows move.
        setClickListener(holder, item.getId());

        if (item.isShortlistable() && holder.shortlistedView != null) {
            setShortlistClickListener(holder, item.getId());
        } else if (holder.shortlistedView != null) {
            holder.shortlistedView.setOnClickListener(null);
            holder.shortlistedView.setImageDrawable(null);
        }

        // populate runs last, so subclasses may override the shortlist image set in it or here.
        holder.populate(item);
    }

    @Override
    public int getItemCount() {
        return dataRows.size();
    }

    protected void setClickListener(final AbstractViewHolder holder, final String entityId) {
        holder.itemView.setOnClickListener(v -> {
            // The row may have been removed since binding; then the tap does nothing.
            AbstractEntity entity = findEntityById(entityId);

            if (entity != null) {
                // Recorded before navigating so the screen can refresh this entity on resume.
                setClickedEntityToUpdateOnResume(entityId);

                Intent intent = buildGoToEntity(context, entity, targetRef, targetParameterToSend, dataType);

                // The value passed to onClickCustom is read back from the intent, so it is
                // entity.id_2, not getId.
                String targetValue = intent.getStringExtra("targetParameterValue");
                onClickCustom(targetRef, targetParameterToSend, targetValue, dataType);

                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Adds the parameter name, the entity's id_2 as its value and the data type under
     * DATA_TYPE_KEY to the navigation intent. It is static, so the same intent can be built
     * without an adapter.
     */
    public static Intent buildGoToEntity(Context context, AbstractEntity entity, String targetRef, String targetParameterToSend, String dataType) {
        Intent intent = NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(context, targetRef);
        intent.putExtra("targetParameterName", targetParameterToSend);
        intent.putExtra("targetParameterValue", entity.id_2);
        intent.putExtra(DATA_TYPE_KEY, dataType);

        return intent;
    }

    /**
     * Returns null when the id is empty or absent from the list.
     */
    AbstractEntity findEntityById(String entityId) {
        AbstractEntity result = null;
        int position = findItemIndexById(entityId);
        if (position != INVALID_ROW_INDEX) {
            result = dataRows.get(position);
        }

        return result;
    }

    @Override
    public int findItemIndexById(String entityId) {
        // A null or empty id returns -1 without scanning; otherwise a linear scan returns the
        // first row with an equal id.
        if (!TextUtils.isEmpty(entityId)) {
            for (int i = 0; i < dataRows.size(); i++) {
                if (dataRows.get(i).getId().equals(entityId)) {
                    return i;
                }
            }
        }

        return INVALID_ROW_INDEX;
    }

    @Override
    public ArrayList<AbstractEntity> getDataRows() {
        // Returns the live list, not a copy; changes made through it send no notifications.
        return dataRows;
    }

    @Override
    public String getClickedEntityId() {
        return clickedEntityId;
    }

    @Override
    public boolean requiresUpdateClickedEntityOnResume() {
        // True from a row tap until updateEditedEntity or deleteRow clears the id.
        return !TextUtils.isEmpty(clickedEntityId);
    }

    void setClickedEntityToUpdateOnResume(String entityId) {
        clickedEntityId = entityId;
    }

    private void clearClickedEntityToUpdateOnResume() {
        clickedEntityId = Constants.EMPTY_STRING;
    }

    /**
     * Hook called on each row tap before the broadcast; does nothing by default.
     */
    protected void onClickCustom(String targetRef, String targetParameterToSend, String targetParameterValue, String dataType) {
    }

    private void setShortlistClickListener(final AbstractViewHolder holder,
                                           final String currentId) {

        // Each tap goes through LoginDSL.login, and the toggle only happens in its onSuccess
        // callback.
        holder.shortlistedView.setOnClickListener(v -> {
            // Looked up at tap time; if it is null, a successful login does nothing.
            final AbstractEntity entity = findEntityById(currentId);

            LoginDSL.login(context, new LoginListener() {
                @Override
                public void onSuccess() {
                    // Posted to the main looper before touching adapter state, since the callback
                    // thread isn't fixed here.
                    Handler handler = new Handler(context.getMainLooper());
                    handler.post(() -> {
                        if (entity != null) {
                            // Holds the new state, the opposite of the current one; a shortlisted
                            // entity gives false and the action "unshortlist" plus the entity's
                            // suffix.
                            boolean currentShortlistedValue = !entity.getShortlisted();
                            String unshortlisted = "";
                            if (!currentShortlistedValue) {
                                unshortlisted = "un";
                            }
                            String standardAction = unshortlisted + "shortlist"
                                    + entity.getSmartActionSuffix();

                            Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(standardAction, context);
                            context.sendBroadcast(smartActionIntent);

                            // The row is found again by id, because the list may have changed
                            // during login.
                            setShortlisted(currentId, currentShortlistedValue);
                        }
                    });
                }

                @Override
                public void onError() {
                    // nothing to do here
                }
            });
        });
    }

    /**
     * Sets the flag on the row that now holds the id and redraws it; nothing happens if that row
     * is gone.
     */
    private void setShortlisted(final String currentId, final boolean currentShortlistedValue) {
        int shortlistedId = findItemIndexById(currentId);
        if (shortlistedId != -1) {
            final AbstractEntity entity = dataRows.get(shortlistedId);
            entity.setShortlisted(currentShortlistedValue);
            notifyItemChanged(shortlistedId);
        }
    }

    @Override
    public boolean isNearMeLayout() {
        return isNearMeLayout;
    }
}

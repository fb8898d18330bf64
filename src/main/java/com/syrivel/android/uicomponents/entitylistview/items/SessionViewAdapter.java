/*
 * Shows session rows (date, time range, location, paid marker) in a recycler list, and can make
 * each row's shortlisted view toggle the session in the user's agenda. The action name is read
 * once from the params node at construction. Binding runs the superclass bind, then attaches the
 * click listener only when that action is "addToAgenda". A click requires login, then looks the
 * session up again by id. It either confirms removal from the agenda or opens a registration
 * dialog that leads to the agenda add screen. Row colours depend on whether the session has ended,
 * then on the base styling, then on per-entity colour overrides.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.view.datalist.DataListViewAttribute;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.GotoAgendaIntentConsumer;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;
import com.syrivel.infrastructure.android.view.utils.SessionRegistrationDialogActivity;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Date;

public class SessionViewAdapter extends AbstractRecyclerViewAdapter {

    /**
     * Passed to the superclass constructor as its third argument; the speaker adapter passes null
     * in that position.
     */
    private final static String SUGGESTED_SESSION_LAYOUT = "suggestedSessionLayout";
    /**
     * Tags the agenda add request so onResult can match the result to it.
     */
    private static final int ADD_APPOINTMENT_FINISHED_REQUEST_CODE = 1501;

    /**
     * Set once in the constructor and never null, because getActionName substitutes the default
     * for a null or empty attribute; isActionName relies on this when it calls equals on it.
     */
    private String actionName;

    public SessionViewAdapter(Context context, XMLNode paramsNode) {
        super(context, paramsNode, SUGGESTED_SESSION_LAYOUT);
        this.actionName = getActionName(paramsNode.getAttribute("actionName"));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int layoutViewType) {
        // The parent and view type are ignored, so every row inflates the same layout from
        // getLayoutId.
        View view = inflateItemLayout(getLayoutId());
        return new SessionViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AbstractRecyclerViewAdapter.AbstractViewHolder holder, int position) {
        // The superclass bind runs first, and the listener is attached afterwards, so a recycled
        // holder's listener is replaced with one carrying this position's session id.
        super.onBindViewHolder(holder, position);
        // The cast assumes every row in dataRows is a Session, matching the class returned by
        // getEntityClass.
        Session session = (Session) dataRows.get(position);
        if (isActionName("addToAgenda"))
            setAddToAgendaClickListener(holder, session.getId());
    }

    @Override
    public Class getEntityClass() {
        return Session.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_sessions;
    }

    /**
     * For example, null or "" yields the default action name, while "addToAgenda" is kept
     * unchanged.
     */
    private String getActionName(String actionName) {
        return TextUtils.isEmpty(actionName) ? DataListViewAttribute.ACTION_NAME_DEFAULT : actionName;
    }

    /**
     * Case-sensitive comparison against the configured action name.
     */
    private boolean isActionName(String actionName) {
        return this.actionName.equals(actionName);
    }

    /**
     * sets the onclick listener for the addtoagenda starImageButton.
     */
    private void setAddToAgendaClickListener(final AbstractViewHolder viewHolder, final String entityId) {
        // The listener captures only the entity id, so each click acts on whatever entity
        // findEntityById returns at click time.
        viewHolder.shortlistedView.setOnClickListener(v -> {
            // Nothing happens unless login succeeds; onError leaves the row unchanged.
            LoginDSL.login(context, new LoginListener() {
                @Override
                public void onSuccess() {
                        // Posting to the view queues the lookup and the dialogs on the view's UI
                        // thread after the login callback returns.
                        v.post(() -> {
                            // If no entity with this id is found any more, the click does nothing.
                            Session session = (Session) findEntityById(entityId);
                            if (session != null) {
                                // Acts as a toggle: a session already in the agenda gets a removal
                                // prompt; otherwise the registration dialog opens, and its
                                // callback starts the add.
                                if (session.existsInAgenda()) {
                                    showDeleteDialog(session);
                                } else {
                                    SessionRegistrationDialogActivity.show(v, context, TargetType.SESSION, session.getId(),
                                            registrationContext -> addToAgenda(v, session.getId())
                                    );
                                }
                            }
                    });
                }

                @Override
                public void onError() {

                }
            });
        });
    }

    /**
     * launch the agenda activity to add the event.
     */
    private void addToAgenda(final View v, final String entityId) {
        Intent intent = GotoAgendaIntentConsumer.buildAddEventIntent(context, entityId);
        // The view's context must be a FragmentActivity, or the cast throws ClassCastException.
        FragmentUtils.startActivityForResult((FragmentActivity) v.getContext(), intent, ADD_APPOINTMENT_FINISHED_REQUEST_CODE, new FragmentUtils.ActivityResultCallback() {
            @Override
            public void onInit() {
            }

            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // Only a RESULT_OK carrying this request code marks the entity for update on
                // resume; a cancelled add leaves the row as it was.
                if (requestCode == ADD_APPOINTMENT_FINISHED_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                   setClickedEntityToUpdateOnResume(entityId);
                }
            }
        });
    }


    /**
     * shows the delete events from agenda dialog.
     */
    private void showDeleteDialog(final Session entity) {
        // "Yes" deletes the session from the agenda; "No" only dismisses the dialog.
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setMessage(ResourceUtils.INSTANCE.getLocalizedString("remove_event_from_agenda"))
                .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("yes"), (dialog, which) -> {
                    deleteEventsFromAgenda(entity);
                })
                .setNegativeButton(ResourceUtils.INSTANCE.getLocalizedString("no"), (dialog, which) -> {
                }).create().show();
    }

    /**
     * Delete an event from the agenda.
     */
    private void deleteEventsFromAgenda(Session entity) {
        // Removes the stored user data by its key, refreshes reminders, and sends a statistic.
        // Then it clears the local flag and redraws all rows, so populate shows ADD_TO_AGENDA_OFF
        // for this session.
        UserDataProvider.delete(context, entity.getSherpaKey());
        AgendaService.updateAgendaReminders(context);
        sendStatDeleteSessionFromAgenda(entity.getId());
        entity.setInAgenda(false);
        notifyDataSetChanged();
    }

    private void sendStatDeleteSessionFromAgenda(String entityId) {
        StatisticSender.send(context, EventStatType.REMOVE_APPOINTMENT, "Agenda", DataTypeEnum.SESSION.toString(), entityId);
    }

    /************************************************************************/
    /*********************  INNER CLASS *************************************/
    /************************************************************************/

    private class ViewHolder extends AbstractViewHolder {

        private TextView startDate;
        private TextView eventTime;
        private TextView location;
        /**
         * Captured from the inflated layout so applyColorStyle can restore the original location
         * colours when a recycled row has no subtitle colour.
         */
        private ColorStateList locationColors;
        private ImageView paid;

        public ViewHolder(View view) {
            super(view);
            this.startDate = view.findViewById(R.id.db_startdate);
            this.eventTime = view.findViewById(R.id.db_eventtime);
            this.location = view.findViewById(R.id.db_location);
            this.locationColors = location.getTextColors();
            this.paid = view.findViewById(R.id.db_free);
        }

        @Override
        public void populate(AbstractEntity abstractEntity) {
            super.populate(abstractEntity);
            Session session = (Session) abstractEntity;
            // The date line uses the start date, and the time line joins the start and end times
            // with " - ".
            startDate.setText(DateUtils.INSTANCE.formatShortDayShortMonth(session.getStartDate()));
            String eventTimeText = DateUtils.INSTANCE.formatHourMinute(session.getStartDate()) + " - " + DateUtils.INSTANCE.formatHourMinute(session.getEndTime());
            eventTime.setText(eventTimeText);
            // A null or empty location hides the view instead of showing an empty line.
            if (StringUtils.isNotNullAndNotEmpty(session.getLocation())) {
                location.setText(session.getLocation());
                location.setVisibility(View.VISIBLE);
            } else {
                location.setVisibility(View.GONE);
            }
            // The paid marker is visible only for sessions that are not free.
            paid.setVisibility(session.isFree() ? View.GONE : View.VISIBLE);
            // The star icon changes only in addToAgenda mode and follows the session's agenda
            // flag.
            if (SessionViewAdapter.this.isActionName("addToAgenda"))
                shortlistedView.setImageResource(session.existsInAgenda() ? ADD_TO_AGENDA_ON : ADD_TO_AGENDA_OFF);
            // Runs last, so its colours override any set during populate.
            applyColorStyle(abstractEntity);
        }

        @Override
        protected void applyColorStyle(AbstractEntity abstractEntity) {
            Session session = (Session) abstractEntity;
            final EditionPackageResources instance = EditionPackageResources.Companion.getInstance();
            Date today = new Date();
            // A session whose end time is already past gets grey colours. Current and future
            // sessions get the cell background and title/subtitle styles, with tone 6 set after
            // setTextAppearance so it overrides the style's colour.
            if (today.after(session.getEndTime())) {
                backgroundView.setBackgroundResource(R.color.grey_ton1);
                name.setTextColor(ContextCompat.getColor(context, R.color.grey_ton8));
                startDate.setTextColor(ContextCompat.getColor(context, R.color.grey_ton6));
                eventTime.setTextColor(ContextCompat.getColor(context, R.color.grey_ton6));
            } else {
                backgroundView.setBackgroundResource(R.drawable.data_list_cell_background);
                name.setTextAppearance(context, R.style.SessionTitle);
                startDate.setTextAppearance(context, R.style.SessionSubtitle);
                startDate.setTextColor(instance.getTone6());
                eventTime.setTextAppearance(context, R.style.SessionSubtitle);
                eventTime.setTextColor(instance.getTone6());
            }
            // The base styling runs after the time-dependent colours. A per-session time colour
            // then overrides both the date and time lines, even on a greyed past session.
            super.applyColorStyle(abstractEntity);
            if (!TextUtils.isEmpty(session.getTimeTextColor())) {
                int timeTextColor = ColorParser.parseColor(session.getTimeTextColor());
                startDate.setTextColor(timeTextColor);
                eventTime.setTextColor(timeTextColor);
            }
            // The subtitle colour applies only to the location line.
            String subtileColorText = abstractEntity.getSubtitleTextColor();
            if (!TextUtils.isEmpty(subtileColorText)) {
                int subTitleColor = ColorParser.parseColor(subtileColorText);
                location.setTextColor(subTitleColor);
            } else {
                location.setTextColor(locationColors);
            }
        }
    }
}

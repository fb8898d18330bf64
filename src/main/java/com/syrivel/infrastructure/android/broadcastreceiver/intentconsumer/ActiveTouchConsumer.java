/*
 * Handles a fixed set of activ_touch broadcast actions: a login notice, logout with a return home,
 * the add-note screen, adding an entity to the shortlist, opening an agenda form, and showing a
 * booth on a map. doConsume dispatches on the action and turns any Throwable raised during
 * dispatch into a logged warning plus a go-to-home broadcast. Some branches start activities
 * directly, while others send broadcasts instead. Shortlist work runs on its own thread, outside
 * that error handling.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.service.ShortListService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import timber.log.Timber;

public class ActiveTouchConsumer extends AbstractIntentConsumer {
    /**
     * Values of the "activ_touch_appointment_type" extra that openAgendaForm compares against.
     */
    private static final String OPTION_OTHER="0";
    public static final String OPTION_EXHIBITOR="1";
    public static final String OPTION_EXHIBITOR_REQUEST="2";
    public static final String OPTION_SESSION="3";

    @Override
    protected boolean canConsumeAction(String action, Intent broadcastedIntent) {
        // This list must match the cases in doConsume: an action accepted here but missing from
        // the switch is claimed by this link and then does nothing.
        return "com.syrivel.android.intent.activ_touch_login".equals(action)
                || "com.syrivel.android.intent.activ_touch_logout".equals(action)
                || "com.syrivel.android.intent.activ_touch_add_note".equals(action)
                || "com.syrivel.android.intent.activ_touch_add_short_list".equals(action)
                || "com.syrivel.android.intent.activ_touch_add_agenda_appointment".equals(action)
                || "com.syrivel.android.intent.activ_touch_view_booth".equals(action);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        try {
            switch (broadcastedIntent.getAction()) {
                case "com.syrivel.android.intent.activ_touch_login":
                    // Login is not performed here; the user only sees a toast.
                    Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("login_accessible_just_from_login"), Toast.LENGTH_SHORT).show();
                    break;
                case "com.syrivel.android.intent.activ_touch_logout":
                    // Logout happens only if someone is logged in, but the home activity is
                    // started in either case.
                    LoginProvider loginProvider = LoginService.createProvider(context);
                    if (loginProvider.isLogged()) {
                        loginProvider.logout();
                    }
                    context.startActivity(NavigationIntentFactory.buildStartHomeActivityIntent(context));
                    break;
                case "com.syrivel.android.intent.activ_touch_add_note":
                    Intent addNoteIntent = NoteIntentFactory.buildAddNoteIntent(context, broadcastedIntent);
                    // Adds to the flags the factory already set. NEW_TASK is needed because the
                    // context may not be an Activity. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the
                    // note screen out of the back stack and the recents list.
                    addNoteIntent.setFlags(addNoteIntent.getFlags()
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(addNoteIntent);
                    break;
                case "com.syrivel.android.intent.activ_touch_add_short_list":
                    addToShortlist(context, broadcastedIntent);
                    break;
                case "com.syrivel.android.intent.activ_touch_add_agenda_appointment":
                    openAgendaForm(context, broadcastedIntent);
                    break;
                case "com.syrivel.android.intent.activ_touch_view_booth":
                    viewBooth(context, broadcastedIntent);
                    break;
            }
        }catch (Throwable t) {
            // Covers only work done on this thread; exceptions inside addToShortlist's background
            // thread do not reach this handler.
            Timber.w(t,"Unable to process action ");
            context.sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(context));
        }
    }

    /**
     * Builds an agenda form intent from the appointment type and broadcasts it rather than
     * starting it. Types "1" and "2" build the same exhibitor form with the request date. "3"
     * builds a session form without the date. "0" builds the other form with the date. Any other
     * value, including null, returns without sending anything.
     */
    private void openAgendaForm(Context context, Intent broadcastedIntent) {
        Intent addApointmentFormIntent;
        String appointmentType = broadcastedIntent.getStringExtra("activ_touch_appointment_type");
        if(OPTION_EXHIBITOR.equals(appointmentType)) {
            addApointmentFormIntent = AgendaIntentFactory.buildAddExhibitorToAgendaIntent(context, broadcastedIntent.getStringExtra("targetParameterValue"));
            addApointmentFormIntent.putExtra("activ_touch_request_info_date",broadcastedIntent.getStringExtra("activ_touch_request_info_date"));
        }
        else if(OPTION_SESSION.equals(appointmentType)) {
            addApointmentFormIntent = AgendaIntentFactory.buildAddSessionToAgendaIntent(context, broadcastedIntent.getStringExtra("targetParameterValue"));

        }
        else if(OPTION_EXHIBITOR_REQUEST.equals(appointmentType)) {
            addApointmentFormIntent = AgendaIntentFactory.buildAddExhibitorToAgendaIntent(context, broadcastedIntent.getStringExtra("targetParameterValue"));
            addApointmentFormIntent.putExtra("activ_touch_request_info_date",broadcastedIntent.getStringExtra("activ_touch_request_info_date"));
        }
        else if(OPTION_OTHER.equals(appointmentType)) {
            addApointmentFormIntent = AgendaIntentFactory.buildAddOtherToAgendaIntent(context);
            addApointmentFormIntent.putExtra("activ_touch_request_info_date",broadcastedIntent.getStringExtra("activ_touch_request_info_date"));
        }
        else return;
        // Added to every form that is sent; the value equals the key, so a non-empty check on the
        // receiving side detects it.
        addApointmentFormIntent.putExtra("activ_touch_request_go_home","activ_touch_request_go_home");
        context.sendBroadcast(addApointmentFormIntent);
    }

    /**
     * The work runs on a newly started thread, so doConsume returns before it finishes and the
     * thread's exceptions are not caught by doConsume's handler.
     */
    private void addToShortlist(final Context context, final Intent broadcastedIntent) {

        Runnable runnable = () -> {
            // When not logged in, opens the login-required page with a toast and adds nothing.
            if (!LoginService.isUserLogged(context)) {
                Intent intent = NavigationIntentFactory.buildGoToLoginPageIntent(context);
                goToPage(context, context.getString(R.string.login_required_page_id), intent, ResourceUtils.INSTANCE.getLocalizedString("login_required"));
                return;
            }

            String entityType = broadcastedIntent.getStringExtra("activ_touch_shortlist_entity_type");
            String addedBy = broadcastedIntent.getStringExtra("activ_touch_shortlist_added_by");
            String foreignID = broadcastedIntent.getStringExtra("activ_touch_shortlist_entity_id");

            TargetType targetType = TargetType.fromString(entityType);
            // A missing type or id, or a type mapping to NONE, does nothing and sends no
            // navigation. A non-numeric id is logged and likewise does nothing.
            if(entityType != null && foreignID != null && targetType != TargetType.NONE) {
                int entityId;
                try {
                    // Parsed once up front so that the later parseInt calls on the same string
                    // cannot fail.
                    entityId = Integer.parseInt(foreignID);
                } catch (NumberFormatException e) {
                    Timber.w(e, "Invalid shortlist entity id");
                    return;
                }
                // If the entity is already shortlisted, no statistic is sent and nothing is
                // inserted, but the home broadcast below is still sent.
                if(!ShortListService.isShortlisted(context,entityId,targetType)) {
                    StatisticSender.sendFromCurrentPage(context, EventStatType.ADD_TO_SHORTLIST,
                            entityType.toLowerCase(), foreignID);

                    // A non-null "added by" value other than "0" records the entry as "by qr
                    // scan", otherwise as "regular". For example, "12" gives "by qr scan", while
                    // null or "0" gives "regular".
                    UserDataProvider.insert(context, addedBy != null && !addedBy.equals("0") ?
                            new ShortList(Integer.parseInt(foreignID), targetType, "by qr scan") : new ShortList(Integer.parseInt(foreignID), targetType, "regular"));

                }
                context.sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(context));
            }
        };
        (new Thread(runnable)).start();
    }

    /**
     * Looks up the booth's hall name and foreign id by its raw id. It then either broadcasts
     * navigation to the root map page, or starts the hall map directly with the booth as the
     * target.
     */
    private void viewBooth(Context context, Intent broadcastIntent)
    {
        Intent intent;
        String boothId = broadcastIntent.getStringExtra("activ_touch_view_booth_id");
        StringBuilder pageId = new StringBuilder();
        // The page id is the root map id with the hall name appended when one is found; for
        // example, root R and hall H give RH, and an empty hall leaves R.
        pageId.append(context.getString(R.string.root_map_portrait_page_id));

        SQLiteQuery hallQry = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_exhibit_hall_name);
        hallQry.addRawParam(":id", boothId);
        String hall = hallQry.execForString();

        SQLiteQuery boothIDQuery = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_booth_foreignid_from_id);
        boothIDQuery.addRawParam(":id", boothId);
        String mBoothFID = boothIDQuery.execForString();
        if(StringUtils.isNotNullAndNotEmpty(hall)) {
            pageId.append(hall);
        }
        // No hall found: stay on the root map page instead of opening a hall map
        if(context.getString(R.string.root_map_portrait_page_id).equals(pageId.toString())) {

            intent = NavigationIntentFactory.buildGoToPageIntent(context, pageId.toString());
            context.sendBroadcast(intent);
        }
        else {
            // The hall map is started directly, with the booth's foreign id passed as the target
            // parameter.
            intent = MapIntentFactory.buildGoToMapIntent(context, hall);
            intent.putExtra("targetParameterValue", mBoothFID);
            context.startActivity(intent);
        }
    }

    /**
     * Starts PageFragmentActivity on the given page in a new task, with a toast message extra.
     * Extras from the passed intent are copied only when its STICKY boolean is true. In
     * addToShortlist the passed intent is the login-page intent built there, not the original
     * broadcast.
     */
    private void goToPage(Context context, String pageId, Intent broadcastedIntent, String toastMessage) {
        Intent intent = new Intent(context, PageFragmentActivity.class);
        intent.putExtra("PAGE_KEY", pageId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (broadcastedIntent.getBooleanExtra("com.syrivel.intent.STICKY", false)) {
            NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, intent);
        }
        intent.putExtra("com.syrivel.android.toast_page_activity", toastMessage);
        context.startActivity(intent);
    }



}

/*
 * Submits a survey form from a web template by issuing an HTTP request to a URL built from the
 * form, then reports the outcome with a toast and navigates away. execute decides the survey kind,
 * builds the URL, stores the context and starts SubmitSurveyFormTask. The task shows the shared
 * progress dialog, fetches the response off the main thread and hands the body to
 * onSurveySubmitted. Speaker or session surveys post without device id and locale and then close
 * the page; other surveys add both and go to the previous page or home. The dialog, context,
 * redirect flag and URL are fields set in execute and read later by the task callbacks, so execute
 * must run first.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Deprecated
public class SubmitSurveyFormAction implements JSAction {

    /**
     * Created in execute and shown by the task; dismissed once the response has been handled.
     */
    private ProgressDialog dialog;
    /**
     * Kept so the task callbacks, which run after execute returns, can show toasts and close the
     * page.
     */
    private Context context;
    /**
     * True for standard surveys; selects the navigation done after submission.
     */
    private boolean redirectHome;
    /**
     * Relative path appended to the edition's base URL; also used in the error log.
     */
    private String postURL;

    @Override
    public void execute(Context context, JSONObject form, JavascriptCallback jsCallback) throws JSONException {
        // The dialog must exist before the task starts, because onPreExecute sets its message and
        // shows it.
        dialog = ProgressDialogUtil.create(context, Constants.EMPTY_STRING, Constants.EMPTY_STRING);
        dialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        String udid = Installation.id(context);
        String locale = Installation.locale(context);
        if (isSpeakerOrSessionSurvey(form)) {
            this.redirectHome = false;
            postURL = buildSurveyURL(form);
        } else {
            this.redirectHome = true;
            postURL = buildSurveyURL(form, udid, locale);
        }

        this.context = context;

        // The full URL is the base_url string formatted with the current edition code, followed by
        // the survey path.
        new SubmitSurveyFormTask().execute(context.getString(R.string.base_url, ContainerCore.INSTANCE.getEditionCode()) + postURL);
    }

    /**
     * Scans the "form" array for an entry named "code" (any case) whose value contains "session"
     * or "speaker" in any case; for example {"name":"Code","value":"SessionRating"} matches.
     * Non-object entries and entries missing name or value are skipped.
     */
    private boolean isSpeakerOrSessionSurvey(JSONObject form) {
        try {
            JSONArray fields = form.getJSONArray("form");
            for (int i = 0; i < fields.length(); i++) {
                if (fields.get(i) instanceof JSONObject) {
                    JSONObject field = fields.getJSONObject(i);
                    if (field.has("name") && field.has("value")) {

                        if (field.getString("name").equalsIgnoreCase("code")
                                && (field.getString("value").toLowerCase().contains("session") ||
                                field.getString("value").toLowerCase().contains("speaker"))) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing "form" array, is logged and the form is treated as a
            // standard survey.
            Timber.i(e, "Unable to find a match for speaker or session survey. Therefore identified as standard survey");
        }
        return false;
    }

    /**
     * Standard survey: the query "udid=...&locale=..." is passed to SubmitForm when building the
     * path, which is then normalized as a survey URL.
     */
    private String buildSurveyURL(JSONObject jsonMap, String udid, String locale) throws JSONException {
        SubmitForm submitForm = new SubmitForm(jsonMap);
        String postUdidAndLocale = "udid=" + udid + "&locale=" + locale;
        String postURL = submitForm.getPostURL(postUdidAndLocale);
        return SubmitFormActionType.SURVEY.normalizeURL(postURL);
    }

    private String buildSurveyURL(JSONObject jsonMap) throws JSONException {
        SubmitForm submitForm = new SubmitForm(jsonMap);
        String postURL = submitForm.getPostURL();
        return SubmitFormActionType.SURVEY.normalizeURL(postURL);
    }

    /**
     * Runs on the main thread with the response body. An empty body, which the task returns on any
     * failure, makes the JSONObject constructor throw, so the sent-failed toast is shown. Both
     * success and DUPLICATED_UDID mark the survey as already filled; DUPLICATED shows the server's
     * own message; other error codes show no toast.
     */
    private void onSurveySubmitted(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
            boolean success = json.getBoolean("success");
            if (success) {
                EditionPreferences.INSTANCE.storeSurveyAlreadyFilled();
                Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("html_form_survey_message_successful"), Toast.LENGTH_SHORT).show();
            } else {
                JSONObject errors = json.getJSONObject("errors");
                String error = errors.getString("error");
                if ("DUPLICATED_UDID".equals(error)) {
                    EditionPreferences.INSTANCE.storeSurveyAlreadyFilled();
                    Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("html_form_survey_message_already_participated"), Toast.LENGTH_SHORT).show();
                } else if ("DUPLICATED".equals(error)) {
                    String message = json.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            Timber.e(e, "ERROR while sending form [%s]", postURL);
            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("html_form_sent_failed"), Toast.LENGTH_SHORT).show();
        }
        // Dismissed after every parsed or failed result, before navigating.
        dialog.dismiss();

        if (redirectHome) {
            goToPreviousPageIfExists(context);
        }
        else {
            closePage(context);
        }
    }

    /**
     * The context must be an Activity; the previous page id is popped before finish is posted to
     * the main looper.
     */
    private void closePage(final Context context) {
        final ATouchApplication application = (ATouchApplication) context.getApplicationContext();
        application.popPreviousPageId();
        Handler handler = new Handler(context.getMainLooper());
        handler.post(((Activity) context)::finish);
    }

    private void goToPreviousPageIfExists(Context context) {
        ATouchApplication app = (ATouchApplication) context.getApplicationContext();
        // Broadcasts the home intent when no previous page exists; otherwise the page is closed.
        if (app.previousPageDoesntExist()) {
            Intent intent = NavigationIntentFactory.buildGoToHomePageIntent(context);
            context.sendBroadcast(intent);
        } else {
            closePage(context);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, doInBackground on a worker thread.
     */
    private class SubmitSurveyFormTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(ResourceUtils.INSTANCE.getLocalizedString("webview_data_loading"));
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first argument, the full URL, is used.
            final String url = params[0];
            // Stays empty unless the response is successful; caught exceptions also leave it
            // empty.
            String responseBody = "";
            try {
                // try-with-resources closes the response whether or not the body was read.
                try (Response response = HttpUtil.getResponse(url)) {
                    if (response.isSuccessful()) {
                        responseBody = response.body().string();
                    }
                }
            } catch (Exception e) {
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            onSurveySubmitted(result);
        }
    }

}

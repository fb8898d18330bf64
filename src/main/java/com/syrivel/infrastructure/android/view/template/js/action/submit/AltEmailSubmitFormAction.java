/*
 * Submits an alternate-email form from the page. execute keeps the context, parses the form and
 * prepares three toasts. It then requires a logged-in user, a network and a non-empty altemail
 * value. When a token exists, it posts on an AsyncTask behind a progress dialog. The JSON reply
 * decides which toast is shown and whether a go-home broadcast is sent.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.Response;

import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import timber.log.Timber;

class AltEmailSubmitFormAction implements JSAction {


    /**
     * Name of the form attribute that holds the alternate address.
     */
    private static final String ALTEMAIL_PARAM = "altemail";

    /**
     * Keys read from the JSON reply, and the save status value that counts as stored.
     */
    private static final String AUTHENTICATED_STATUS  = "authenticated";
    private static final String SAVE_STATUS           = "savestatus";
    private static final String EMAIL_STORED          = "success";

    /**
     * Set by execute and later read by the task and the reply handler, so it must be set before
     * the task is created.
     */
    private Context context;

    /**
     * Built again on every execute, and shown by validation and by the reply handler.
     */
    private Toast authenticationRequired;
    private Toast errorMessage;
    private Toast successfulMessage;

    @Override
    public void execute(Context context, org.json.JSONObject postForm, JavascriptCallback callback) throws JSONException {
        this.context = context;
        SubmitForm submitForm = new SubmitForm(postForm);

        // Must run before validation, which shows authenticationRequired.
        createToastMessages(context);

        if(validatesConditions(context, submitForm)) {

            // An empty array means no token, and then nothing is posted and no message is shown.
            String[] params = composeUrl(context, submitForm);

            if(params.length > 0) {
                new SubmitFormTask().execute(params);
            }
        }
    }

    private boolean validatesConditions(Context context, SubmitForm submitForm) {
        if (!LoginService.isUserLogged(context)) {
            authenticationRequired.show();
            return false;
        }

        if (!NetworkHelper.isNetworkAvailable(context)) {
            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("no_internet_connection_try_again"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // getAttribute returns "" for a missing field, so decode never gets null, and an empty or
        // missing address stops here. The one-argument decode uses the platform default charset.
        if (StringUtils.isNullOrEmpty(URLDecoder.decode(submitForm.getAttribute(ALTEMAIL_PARAM)))) {
            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("html_form_invalid_email"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private String[] composeUrl(Context context, SubmitForm submitForm) {
        String jwt = LoginService.getToken();
        // An empty token produces the empty array that execute checks.
        if(jwt.length() == 0) {
            return new String[]{};
        }

        StringBuilder paramBuilder = new StringBuilder();
        try {
            // UTF-8 is always supported in Java, so the wrapping RuntimeException is only a formal
            // path.
            String URFormatedJWT = URLEncoder.encode(jwt, "UTF-8");
            paramBuilder.append("jwt=").
            append(URFormatedJWT);

            String url = context.getString(R.string.base_url,ContainerCore.INSTANCE.getEditionCode());

            // Element 0 is the base_url string formatted with the edition code. Element 1 is the
            // form URL with the token first: for action "a.html" and altemail x it gives
            // "a.html?jwt=<token>&altemail=x", passed through SURVEY.normalizeURL. The two
            // elements are the two arguments of HttpUtil.post.
            return new String[]{url, SubmitFormActionType.SURVEY.normalizeURL(submitForm.getPostURL(paramBuilder.toString()))};

        } catch (UnsupportedEncodingException e){
            throw new RuntimeException(e);
        }
    }

    private void createToastMessages(Context context){
        authenticationRequired = Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("html_form_requires_authentication"), Toast.LENGTH_SHORT);
        successfulMessage = Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("html_form_add_alternate_email"), Toast.LENGTH_SHORT);
        errorMessage = Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("html_form_sent_failed"), Toast.LENGTH_SHORT);
    }

    /**
     * Needs the outer context, so it must be created only after execute has stored it.
     */
    private class SubmitFormTask extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;

        SubmitFormTask() {
            // The dialog is built in the constructor, on the thread that calls execute, and shown
            // in onPreExecute.
            dialog = ProgressDialogUtil.create(context, Constants.EMPTY_STRING,
                    ResourceUtils.INSTANCE.getLocalizedString("webview_data_loading"));
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... parameters) {

            String responseString = null;
            // try-with-resources closes the response on every path.
            try (Response response = HttpUtil.post(parameters[0], parameters[1], HttpUtil.DEFAULT_TIMEOUT)) {
                // The body is read only on a successful status with a length other than zero. An
                // unknown length of -1 is still read.
                if(response.isSuccessful() && response.body().contentLength() != 0) {
                    responseString = response.body().string();
                }
            } catch(Exception e){
                // Any failure returns null, and the reply handler shows it as an error toast.
                return responseString;
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String response) {
            // The dialog is dismissed before the reply is handled.
            dialog = ProgressDialogUtil.delete(dialog);
            subscriptionCompleted(response);
        }
    }

    private void subscriptionCompleted(String response) {
        // A null or empty reply means a failed request or empty body.
        if (StringUtils.isNullOrEmpty(response)) {
            errorMessage.show();
        } else {
                try{
                    // A reply that is not a JSON object fails the cast or later lookups. The catch
                    // below only logs it, so no toast is shown.
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(response);
                    String isAuthenticated = (String) jsonObject.get(AUTHENTICATED_STATUS);
                    // Authentication must be the string "true" in any case. A JSON boolean fails
                    // the String cast and ends in the catch.
                    if (StringUtils.isNullOrEmpty(isAuthenticated) ||
                            !Boolean.TRUE.toString().equalsIgnoreCase(isAuthenticated)) {
                        authenticationRequired.show();
                        return;
                    }

                    String savingStatus = (String) jsonObject.get(SAVE_STATUS);
                    // Any other save status shows nothing. Only "success" shows a toast and
                    // redirects.
                    if (StringUtils.isNotNullAndNotEmpty(savingStatus) && savingStatus.equalsIgnoreCase(EMAIL_STORED)) {
                        successfulMessage.show();
                        redirectToHomePage(context);
                    }


                } catch(Exception e){
                    Timber.w(e,"Unable to validate json response");
                }
        }
    }

    private void redirectToHomePage(Context context) {
        Intent intent = NavigationIntentFactory.buildGoToHomePageIntent(context);
        // Home navigation is requested by broadcasting the intent, not by starting an activity
        // here.
        context.sendBroadcast(intent);
    }
}

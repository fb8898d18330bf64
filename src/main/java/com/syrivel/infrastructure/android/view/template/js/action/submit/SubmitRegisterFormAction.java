/*
 * Handles a registration form. It checks the username and password against URL-decoded patterns
 * sent in the form, and checks the password confirmation. If all pass, it keeps the success
 * message and runs RegisterAsyncTask. That task sends statistics, posts the URL-encoded
 * credentials and locale, and reads "registerError" from the JSON reply. A null error counts as
 * success: a success toast is shown and the hosting Activity is finished. Otherwise the failure is
 * logged and shown.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SubmitRegisterFormAction implements JSAction {

    /**
     * Set by execute and used for toasts, statistics, resources and closePage, which needs it to
     * be an Activity.
     */
    private Context context;
    /**
     * Set before the task starts and read in onPostExecute.
     */
    private String successMessage = null;

    @Override
    public void execute(Context context, JSONObject jsonObject, JavascriptCallback callback) throws JSONException {
        this.context = context;

        SubmitForm registerForm = new SubmitForm(jsonObject);

        if(isFormValid(registerForm)) {
            this.successMessage = registerForm.getAttribute("registration_succeed_message");

            String encodedLogin = registerForm.getAttribute("username");
            String encodedPassword = registerForm.getAttribute("password");
            // The values are passed exactly as stored in the form, and encoding happens in
            // generateRegisterParameters.
            new RegisterAsyncTask().execute(encodedLogin, encodedPassword);
        }
    }

    private boolean isFormValid(SubmitForm registerForm) {
        String encodedLogin = registerForm.getAttribute("username");
        String encodedPassword = registerForm.getAttribute("password");
        String encodedConfirmedPassword = registerForm.getAttribute("confirmed-password");

        String encodedEncrypedRegexpLogin = registerForm.getAttribute("username_regexp");
        String encodedEncrypedRegexpPassword = registerForm.getAttribute("password_regexp");
        String loginValidationMessage = registerForm.getAttribute("username_regexp_error");
        String passwordValidationMessage = registerForm.getAttribute("password_regexp_error");

        boolean isValid;
        try {
            // matches needs the whole string to match. Pattern "[a-z]{3,}" accepts "bob" but not
            // "bo", and a missing pattern ("") accepts only an empty login. An invalid pattern
            // throws PatternSyntaxException, which is not caught here.
            isValid = encodedLogin.matches(URLDecoder.decode(encodedEncrypedRegexpLogin, "UTF-8"));
            if (!isValid) {
                displayToast(loginValidationMessage);
                return false;
            }

            isValid = encodedPassword.matches(URLDecoder.decode(encodedEncrypedRegexpPassword, "UTF-8"));
            if (!isValid) {
                displayToast(passwordValidationMessage);
                return false;
            }

            // A confirmation mismatch reuses the password pattern error message.
            isValid = encodedPassword.equals(encodedConfirmedPassword);
            if (!isValid) {
                displayToast(passwordValidationMessage);
                return false;
            }

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, and if decoding did fail, validation would fall through
            // to true.
            Timber.e(e, "Register form validation : Error with regexp decoding");
        }

        return true;
    }

    /**
     * Long toast using the stored context. It is protected, so subclasses can override it.
     */
    protected void displayToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private void sendStat(EventStatType eventStatType) {
        StatisticSender.send(context, eventStatType, "RegisterPage");
    }

    private class RegisterAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... parameters) {
            // The attempt statistic is sent from the background thread, before the request.
            sendStat(EventStatType.REGISTRATION_ATTEMPT);

            String registerUrl = generateRegisterUrl();
            String registerParameters = generateRegisterParameters(parameters);

            String errorMessage = null;

            try {
                Response response = HttpUtil.post(registerUrl, registerParameters, HttpUtil.DEFAULT_TIMEOUT);

                // A non-success status is closed and thrown so that it falls into the generic
                // localized error below.
                if (!response.isSuccessful()){
                    response.close();
                    throw new Exception();
                }
                String responseAsString = response.body().string();
                // {"registerError":"taken"} gives "taken". A reply without that key gives null
                // after logging, which onPostExecute handles as success. A body that is not JSON
                // gives the localized registration_error.
                errorMessage = getErrorMessageFromResponse(responseAsString);
            } catch (Exception e) {
                Timber.e(e, "Registration http ERROR");
                errorMessage = ResourceUtils.INSTANCE.getLocalizedString("registration_error");
            }
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            // null is the success signal: each path sends exactly one result statistic and one
            // toast.
            if(errorMessage != null) {
                sendStat(EventStatType.REGISTRATION_FAILURE);
                Timber.e("Error: %s", errorMessage);
                displayToast(errorMessage);
            } else {
                sendStat(EventStatType.REGISTRATION_SUCCESS);
                displayToast(successMessage);
                closePage();
            }
        }
        
        private String generateRegisterUrl() {
            return context.getString(R.string.register_url,ContainerCore.INSTANCE.getEditionCode());
        }

        private String generateRegisterParameters(String[] parameters) {
            String encodedLogin = parameters[0];
            String encodedPassword = parameters[1];
            // The locale string fills the third slot of the parameter format and is not
            // URL-encoded.
            String encodedUserLocale = LocaleService.getUserCurrentLocaleAsString(context);

            String registerParams = null;
            try {
                // Login and password are URL-encoded as UTF-8 into the register_url_parameters
                // format. The result is null only if encoding fails.
                registerParams = context.getString(R.string.register_url_parameters,
                        URLEncoder.encode(encodedLogin, "UTF-8"),
                        URLEncoder.encode(encodedPassword, "UTF-8"),
                        encodedUserLocale);
            } catch (UnsupportedEncodingException e) {
                Timber.e(e, "Unable to generate registering parameters");
            }

            return registerParams;
        }

        private String getErrorMessageFromResponse(String response) {
            JSONObject jsonObject = getJsonObjectFromResponse(response);
            if (jsonObject == null) {
                return ResourceUtils.INSTANCE.getLocalizedString("registration_error");
            }
            return getErrorMessageFromJSON(jsonObject);
        }

        private JSONObject getJsonObjectFromResponse(String response) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                Timber.e(e, "Unable to parse JSON object");
            }
            return jsonObject;
        }

        private String getErrorMessageFromJSON(JSONObject jsonObject) {
            String errorMsg = null;
            try {
                errorMsg = jsonObject.getString("registerError");
            } catch (Exception e) {
                Timber.e(e, "Unable to retrieve error message from JSON");
            }
            return errorMsg;
        }
    }

    private void closePage() {
        // The cast fails with ClassCastException unless execute was given an Activity context.
        Activity activity = (Activity) context;
        activity.finish();
    }
}

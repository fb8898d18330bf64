/*
 * Handles forms with no special handler. It parses the form and starts a task with the form's post
 * URL. The task's pre-execute step checks the network and cancels with a toast when offline. The
 * background step only reads the URL and returns null.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultSubmitFormAction implements JSAction {

    /**
     * Stored by execute so the inner task can use it in onPreExecute.
     */
    private Context context;

    @Override
    public void execute(Context context, JSONObject jsonObject, JavascriptCallback javascriptCallback) throws JSONException {
        this.context = context;

        SubmitForm submitForm = new SubmitForm(jsonObject);

        // For example, action "login.html" with attribute user=a gives "login.html?&user=a".
        new SubmitFormTask().execute(submitForm.getPostURL());
    }


    private class SubmitFormTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            boolean networkAvailable = NetworkHelper.isNetworkAvailable(context);
            if (!networkAvailable) {
                Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("no_internet_connection_try_again"), Toast.LENGTH_SHORT).show();
                // The no-network toast is shown first, and then the task is marked cancelled.
                cancel(true);
            }
        }

        @Override
        protected Void doInBackground(String... parameters) {
            String urlString = parameters[0];
            return null;
        }

    }


}

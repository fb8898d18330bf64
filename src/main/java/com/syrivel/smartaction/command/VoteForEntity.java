/*
 * Casts a vote for one entity after making sure the user is logged in, and hands the actual
 * request to a pluggable VotingStrategy. Login runs first through LoginDSL. Only its success
 * callback starts an AsyncTask, which reads the locale, device id and user id off the main thread,
 * performs the vote, and shows the returned text as a toast back on the main thread.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.service.UserLoginService;
import com.syrivel.smartaction.command.voting.VotingStrategy;

import java.io.IOException;

class VoteForEntity implements SmartAction {

    private final String entityId;

    private final VotingStrategy votingStrategy;

    public VoteForEntity(String entityId, VotingStrategy votingStrategy) {
        this.entityId = entityId;
        this.votingStrategy = votingStrategy;
    }

    @Override
    public void execute(final Context context) {
        LoginDSL.login(context, new LoginListener() {

            @Override
            public void onSuccess() {
                sendVote(context);
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void execute(Context context, Bundle arguments) {
        execute(context);
    }

    private void sendVote(final Context context) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    UserLoginService userLoginService = UserLoginService.fromContext(context);
                    String userLocale = userLoginService.getUserLocale();
                    String udid = userLoginService.getUserUDID();
                    String userid = userLoginService.getUserId();

                    return votingStrategy.performVote(entityId, userLocale, udid, userid);
                } catch (IOException e) {
                    // Cancelling makes AsyncTask deliver the returned failure text to onCancelled
                    // instead of onPostExecute, so the error still reaches a toast.
                    cancel(true);
                    return ResourceUtils.INSTANCE.getLocalizedString("html_form_sent_failed");
                }
            }

            @Override
            protected void onCancelled(String result) {
                super.onCancelled(result);
                displayMessage(result);
            }

            private void displayMessage(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            // The strategy's returned string is shown unchanged, so the strategy decides the
            // wording users see after a vote.
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                displayMessage(result);
            }
        }.execute();
    }

}

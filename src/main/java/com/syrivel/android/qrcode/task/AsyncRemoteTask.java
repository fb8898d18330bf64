/*
 * Runs a remote-call strategy against a web service on a background thread while a spinner dialog
 * is shown, then hands the TaskResult the context it needs to act on the UI.
 */
package com.syrivel.android.qrcode.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.common.task.TaskResult;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;

class AsyncRemoteTask<WebServiceType> extends AsyncTask<Void, Void, TaskResult> implements RemoteTask<WebServiceType> {

    private ProgressDialog dialog;
    private RemoteTaskStrategy<WebServiceType> strategy;
    private final WebServiceType webService;

    private Context context;

    AsyncRemoteTask(Context context, WebServiceType webService ){

        dialog = newSpinnerDialog( context );

        this.webService = webService;


        this.context = context;

    }

    private ProgressDialog newSpinnerDialog(Context context) {

        final ProgressDialog d = ProgressDialogUtil.create( context, Constants.EMPTY_STRING, Constants.EMPTY_STRING );

        d.setProgressStyle( ProgressDialog.STYLE_SPINNER );

        return d;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog.show();

    }

    @Override
    public void execute(RemoteTaskStrategy<WebServiceType> attachedStrategy) {

        this.strategy = attachedStrategy;

        // The strategy is stored before starting so doInBackground can read it; an AsyncTask runs
        // only once, so each instance serves a single strategy.
        execute( new Void[0] );

    }

    @Override
    protected TaskResult doInBackground(Void... voids) {

        // Runs off the main thread, so the strategy must not touch views.
        return strategy.execute( webService );

    }


    @Override
    protected void onPostExecute(TaskResult taskResult) {
        super.onPostExecute(taskResult);

        // The dialog field takes whatever ProgressDialogUtil.delete returns, before the result is
        // delivered.
        dialog = ProgressDialogUtil.delete( dialog );

        taskResult.onResult(context);

    }


}

/*
 * Boots the application before any real screen appears. It copies the packaged assets and picks
 * the active edition. If there is none, it falls back to the configured direct-launch edition, but
 * only while that edition still has packages. It then chains screens: the policy screen if
 * required, then either the edition loader or edition selection. Each is launched for result, and
 * onActivityResult calls showStartupScreen to advance the queue. The first showStartupScreen call
 * also runs startup tasks synchronously and post-startup tasks on a background thread. When those
 * finish, the loader is marked finished and an OnFinishLoadingAppEvent is posted.
 */
package com.syrivel.atouch.infrastructure.android.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFinishLoadingAppEvent;
import com.syrivel.atouch.infrastructure.android.exception.UnableToStartApplicationException;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.EditionSelectionActivity;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.policy.PolicyMainActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.android.service.container.ContainerAssetsService;
import com.syrivel.infrastructure.android.service.container.ContainerConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import timber.log.Timber;

public class ApplicationLoaderActivity extends AppCompatActivity
{
    /**
     * One request code serves both the policy screen and the queued startup screens, so any result
     * with it advances the queue.
     */
    private static final int STARTUP_ACTIVITY_FINISHED_REQUEST_CODE = 2612;

    /**
     * Read from the launching intent and forwarded unchanged to every screen this activity starts;
     * null when the launcher gave no such extra.
     */
    DecoratedIntent decoratedIntent;

    /**
     * Screens still to show; showStartupScreen removes and launches the head on each call.
     */
    private final List<Class> startupActivities = new ArrayList<>();
    /**
     * Guards the background tasks so they run once, although showStartupScreen can be called
     * several times.
     */
    private boolean started = false;

    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // An activity brought to front with no extras finishes at once instead of repeating the
        // whole load.
        int isBroughtToFront = getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;

        if ( isBroughtToFront != 0 && getIntent().getExtras() == null )
        {
            finish();
        }
        else
        {
            start();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back moves the task to the background instead of finishing this activity mid-load.
        moveTaskToBack( true );
    }


    @Override
    protected void onStart()
    {
        // The theme is applied before super.onStart so it is in place when the activity becomes
        // visible.
        setTheme( R.style.Theme_SherpaCore_AppCompat );
        super.onStart();
    }

    private void start()
    {
        decoratedIntent = getIntent().getParcelableExtra( DecoratedIntent.class.toString() );

        // Assets are copied before the edition is resolved or its packages are counted.
        ContainerAssetsService.copyAssets( this, "packages" );

        ContainerEdition activeEdition = ContainerCore.INSTANCE.getActiveEdition( this );

        if ( activeEdition == null )
        {
            ContainerConfig config = ContainerConfig.containerConfig( this );

            // Both the direct-launch edition and the branch must be set; the edition is then used
            // only if at least one package for it exists.
            if ( StringUtils.isNotEmpty( config.directActivTouchLaunchEdition ) &&
                 StringUtils.isNotEmpty( config.githubBranch ))
            {
                if ( directLaunchEditionStillAvailable( config ) )
                {
                    activeEdition = new ContainerEdition( config.directActivTouchLaunchEdition, config.githubBranch );
                }
            }
        }

        // An edition leads to the edition loader; no edition leads to the selection screen.
        if ( activeEdition != null )
        {
            ContainerCore.INSTANCE.initEdition( this, activeEdition );
            startupActivities.add( EditionLoaderActivity.class );
        }
        else
        {
            startupActivities.add( EditionSelectionActivity.class );
        }

        EditionPreferences.INSTANCE.setLockRestart( false );

        // When the policy is shown, its result reaches onActivityResult, which then calls
        // showStartupScreen; otherwise the queue starts at once.
        if ( PolicyManager.shouldDisplayPolicy( this ) )
        {
            showPolicy();
        }
        else
        {
            showStartupScreen();
        }
    }

    private boolean directLaunchEditionStillAvailable(ContainerConfig containerConfig)
    {
        return ContainerAPI.noOfExistingPackages( this, containerConfig.directActivTouchLaunchEdition,
                containerConfig.githubBranch) > 0;
    }

    /**
     * An UnableToStartApplicationException stops the remaining startup tasks and is only logged,
     * so loading continues; other exceptions propagate to the caller.
     */
    private void runStartupTasks()
    {
        try
        {
            for ( StartupTask startup : PluginFactory.implementationsOf( StartupTask.class ) )
            {
                startup.run( this );
            }
        }
        catch ( final UnableToStartApplicationException e )
        {
            Timber.e( e );
        }
    }

    /**
     * Runs on the background thread; any exception stops the remaining tasks and leads to the
     * error dialog.
     */
    private void runPostStartupTasks()
    {
        try
        {
            for ( PostStartupTask taskAfter : PluginFactory.implementationsOf( PostStartupTask.class ) )
            {
                taskAfter.run( this );
            }
        }
        catch ( final Exception e )
        {
            shutdownWithError( e );
        }
    }

    /**
     * onPostExecute runs on the UI thread after doInBackground. Because runPostStartupTasks
     * catches every exception, backgroundTasksCompleted is reached even after a failure.
     */
    private void runPostStartupTasksAsync()
    {
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground( final Void... params )
            {
                runPostStartupTasks();
                return null;
            }

            @Override
            protected void onPostExecute( final Void aVoid )
            {
                backgroundTasksCompleted();
            }
        }.execute();
    }

    private void shutdownWithError( final Exception e )
    {
        Timber.e( e );
        // The crash report is sent before the dialog is queued; pressing OK finishes the activity.
        ATouchApplication.sendCrashReport( this, e );
        // Posted to the UI thread because the caller runs in the background. By then this activity
        // may have finished, and showing a dialog on it would throw.
        runOnUiThread( () -> { if ( !isFinishing() ) DialogBuilderFactory.newAlertDialogBuilder( ApplicationLoaderActivity.this )
                .setIcon( R.drawable.icon )
                .setTitle( R.string.app_name )
                .setMessage( ResourceUtils.INSTANCE.getLocalizedString( "unable_to_init_application" ) )
                .setPositiveButton( android.R.string.ok, ( dialog, which ) -> finish() )
                .show(); } );
    }

    /**
     * The finished flag is stored before the event is posted, so receivers of the event see it
     * already set.
     */
    private void backgroundTasksCompleted()
    {
        ContainerPreferencesKt.setApplicationLoaderActivityFinished( this );
        BaseEventBus.post( new OnFinishLoadingAppEvent() );
    }

    /**
     * Called first from start and again after each result; startBackgroundTasks does real work
     * only on the first call.
     */
    private void showStartupScreen()
    {
        startBackgroundTasks();

        // An empty queue falls back to HomeActivity.
        final Class<?> startupActivity = startupActivities.size() == 0 ? HomeActivity.class : startupActivities.remove( 0 );
        final Intent intent = new Intent( this, startupActivity );
        intent.putExtra( DecoratedIntent.class.toString(), decoratedIntent );

        // After removal the queue is checked again. With one screen queued, for example only
        // EditionLoaderActivity, it is now empty. The app is then marked loaded, the screen is
        // started without waiting for a result, and this activity finishes.
        if ( startupActivities.size() == 0 )
        {
            ATouchApplication.getInstance( this ).setApplicationAsLoaded();
            startActivity( intent );
            finish();
        }
        else
        {
            // More screens remain, so this activity waits for the result and shows the next one
            // then.
            startActivityForResult( intent, STARTUP_ACTIVITY_FINISHED_REQUEST_CODE );
        }
    }

    private void showPolicy()
    {
        Intent intent = new Intent( this, PolicyMainActivity.class );
        startActivityForResult(intent, STARTUP_ACTIVITY_FINISHED_REQUEST_CODE);
    }

    private void startBackgroundTasks()
    {
        if ( !started )
        {
            started = true;
            runStartupTasks();
            runPostStartupTasksAsync();
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        // The resultCode is not inspected, so a cancelled screen also advances the queue.
        if ( requestCode == STARTUP_ACTIVITY_FINISHED_REQUEST_CODE )
        {
            showStartupScreen();
        }
    }
}

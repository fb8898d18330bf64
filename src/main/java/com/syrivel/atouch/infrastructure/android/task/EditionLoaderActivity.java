/*
 * Starts an edition afresh. It resets and recreates the edition package scope and clears the
 * splash-screen flag. It then shows onboarding for result and, once that returns, home. After home
 * is started, the intent forwarded by the application loader is processed and this activity
 * finishes. Each showStartupScreen call consumes one entry of the fixed queue.
 */
package com.syrivel.atouch.infrastructure.android.task;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.di.KoinScopes;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.onboarding.OnboardingActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

import java.util.ArrayList;
import java.util.List;

public class EditionLoaderActivity extends AppCompatActivity {

    /**
     * Only results with this code advance the queue.
     */
    private static final int STARTUP_EDITION_FINISHED_REQUEST_CODE = 3653;

    DecoratedIntent decoratedIntent;

    /**
     * Fixed order: onboarding first, then home; the list is filled by an anonymous subclass
     * initializer.
     */
    private final List<Class> startupActivities = new ArrayList<Class>() {{
        add( OnboardingActivity.class );
        add( HomeActivity.class );
    }};

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        // resetting and recreating the edition package scope
        KoinScopes.INSTANCE.getEditionPackage().reset();
        KoinScopes.INSTANCE.getEditionPackage().invoke();

        start();
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack( true );
    }


    @Override
    protected void onStart() {
        setTheme( R.style.Theme_SherpaCore_AppCompat );
        super.onStart();
    }

    private void start() {
        // Cleared on each edition start.
        EditionPreferences.INSTANCE.setSplashscreenDisplayed( false );
        decoratedIntent = getIntent().getParcelableExtra( DecoratedIntent.class.toString() );
        showStartupScreen();
    }

    private void showStartupScreen() {
        // First call: onboarding is removed and home remains, so onboarding starts for result. On
        // that result home is removed, the queue is empty, and the final branch runs.
        final Class<?> startupActivity = startupActivities.size() == 0
                ? HomeActivity.class
                : startupActivities.remove( 0 );

        final Intent intent = new Intent( this, startupActivity );

        if ( startupActivities.size() == 0 ) {
            startActivity( intent );
            // Null when no decorated intent was passed; it is processed only after home has been
            // started.
            if ( decoratedIntent!=null ) {
                decoratedIntent.processIntent( this );
            }
            finish();
        } else {
            startActivityForResult( intent, STARTUP_EDITION_FINISHED_REQUEST_CODE );
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // The resultCode is ignored, so leaving onboarding by any means still leads to home.
        if ( requestCode == STARTUP_EDITION_FINISHED_REQUEST_CODE )
        {
            showStartupScreen();
        }
    }
}

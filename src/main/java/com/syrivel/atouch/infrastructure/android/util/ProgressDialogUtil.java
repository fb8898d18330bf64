/*
 * Builds non-cancelable progress dialogs, themed with the app dialog style from Honeycomb on. It
 * can show such a dialog after a delay, gated by a listener. It also dismisses a dialog while
 * tolerating one that is no longer attached. createAndShowWithDelay builds through create, and
 * create themes through getDefaultDeviceTheme.
 */
package com.syrivel.atouch.infrastructure.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.ContextThemeWrapper;

import com.syrivel.android.R;

import timber.log.Timber;

public class ProgressDialogUtil
{

	public static ProgressDialog create( final Context context, final String title, final String message )
	{
		final ProgressDialog progressDialog;
		// Below Honeycomb the plain context is used; from Honeycomb on the app dialog theme wraps
		// it.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			progressDialog = new ProgressDialog( context );
		}
		else
		{
			progressDialog = new ProgressDialog( getDefaultDeviceTheme( context ) );
		}

		progressDialog.setTitle( title );
		progressDialog.setMessage( message );
		// Back or touching outside cannot dismiss it; callers must dismiss it themselves, for
		// example through delete.
		progressDialog.setCancelable( false );

		return progressDialog;
	}

	public static ProgressDialog createAndShowWithDelay(final Context context, final String title, final String message, final long delay, final CanShowListener listener)
	{
		final ProgressDialog progressDialog =  create( context, title, message );

		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one, normally the UI thread.
		new Handler().postDelayed( () -> {
			// The dialog is shown only if canShow returns false when the delay expires; the dialog
			// is returned immediately either way.
			if ( !listener.canShow() )
			{
				progressDialog.show();

			}
		} , delay);

		return progressDialog;
	}

	public interface CanShowListener{
		boolean canShow();
	}

	/**
	 * Returns null so callers can clear their reference in one step, as in dialog =
	 * delete(dialog); a null argument is accepted.
	 */
	public static ProgressDialog delete( final ProgressDialog progressDialog)
	{
		if ( progressDialog != null )
		{
			try
			{
				progressDialog.dismiss();
			}
			catch ( Throwable t )
			{
				// Dismissing a dialog whose window is gone throws; that is logged and swallowed.
				Timber.w( t, "Dialog was not attached to the window" );
			}
		}

		return null;
	}

	public static int getThemeResId()
	{
		return R.style.Theme_SherpaCore_AppCompat_Dialog;
	}

	public static ContextThemeWrapper getDefaultDeviceTheme( final Context context )
	{
		return new ContextThemeWrapper( context, getThemeResId() );
	}
}

/*
 * Builds and shows a custom toast whose view, inflated from one layout per instance, holds a
 * message text and an icon. Setters return the same Toaster so calls can be chained. The static
 * factories preset a long duration, and the failure variants also set a failure image. show()
 * attaches the view and centers the toast vertically.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;

public class Toaster {

    private final Context context;
    private final View layout;
    private final Toast toast;

	public Toaster(final Context context) {
        this.context = context;
        toast = new Toast(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
 		// Inflated without a root, so the view is given explicit params: 100 px wide, with a
 		// height that follows its content.
 		layout = inflater.inflate(R.layout.rich_toast_layout,null
				,
                false);
        layout.setLayoutParams(new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The defaults are a short duration and empty text. Every factory below replaces the
        // duration with LENGTH_LONG.
        setDuration(Toast.LENGTH_SHORT);
        setMessage("");
    }

    public static Toaster newFailedMessage(Context context, int stringId) {
        // The toast is first built with empty text, and setMessage(int) then replaces it with the
        // resource string.
        return newFailedMessage(context, "").setMessage(stringId);
    }

    public static Toaster newFailedMessage(Context context, String message) {
        return new Toaster(context).setMessage(message).setDuration(Toast.LENGTH_LONG).
                setImage(R.string.icon_rich_toast_failure);
    }

    public static Toaster newInfoToast(Context context, int messageRid, int imageRid) {
        return newInfoToast(context, messageRid).setImage(imageRid);
    }

    public static Toaster newInfoToast(Context context, String message, int imageRid) {
        return newInfoToast(context, message).setImage(imageRid);
    }

    public static Toaster newInfoToast(Context context, int stringId) {
        return newInfoToast(context, "").setMessage(stringId);
    }

    public static Toaster newInfoToast(Context context, String message) {
        return new Toaster(context).setMessage(message).setDuration(Toast.LENGTH_LONG);
    }

    public Toaster setImage(final int textId) {
        final ImageView image = (ImageView) layout.findViewById(R.id.toastImage);

        context.getString(textId);
        // The image change is handed to ATouchMainLooper.runOnUiHandler instead of being applied
        // directly. The text in setMessage, by contrast, is set on the calling thread.
        ATouchMainLooper.runOnUiHandler(() -> {
                        image.setImageResource(textId);
                }
        );
        return this;
    }

    public Toaster setDuration(final int duration) {
		toast.setDuration(duration);
        return this;
	}

    public Toaster setMessage(final int textId) {
        return setMessage(context.getString(textId));
    }

    public Toaster setMessage(final String text) {
        TextView txt = (TextView) layout.findViewById(R.id.toastMessage);
        txt.setText(text);
		return this;
	}

    public void show() {
        // Gravity and the inflated view are applied on each call, just before the toast is shown.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(layout);
        toast.show();
    }

}

package com.syrivel.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** Shows a toast from a context that has been injected by Koin (e.g. inside a ViewModel).
 *
 *  Such a context may not be on the main thread, while `Toast` needs one,
 *  so the toast is posted to the main looper.
 */
fun toastFromInjectedContext(context: Context, text: CharSequence, duration: Int) {
    // make sure it runs on the UI thread
    Handler(Looper.getMainLooper()).post {
        // Runs after this function returns, once the main looper reaches the posted message.
        Toast.makeText(context, text, duration).show()
    }
}

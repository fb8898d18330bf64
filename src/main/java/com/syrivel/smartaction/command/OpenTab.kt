/*
 * Turns a colon-separated parameter into a navigation broadcast that opens a page and tab, copying
 * the caller's extras onto the intent.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.os.Bundle
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory
import com.syrivel.smartaction.android.SmartActionException
import timber.log.Timber

class OpenTab(private val parameter: String?) : SmartAction {

    override fun execute(context: Context, extras: Bundle) {
        if (parameter != null) {
            // Up to three parts are used and missing ones become empty, so home:news gives home,
            // news and an empty third argument; parts after the third are ignored.
            val splitParam = parameter.split(":").toTypedArray()

            NavigationIntentFactory.buildGoToPageAndTabIntent(
                context,
                if (splitParam.size > 0) splitParam.get(0) else "",
                if (splitParam.size > 1) splitParam.get(1) else "",
                if (splitParam.size > 2) splitParam.get(2) else ""
            )
                .apply { putExtras(extras) }
                .also { context.sendBroadcast(it) }
        } else {
            Timber.e(SmartActionException("Cannot open tab: $parameter"))
        }
    }
}

/*
 * Builds and posts one high-priority, auto-cancelling notification. The channel is set up first,
 * and the builder takes its id. The result is logged to Crashlytics and then handed to the system
 * notification manager.
 */
package com.syrivel.android.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syrivel.android.R
import com.syrivel.data.local.ResourceUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber

object PushNotificationFactory : KoinComponent {
    /**
     * Looked up from Koin on every access rather than stored, so the object keeps no context of
     * its own.
     */
    internal val context: Context
        get() = get()
    /**
     * Resolved on first use and then reused; the safe cast leaves it null if the service is not a
     * NotificationManager, a case createPushNotification checks.
     */
    private val notificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
    }

    fun createPushNotification(
        notificationId: Int = 0,
        channel: NotificationChannelFactory.Channel,
        intent: PendingIntent,
        title: String = context.getString(R.string.app_name),
        message: String,
        schedule: Long = System.currentTimeMillis(),
        flags: Int? = null
    ) {
        NotificationChannelFactory.createNotificationChannel(channel)
        val notificationBuilder = NotificationCompat.Builder(context, channel.channelId)
            .setContentIntent(intent)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setSmallIcon(R.drawable.icon_notification)
            .setAutoCancel(true)
            .apply { if (flags != null) setDefaults(flags) }
            .setWhen(schedule)
            .setColor(ResourceUtils.getColor("ton6"))
            .setPriority(NotificationCompat.PRIORITY_MAX)

        val pushNotification = notificationBuilder.build()
        FirebaseCrashlytics.getInstance().log("Notification to send:\n$pushNotification")
        notificationManager.let {
            if (it == null) {
                Timber.e("Couldn't send notification: Notification manager is null.")
            } else {
                // Posting with an id that is already shown replaces that notification, so two
                // calls using the default id 0 leave only the later one visible.
                it.notify(notificationId, pushNotification)
            }
        }
    }
}

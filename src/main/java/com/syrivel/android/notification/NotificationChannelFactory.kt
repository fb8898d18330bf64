/*
 * Registers notification channels with the system on Android 8 and later, taking the Context from
 * Koin; on older versions the call does nothing.
 */
package com.syrivel.android.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The notification channels the app posts on (Android 8+ shows nothing on an unregistered channel).
 */
object NotificationChannelFactory : KoinComponent {

    /**
     * channelId is the key the system stores; channelName is the label shown in the system
     * settings.
     */
    enum class Channel(val channelId: String, val channelName: String) {
        MAIN("main", "Notifications"),
        AGENDA("agenda", "Agenda")
    }

    fun createNotificationChannel(channel: Channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing id only updates its name, and a missing NotificationManager
            // skips registration.
            get<Context>().getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(channel.channelId, channel.channelName, NotificationManager.IMPORTANCE_HIGH))
        }
    }
}

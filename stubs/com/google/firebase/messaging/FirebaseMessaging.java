package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google's messaging service (not on this machine). It keeps the topics the device
 * subscribed to, and {@link #deliver} hands a data message to the app the way the service does:
 * an intent "com.google.firebase.MESSAGING_EVENT" for the app's messaging service, whose
 * {@link FirebaseMessagingService} turns it into a {@link RemoteMessage}.
 */
public class FirebaseMessaging {

    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }

    /**
     * Sends the data message to the app's messaging service; returns the intent started.
     */
    public static Intent deliver(Context context, Map<String, String> data) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName()).putExtras(extras);
        context.startService(intent);
        return intent;
    }
}

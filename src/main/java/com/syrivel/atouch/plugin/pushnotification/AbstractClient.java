/*
 * Registers the device with an AeroGear Unified Push server once per container edition and routes
 * incoming push messages. start reads each edition's push-config.json and builds an FCM registrar
 * with the current category list and device alias. It registers that registrar and keeps it in a
 * map keyed by edition code. A timer calls start every three minutes, but start re-registers only
 * when a category status changed or forceStart is set; a failed registration sets forceStart
 * again. Incoming messages go first to PushNotificationPlugin implementations and, if unhandled,
 * to the subclass's onMessage and then to metrics via that edition's registrar.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.atouch.plugin.pushnotification.plugin.PushNotificationPlugin;
import com.syrivel.infrastructure.android.activity.permission.PushPreferencesProvider;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.squareup.otto.Subscribe;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jboss.aerogear.android.core.Callback;
import org.jboss.aerogear.android.unifiedpush.PushRegistrar;
import org.jboss.aerogear.android.unifiedpush.RegistrarManager;
import org.jboss.aerogear.android.unifiedpush.fcm.AeroGearFCMPushConfiguration;
import org.jboss.aerogear.android.unifiedpush.fcm.AeroGearFCMPushRegistrar;
import org.jboss.aerogear.android.unifiedpush.metrics.UnifiedPushMetricsMessage;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Client used to register on the push notification server.
 *
 */
public abstract class AbstractClient {

    /**
     * 3 Minutes
     */
    private static final int TIMEOUT_MINUTES = 3;

    /**
     * 60 000 ms × 3 = 180 000 ms; used both as the initial delay and the period of the
     * re-registration timer.
     */
    private static final int TIMEOUT_MS = 60 * 1000 * TIMEOUT_MINUTES;

    /**
     * Prefix of the registrar name, one PushRegistrar is registered per edition
     */
    private static final String PUSH_REGISTRAR_NAME = "sherpa.PushNotificationClient.";


    private final Context context;

    /**
     * Installation id of this device, set as the AeroGear alias on every edition's registrar.
     */
    private final String deviceAlias;
    private final Callback<Void> registrationListener;

    /**
     * Starts true so the first start call registers even when no category changed. start clears
     * it, and forceUpdate or a failed registration sets it again.
     */
    private boolean forceStart = true;

    /**
     * Ignores both the success and failure results of metrics sending.
     */
    private final Callback<UnifiedPushMetricsMessage> pushMetricsListener;
    private final ClientPushCategories clientPushCategories;
    private final PushPreferencesProvider userPreferences;

    // Mapping editionCode <-> Registrar
    private final Map<String, PushRegistrar> pushRegistrarMap = new HashMap<>();

    /**
     * Each instance registers an event-bus subscriber and a timer for the rest of its life. The
     * timer's first tick comes only after TIMEOUT_MS, so an immediate registration needs an
     * explicit start call.
     */
    @SuppressWarnings("ConstantConditions")
    AbstractClient(final Context context) {
        this.context = context;
        deviceAlias = Installation.id(context);
        registrationListener = new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                onRegistrationCompleted();
            }

            @Override
            public void onFailure(Exception e) {
                // Re-arming the flag makes the next timer tick or start call retry registration
                // for every edition.
                forceStart = true;
            }
        };
        pushMetricsListener = new Callback<UnifiedPushMetricsMessage>() {
            @Override
            public void onSuccess(UnifiedPushMetricsMessage data) {
            }

            @Override
            public void onFailure(Exception e) {

            }
        };
        userPreferences = new PushPreferencesProvider(context);

        // The subscriber reloads userPreferences whenever an OnPreferencesEvent is posted.
        BaseEventBus.register(new ActivityEvents());
        clientPushCategories = new ClientPushCategories(context);

        // Periodically check whether a new registration on AeroGear is needed
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread; start is synchronized, so it never
                // overlaps a call made from another thread.
                start();
            }
        }, TIMEOUT_MS, TIMEOUT_MS);
    }

    /**
     * Method which allow forcing applications to register again on AeroGear.
     */
    public void forceUpdate() {
        // Guarantees the following start re-registers even when hasCategoriesChanged reports no
        // change.
        forceStart = true;
        start();
    }

    public PushPreferencesProvider getPreferences() {
        return userPreferences;
    }

    /**
     * Methods used to register on the push notification server. Has to be called once
     * by the application. If the device is already registered, no request will
     * be sent to the push notification server.
     */
    public synchronized void start() {
        // The statuses are refreshed first, so a forced registration sends the current ones.
        if (clientPushCategories.hasCategoriesChanged() || forceStart) {
            // Cleared before the requests go out; registrationListener sets it back to true if a
            // registration fails.
            forceStart = false;
            // One category list, built from the statuses just refreshed, is sent for every
            // edition.
            final List<String> categories = clientPushCategories.getCategories();

            // Editions whose config fails to parse are missing here, so any registrar already
            // mapped for them from an earlier run stays in place.
            List<AerogearRegistrationData> registrationFiles = loadRegistrationData();
            for (AerogearRegistrationData registrationData : registrationFiles) {

                // The configuration name is the prefix plus the edition code, e.g. edition code
                // "abc" gives "sherpa.PushNotificationClient.abc", so each edition has its own
                // registrar.
                PushRegistrar registrar = RegistrarManager
                        .config(PUSH_REGISTRAR_NAME + registrationData.edition, AeroGearFCMPushConfiguration.class)
                        .addCategories(categories)
                        .setAlias(deviceAlias)
                        .setSenderId(registrationData.gcmSenderId)
                        .setSecret(registrationData.variantSecret)
                        .setVariantID(registrationData.variantId)
                        .setPushServerURI(URI.create(registrationData.pushServerUrl))
                        .asRegistrar();

                registrar.register(context, registrationListener);
                // Replaces any registrar stored for this edition by a previous run; sendMetrics
                // looks registrars up here.
                pushRegistrarMap.put(registrationData.edition, registrar);
            }

        }
    }

    String getDeviceAlias() {
        return deviceAlias;
    }

    public Context getContext() {
        return context;
    }

    private List<AerogearRegistrationData> loadRegistrationData() {
        List<ContainerEdition> allEdition = ContainerCore.INSTANCE.getAllEdition(context);
        List<AerogearRegistrationData> aerogearRegistrationDataList = new ArrayList<>();
        for (ContainerEdition containerEdition : allEdition) {
            try {
                AerogearRegistrationData data = new AerogearRegistrationData();
                data.edition = containerEdition.getEditionCode();
                // Expected shape: a top-level pushServerURL plus an "android" object holding
                // senderID, variantSecret and variantID.
                JSONObject jsonObject = new JSONObject(SherpaFileUtils.readReleaseFileContent(context, "push-config.json", containerEdition.getFullName()));
                data.pushServerUrl = jsonObject.getString("pushServerURL");
                JSONObject androidConfig = (JSONObject) jsonObject.get("android");
                data.gcmSenderId = androidConfig.getString("senderID");
                data.variantSecret = androidConfig.getString("variantSecret");
                data.variantId = androidConfig.getString("variantID");
                aerogearRegistrationDataList.add(data);
            } catch (JSONException e) {
                // A missing key raises JSONException, which is logged; only this edition is
                // skipped and the loop goes on.
                Timber.e(e);
            }
        }

        return aerogearRegistrationDataList;
    }


    /**
     * Methods to define to manage on Message event from push notification
     * server.
     *
     * @param message
     *            - the messages received from the push notification server.
     */
    public abstract void onMessage(final Bundle message);

    /**
     * Method used to notify the device {@link AbstractClient#getDeviceAlias()}
     * has been registered on the push notification server.
     */
    public abstract void onRegistrationCompleted();

    /**
     * Plugins get the first chance at the message. Only an unhandled message reaches the subclass
     * and is reported through metrics, using its "edition" and "aerogear-push-id" extras.
     */
    void onMessage(final Context context, final Bundle message) {
        if (!handlePushNotificationPlugin(message)) {
            onMessage(message);
            sendMetrics(message.getString("edition"), message.getString("aerogear-push-id"));
        }
    }

    private boolean handlePushNotificationPlugin(final Bundle message) {
        // Stops at the first plugin whose handle returns true, so later plugins never see that
        // message.
        for (final PushNotificationPlugin pushNotificationPlugin : PluginFactory.loadImplementationsOf(PushNotificationPlugin.class)) {
            if (pushNotificationPlugin.handle(getContext(), message)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void sendMetrics(String editionCode, String messageId) {
        UnifiedPushMetricsMessage metricsMessage = new UnifiedPushMetricsMessage(messageId);
        // An empty map means nothing is registered yet. start fills it only when forceStart is set
        // or a category changed.
        if (pushRegistrarMap.size() == 0) {
            // register if not done already
            start();
        }
        // A null edition, or an edition with no registrar, sends no metrics and reports nothing.
        if (editionCode != null) {
            // The cast relies on every registrar being built from AeroGearFCMPushConfiguration in
            // start, and sendMetrics is declared on AeroGearFCMPushRegistrar.
            AeroGearFCMPushRegistrar registrar = (AeroGearFCMPushRegistrar) pushRegistrarMap.get(editionCode);
            if (registrar != null) {
                registrar.sendMetrics(metricsMessage, pushMetricsListener);
            }
        }
    }

    /**
     * The values read from one edition's push-config.json, consumed by start to configure that
     * edition's registrar.
     */
    private static class AerogearRegistrationData {
        String edition;
        String pushServerUrl;
        String variantId;
        String variantSecret;
        String gcmSenderId;
    }

    private class ActivityEvents {
        @Subscribe
        public void onPreferencesChanged(OnPreferencesEvent onPreferencesEvent) {
            userPreferences.reload();
        }
    }
}

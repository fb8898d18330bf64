/*
 * Shows a page of buttons that let the user turn on location, Bluetooth and notifications, each
 * styled from the current service state read through a PermissionManager. The manager is created
 * in onCreateView and every other method uses it, so the view setup in onViewCreated relies on
 * that order. updateUI restyles all three buttons and is rerun on resume and from the
 * PermissionCallbacks hooks when a service changes; onResume and onPause switch the manager's
 * observers on and off. Lifecycle steps and each restyle also send statistic events under the
 * permission page type. canCallNextPage returns false while any service is off, offering a dialog
 * that finishes the activity.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Ce layout permet d'afficher une popup pour demander à l'utilisateur d'activer les services nécessaires
 * à l'utilisation de ses fonctionnalités.
 */
@Deprecated
public class PermissionFragment extends Fragment implements PermissionCallbacks {

    /**
     * Assigned in onCreateView and null before it, so every method that touches it assumes the
     * view has already been created.
     */
    private PermissionManager permissionManager;

    private Button bnLocation;
    private Button bnBluetooth;
    private Button bnNotification;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sendStat("openPermissionPage");
        // Built before the layout is inflated so that onViewCreated can read settings and service
        // states from it; the fragment is passed as the receiver of status-change callbacks.
        permissionManager = PermissionManager.newInstance(getContext(), this);
        return inflater.inflate(R.layout.permission_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        if (view != null) {
            initShowAgainCheckbox(view);
            initButtons(view);

            // Applies the initial service states only after initButtons has assigned the button
            // fields that updateUI reads.
            updateUI();
        }
    }

    private void sendStat(String from) {
        StatisticSender.send(getContext(), EventStatType.PERMISSION_PAGE, from, Constants.EMPTY_STRING);
    }

    private void initShowAgainCheckbox(View view) {
        final Switch showAgainCheckbox = view.findViewById(R.id.permission_dialog_checkbox);
        showAgainCheckbox.setText(ResourceUtils.INSTANCE.getLocalizedString("permission_dialog_checkbox"));
        // Mirrors the stored preference; each click writes the new checked state back and records
        // which way it went.
        showAgainCheckbox.setChecked(permissionManager.userWantsToShowAtLaunch());
        showAgainCheckbox.setOnClickListener(v -> {
            boolean isChecked = showAgainCheckbox.isChecked();
            permissionManager.setUserChosenShowAtLaunch(isChecked);
            sendStat(isChecked ? "show_every_day_enabled" : "show_every_day_disabled");
        });

        // Records the first launch as confirmed whenever the page is hosted by
        // LocationPermissionActivity or this is the first app launch.
        if (getActivity() instanceof LocationPermissionActivity || permissionManager.isFirstAppLaunch()) {
            permissionManager.confirmFirstAppLaunch();
        }
    }

    private void initButtons(View view) {
        LinearLayout buttonSection = view.findViewById(R.id.permission_dialog_buttons_section);
        bnLocation = buttonSection.findViewById(R.id.permission_dialog_button_location);
        bnLocation.setOnClickListener(v -> permissionManager.showDeviceLocationPermissions(getActivity()));
        bnBluetooth = buttonSection
                .findViewById(R.id.permission_dialog_button_bluetooth);
        // Without a Bluetooth adapter the button gets no click listener.
        if (permissionManager.bluetoothExists()) {
            bnBluetooth.setOnClickListener(v -> {
                // Toggles the adapter to the opposite state, then disables and greys the button
                // until onBluetoothStatusChanged reports a settled state.
                permissionManager.setBluetoothAdapterEnabled(!permissionManager.isBluetoothEnabled());
                bnBluetooth.setEnabled(false);
                bnBluetooth.setTextColor(ContextCompat.getColor(getContext(), R.color.permission_dialog_button_text_color_disabled));
            });
        }
        bnNotification = buttonSection
                .findViewById(R.id.permission_dialog_button_notifications);
        bnNotification
                .setOnClickListener(v -> permissionManager.showNotificationSettings(getActivity()));

        // Visibility cascades: location needs showLive plus an included location feature, and
        // Bluetooth needs location plus an adapter. For example, with showLive true but no
        // location feature, the location and Bluetooth buttons are hidden while the location
        // description stays visible.
        boolean showLive = permissionManager.isShowLive();
        boolean location = showLive && PermissionManager.anyLocationFeatureIncluded(getContext());
        boolean bluetooth = location && permissionManager.bluetoothExists();
        // Hide items that must not be displayed
        for (View v : new View[]{
                showLive ? null : view.findViewById(R.id.permission_dialog_button_location_description),
                location ? null : bnLocation,
                bluetooth ? null : bnBluetooth}) {
            // A null entry marks an item that stays visible.
            if (null != v) {
                v.setVisibility(View.GONE);
            }
        }
        // Records that the page was displayed today, after the visibility of its items has been
        // decided.
        permissionManager.confirmDisplayedToday();

        TextView tvTitle = buttonSection
                .findViewById(R.id.permission_dialog_button_location_title);
        tvTitle.setText(ResourceUtils.INSTANCE.getLocalizedString("permission_dialog_title"));

        TextView tvDescLocation = buttonSection
                .findViewById(R.id.permission_dialog_button_location_description);
        tvDescLocation
                .setText(ResourceUtils.INSTANCE.getLocalizedString("permission_label_geolocation"));

        TextView tvDescNotification = buttonSection
                .findViewById(R.id.permission_dialog_button_notifications_description);
        tvDescNotification
                .setText(ResourceUtils.INSTANCE.getLocalizedString("permission_label_notifications"));

        // Uses the notifications button id, so this is the same view as bnNotification, and each
        // updateUI call sets its text again.
        Button bnContinue = buttonSection.findViewById(R.id.permission_dialog_button_notifications);
        bnContinue.setText(ResourceUtils.INSTANCE.getLocalizedString("permission_button_continue"));
    }

    private void updateUI() {
        // Each call passes the service state, the icon shown while the service is off, the texts
        // for on and off, and the statistic prefix.
        updateButton(bnLocation, permissionManager.isLocationEnabled(), R.drawable.pd_geoloc_disabled_w,
                ResourceUtils.INSTANCE.getLocalizedString("permission_button_location_on"),
                ResourceUtils.INSTANCE.getLocalizedString("permission_button_turn_location_on"), "geolocation");

        updateButton(bnBluetooth, permissionManager.isBluetoothEnabled(), R.drawable.pd_bluetooth_disabled_w,
                ResourceUtils.INSTANCE.getLocalizedString("permission_button_bluetooth_on"),
                ResourceUtils.INSTANCE.getLocalizedString("permission_button_turn_bluetooth_on"), "bluetooth");

        updateButton(bnNotification, permissionManager.isNotificationEnabled(), R.drawable.pd_notifications_disabled_w,
                ResourceUtils.INSTANCE.getLocalizedString("permission_button_notification_on"),
                ResourceUtils.INSTANCE.getLocalizedString("permission_button_turn_notifications_on"), "notifications");
    }

    /**
     * An enabled service makes the button unclickable, with the highlighted background, no
     * elevation, a check icon and the "on" text; a disabled one gets a clickable raised button
     * with the service icon and the "turn on" text. Each run also sends an event such as
     * "bluetooth_enabled" or "bluetooth_disabled", so every updateUI sends three events.
     */
    private void updateButton(Button button, boolean serviceEnabled, int resIdImageEnabled, String resIdTextEnabled,
            String resIdTextDisabled, String statsName) {
        button.setEnabled(!serviceEnabled);
        button.setTextColor(ContextCompat.getColor(getContext(),
                R.color.permission_dialog_button_text_color));
        button.setBackgroundColor(ContextCompat.getColor(getContext(),
                serviceEnabled ? R.color.permission_dialog_button_background_color_service_enabled
                        : R.color.permission_dialog_button_background_color));
        button.setText(!serviceEnabled ? resIdTextDisabled : resIdTextEnabled);
        // Converts 3 dp to pixels for the current screen density, for example 6 px at density 2.0.
        float elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        button.setElevation(serviceEnabled ? 0 : elevation);
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(
                serviceEnabled ? R.drawable.pd_check_w : resIdImageEnabled, 0, 0, 0);

        sendStat(statsName + (serviceEnabled ? "_enabled" : "_disabled"));
    }

    protected boolean canCallNextPage() {
        // Returns true only when no service is disabled; otherwise shows a dialog whose OK
        // finishes the host activity and whose Cancel only dismisses it.
        if (permissionManager.anyServiceDisabled()) {
            DialogBuilderFactory.newAlertDialogBuilder(getContext()).setIcon(R.drawable.icon)
                    .setTitle(R.string.app_name)
                    .setMessage(ResourceUtils.INSTANCE.getLocalizedString("permission_prompt_continue"))
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> getActivity().finish())
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    })
                    .setCancelable(true)
                    .create()
                    .show();
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observers run only while the fragment is resumed; the UI is refreshed because services
        // may have changed while paused, for instance in a settings screen opened by one of the
        // buttons.
        permissionManager.resumeObservers(true);

        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the observers so no status callback reaches this fragment while it is paused.
        permissionManager.resumeObservers(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendStat("closePermissionPage");
    }

    @Override
    public void onBluetoothStatusChanged(int state) {
        // Intermediate states such as turning on or off are ignored; after updateUI, the button is
        // clickable only once Bluetooth is fully off, undoing the disable done by its click
        // listener.
        if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_ON) {
            updateUI();
            bnBluetooth.setEnabled(BluetoothAdapter.STATE_OFF == state);
        }
    }

    @Override
    public void onLocationStatusChanged(boolean enabled) {
        // Both the location and notification hooks ignore the flag and re-read every state through
        // updateUI.
        updateUI();
    }

    @Override
    public void onNotificationStatusChanged(boolean enabled) {
        updateUI();
    }
}

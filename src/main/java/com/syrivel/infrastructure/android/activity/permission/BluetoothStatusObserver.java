/*
 * Tracks the Bluetooth adapter: whether it exists and is on, switching it on or off, and passing
 * adapter state broadcasts to the PermissionManager. The adapter counts as present only if the
 * device has a default adapter and the app holds both Bluetooth permissions. That is decided once,
 * at construction. While the adapter is absent, every other method does nothing or reports false.
 * start registers the broadcast receiver after calling stop, so repeated starts leave a single
 * registration, and stop ends it.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.syrivel.data.local.ResourceUtils;

class BluetoothStatusObserver extends AbstractPermissionStatusObserver {

    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Fixed at construction, this flag guards every adapter call so a null adapter is never
     * touched.
     */
    private final boolean bluetoothExists;
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Falls back to BluetoothAdapter.ERROR when the broadcast carries no state extra;
                // the raw int is passed on unchanged.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                getPermissionManager().fireBluetoothStatusChanged(state);
            }
        }
    };

    BluetoothStatusObserver(PermissionManager manager, PermissionCallbacks callback) {
        super(manager, callback);
        // Checked once, so permissions granted later are not picked up by this instance.
        bluetoothExists = bluetoothAdapter != null
                && selfPermissionGranted(Manifest.permission.BLUETOOTH)
                && selfPermissionGranted(Manifest.permission.BLUETOOTH_ADMIN);
    }

    public boolean adapterExists() {
        return bluetoothExists;
    }

    @Override
    public boolean enabled() {
        return bluetoothExists && bluetoothAdapter.isEnabled();
    }

    private static Boolean featureIncluded;

    static boolean featureIncluded(Context context) {
        // The answer comes from the boolean resource with this name, read through
        // PermissionManager.
        return PermissionManager.getResourceBool("polestar_beacons_enabled");
    }

    public void disable() {
        if (bluetoothExists) {
            bluetoothAdapter.disable();
        }
    }

    public void enable() {
        if (bluetoothExists) {
            bluetoothAdapter.enable();
            // The toast shows straight after the enable request, with a localized message looked
            // up by key.
            Toast.makeText(getContext(),
                    ResourceUtils.INSTANCE.getLocalizedString("permission_bluetooth_enabled_message"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void start() {
        if (bluetoothExists) {
            // Unregistering first keeps a second start from registering the same receiver twice.
            stop();
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            getContext().registerReceiver(bluetoothReceiver, filter);
        }
    }

    public void stop() {
        if (bluetoothExists) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // swallowing it lets stop be called at any time.
                getContext().unregisterReceiver(bluetoothReceiver);
            } catch (IllegalArgumentException e) {
                // do nothing
            }
        }
    }
}

package com.calmevel.android.swellpro.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.calmevel.android.swellpro.DroidPlannerApp;

import java.util.ArrayList;
import java.util.List;

/** Lists the bonded Bluetooth devices; a tap keeps the address and starts the link. */
public class BTDeviceListFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<String> addresses = new ArrayList<>();
        List<String> items = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addresses.add(device.getAddress());
                items.add(device.getName() + "\n" + device.getAddress());
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(items.toArray(new String[0]), (dialog, which) -> {
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString("pref_bluetooth_device_address", addresses.get(which)).apply();
                    ((DroidPlannerApp) getActivity().getApplication()).drone.mavClient.toggleConnectionState();
                })
                .create();
    }
}

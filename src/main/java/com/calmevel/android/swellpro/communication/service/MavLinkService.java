package com.calmevel.android.swellpro.communication.service;

import android.content.Context;
import android.preference.PreferenceManager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.calmevel.android.swellpro.communication.Connection;
import com.calmevel.android.swellpro.util.AppConstants;
import com.calmevel.android.swellpro.util.Utils;

import org.droidplanner.core.MAVLink.MAVLinkStreams;

/** The drone model's link: opens or closes the Connection of the chosen type; the listener hears on the main thread. */
public class MavLinkService implements MAVLinkStreams.MAVLinkOutputStream {
    private final Context context;
    private final MAVLinkStreams.MavlinkInputStream listener;
    private Connection connection;
    private boolean up;

    public MavLinkService(Context context, MAVLinkStreams.MavlinkInputStream listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void queryConnectionState() {
        if (up) listener.notifyConnected();
        else listener.notifyDisconnected();
    }

    @Override
    public boolean isConnected() {
        return up;
    }

    @Override
    public void toggleConnectionState() {
        if (connection != null) {
            connection.close();
            return;
        }
        String type = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_connection_type", AppConstants.connectionTypeName);
        connection = Utils.ConnectionType.valueOf(type).getConnection(context);
        connection.open(new MAVLinkStreams.MavlinkInputStream() {
            @Override
            public void notifyConnected() {
                up = true;
                listener.notifyConnected();
            }

            @Override
            public void notifyDisconnected() {
                up = false;
                connection = null;
                listener.notifyDisconnected();
            }

            @Override
            public void notifyReceivedData(MAVLinkMessage msg) {
                listener.notifyReceivedData(msg);
            }
        });
    }

    @Override
    public void sendMavPacket(Object payload) {
        if (up) connection.send(payload);
    }
}

package com.calmevel.android.swellpro.communication.service;

import android.content.Context;
import android.preference.PreferenceManager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.calmevel.android.swellpro.communication.Connection;
import com.calmevel.android.swellpro.util.AppConstants;
import com.calmevel.android.swellpro.util.Utils;

import org.droidplanner.core.MAVLink.a;

/** The drone model's link: opens or closes the Connection of the chosen type; the listener hears on the main thread. */
public class MavLinkService implements a.c {
    private final Context context;
    private final a.b listener;
    private Connection connection;
    private boolean up;

    public MavLinkService(Context context, a.b listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void c() {
        if (up) listener.a();
        else listener.b();
    }

    @Override
    public boolean d() {
        return up;
    }

    @Override
    public void e() {
        if (connection != null) {
            connection.close();
            return;
        }
        String type = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_connection_type", AppConstants.connectionTypeName);
        connection = Utils.ConnectionType.valueOf(type).getConnection(context);
        connection.open(new a.b() {
            @Override
            public void a() {
                up = true;
                listener.a();
            }

            @Override
            public void b() {
                up = false;
                connection = null;
                listener.b();
            }

            @Override
            public void a(MAVLinkMessage msg) {
                listener.a(msg);
            }
        });
    }

    @Override
    public void a(Object payload) {
        if (up) connection.send(payload);
    }
}

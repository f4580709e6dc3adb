/*
 * Maps each transport kind to a factory for its Connection. Every ConnectionType constant
 * overrides getConnection and builds a fresh connection from the given Context on each call. UDP
 * and TCP both build a NetworkConnection from the context alone, so here the two give the same
 * kind of object.
 */
package com.calmevel.android.swellpro.util;

import android.content.Context;

import com.calmevel.android.swellpro.communication.BluetoothConnection;
import com.calmevel.android.swellpro.communication.Connection;
import com.calmevel.android.swellpro.communication.NetworkConnection;
import com.calmevel.android.swellpro.communication.UsbConnection;

public class Utils {

    public static enum ConnectionType {
        USB {
            @Override
            public Connection getConnection(Context context) {
                return new UsbConnection(context);
            }
        },
        BLUETOOTH {
            @Override
            public Connection getConnection(Context context) {
                return new BluetoothConnection(context);
            }
        },
        UDP {
            @Override
            public Connection getConnection(Context context) {
                return new NetworkConnection(context);
            }
        },
        TCP {
            @Override
            public Connection getConnection(Context context) {
                return new NetworkConnection(context);
            }
        };

        /**
         * Abstract, so every constant must supply its own factory.
         */
        public abstract Connection getConnection(Context context);

    }
}

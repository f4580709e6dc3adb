/*
 * Constants holder that cannot be instantiated. connectionTypeName stores the enum name
 * "BLUETOOTH", which ConnectionType.valueOf turns back into the constant.
 */
package com.calmevel.android.swellpro.util;

public class AppConstants {
    private static final String packageName = AppConstants.class.getPackage().getName();

    public static final String connectionTypeName = Utils.ConnectionType.BLUETOOTH.name();

    private AppConstants() {

    }
}

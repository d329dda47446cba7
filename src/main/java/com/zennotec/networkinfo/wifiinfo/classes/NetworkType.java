package com.zennotec.networkinfo.wifiinfo.classes;

import android.net.ConnectivityManager;

/**
 * The two networks whose traffic is queried, each with its ConnectivityManager type.
 */
public enum NetworkType {
    WIFI(ConnectivityManager.TYPE_WIFI),
    MOBILE(ConnectivityManager.TYPE_MOBILE);

    private final int type;

    NetworkType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

/*
 * Process-wide holder of the ConnectivityManager. getInstance creates the single object lazily
 * under a class lock. initialize must run before isNetworkConnected, which reports whether an
 * active network is connected.
 */
package com.telmetia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// 网络状态管理类
public class NetworkManager {
    private static NetworkManager mInstance = null;

    private ConnectivityManager mConnectivityManager;

    private NetworkManager() {

    }

    public static NetworkManager getInstance() {
        synchronized (NetworkManager.class) {
            if (mInstance == null) {
                mInstance = new NetworkManager();
            }

            return mInstance;
        }
    }

    public void initialize(Context context) {
        // Uses the application context, so the singleton keeps no activity alive.
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 当前是否有可用网络
     */
    public boolean isNetworkConnected() {
        // No active network at all also gives false.
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

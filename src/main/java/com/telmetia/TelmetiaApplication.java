/*
 * Initializes the data and network singletons once at process start, before any activity runs, so
 * later callers need no setup of their own.
 */
package com.telmetia;

import android.app.Application;

import com.telmetia.utils.DataManager;
import com.telmetia.utils.NetworkManager;

public class TelmetiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DataManager.getInstance().initialize(this);
        NetworkManager.getInstance().initialize(this);
    }
}

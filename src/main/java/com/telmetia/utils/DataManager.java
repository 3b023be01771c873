/*
 * Lazily created singleton that stores one user key string in a shared-preferences file through
 * SharedPrefHelper; initialize must run with a Context before getKey or updateKey reach storage.
 */
package com.telmetia.utils;

import android.content.Context;

import com.google.gson.Gson;

// 数据提供或管理类
public class DataManager {
    private static final String SP_FILE_CONFIG = "sp_config";

    private static final String SP_KEY_USER_KEY = "sp_user_key";

    private static DataManager mInstance = null;

    private SharedPrefHelper mSharedPrefHelper;

    private final Gson mGson = new Gson();

    private boolean mInitialized = false;

    private DataManager() {

    }

    public static DataManager getInstance() {
        synchronized (DataManager.class) {
            if (mInstance == null) {
                mInstance = new DataManager();
            }

            return mInstance;
        }
    }

    public void initialize(Context context) {
        // Only the first call builds the helper; later calls, even with a different Context, are
        // ignored.
        if (!mInitialized) {
            mSharedPrefHelper = SharedPrefHelper.newInstance(context, SP_FILE_CONFIG);
            mInitialized = true;
        }
    }

    public String getKey() {
        return mInitialized ? mSharedPrefHelper.getString(SP_KEY_USER_KEY, "") : "";
    }

    public boolean updateKey(String key) {
        // Before initialize this returns false without touching the null helper, because the &&
        // short-circuits.
        return mInitialized && mSharedPrefHelper.saveString(SP_KEY_USER_KEY, key);
    }

}

/*
 * Reads and writes string values in one private preferences file per helper.
 */
package com.telmetia.utils;

import android.content.Context;
import android.content.SharedPreferences;

// SharedPreferences读写帮助类
public class SharedPrefHelper {
    private final SharedPreferences mPreferences;

    private SharedPrefHelper(Context context, String fileName) {
        mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static SharedPrefHelper newInstance(Context context, String fileName) {
        return new SharedPrefHelper(context, fileName);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded, so this call blocks its
     * thread until storage is done.
     */
    public boolean saveString(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }
}

/*
 * Static helpers for the server URL, platform and version name, second-resolution timestamps, the
 * request token derived from them, cache directories and image file names.
 */
package com.telmetia.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// 通用工具类
public class Utils {

    /**
     * 商城服务器地址，系统属性telmetia.server可以改变它
     */
    public static String getServerUrl() {
        // The property is read on every call, so changing it takes effect on the next request.
        return System.getProperty("telmetia.server", "http://203.0.113.10/jiu/");
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version name instead of an exception.
            return "";
        }
    }

    /**
     * 当前时间戳(秒)
     */
    public static long getCurrentTimestamp() {
        // Integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 由时间戳生成请求token: t的MD5
     */
    public static String getToken(long t) {
        try {
            // Hashes the decimal text of t. BigInteger with sign 1 keeps the value positive, and
            // %032x restores leading zeros, so the token is always 32 lowercase hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(t).getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // Falls back to the internal cache when external storage is unavailable.
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }

    public static String createImageFileName(String dir) {
        return dir + File.separator + "IMG_" + System.nanoTime() + ".jpg";
    }
}

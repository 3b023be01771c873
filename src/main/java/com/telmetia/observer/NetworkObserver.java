package com.telmetia.observer;

import android.net.NetworkInfo;

/**
 * 网络状态观察者接口<br/>
 */
public abstract class NetworkObserver {

    /**
     * 网络状态改变时的回调
     *
     * @param isNetworkAvailable
     * @param oldNetworkInfo     之前的网络状态信息
     * @param newNetworkInfo     现在的网络状态信息
     */
    public abstract void onNetworkStateChanged(boolean isNetworkAvailable, NetworkInfo oldNetworkInfo, NetworkInfo newNetworkInfo);
}

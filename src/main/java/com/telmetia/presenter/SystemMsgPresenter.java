/*
 * Drives the system message screen; refresh reports completion to the view at once and makes no
 * call on SystemMsgModel.
 */
package com.telmetia.presenter;

import android.content.Context;

import com.telmetia.model.SystemMsgModel;
import com.telmetia.view.ISystemMsgView;

public class SystemMsgPresenter {

    private ISystemMsgView mView;
    private SystemMsgModel mModel;

    public SystemMsgPresenter(Context context, ISystemMsgView systemMsgView) {

        this.mView = systemMsgView;
        mModel = new SystemMsgModel();
    }

    /**
     * 获取最新的消息
     */
    public void refresh() {

        //刷新成功
        mView.onRefreshFinished();
    }
}

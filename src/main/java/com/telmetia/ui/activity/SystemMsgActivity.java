/*
 * Shows the system message list with pull-to-refresh. Pulling the list calls
 * SystemMsgPresenter.refresh, and the presenter reports back through onRefreshFinished, which ends
 * the list's refresh indicator.
 */
package com.telmetia.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.opensource.pullview.PullListView;
import com.telmetia.R;
import com.telmetia.presenter.SystemMsgPresenter;
import com.telmetia.ui.adapter.SystemMsgAdapter;
import com.telmetia.ui.widget.TitleBar;
import com.telmetia.view.ISystemMsgView;

public class SystemMsgActivity extends BaseActivity implements ISystemMsgView {

    private SystemMsgPresenter mPresenter;

    private PullListView mLvMsg;
    private SystemMsgAdapter mMsgAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        mPresenter = new SystemMsgPresenter(this, this);
        initView();
    }

    /**
     * Only the title bar back button routes clicks here; it closes with the reverse slide.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_titlebar_left:
                finish(ANIM_LEFT_IN_RIGHT_OUT);
                break;
            default:
                break;
        }
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.tb_system_msg);
        titleBar.setLeftButton(R.drawable.ic_title_back_red, this);
        titleBar.setTitleText(R.string.str_system_msg);

        mLvMsg = (PullListView) findViewById(R.id.plv_system_msg);
        mMsgAdapter = new SystemMsgAdapter(this);
        mLvMsg.setAdapter(mMsgAdapter);
        // A pull gesture on the list hands off to the presenter, which owns the actual reload.
        mLvMsg.setOnRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.refresh();
            }
        });
    }

    /**
     * Ends the pull indicator that the user's pull started.
     */
    @Override
    public void onRefreshFinished() {
        mLvMsg.refreshCompleted();
    }

}

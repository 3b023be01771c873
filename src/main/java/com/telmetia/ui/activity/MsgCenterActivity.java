/*
 * Shows the message-centre menu, with a title bar back button and two entries that open the online
 * service chat and the system message list using a slide animation.
 */
package com.telmetia.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.telmetia.R;
import com.telmetia.ui.widget.MsgCenterItemView;
import com.telmetia.ui.widget.TitleBar;

public class MsgCenterActivity extends BaseActivity {

    private MsgCenterItemView mSystemMsgItemView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        initView();
    }

    /**
     * All clicks arrive here because initView passes this activity as the listener for the back
     * button and both entries; the back button closes with the reverse slide.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_online_customer_service:
                startActivity(OnlineServiceActivity.class, ANIM_RIGHT_IN_LEFT_OUT);
                break;
            case R.id.item_system_msg:
                startActivity(SystemMsgActivity.class, ANIM_RIGHT_IN_LEFT_OUT);
                break;
            case R.id.btn_titlebar_left:
                finish(ANIM_LEFT_IN_RIGHT_OUT);
                break;
            default:
                break;
        }
    }

    /**
     * The hardware back key closes with the same reverse slide as the title bar button.
     */
    @Override
    public void onBackPressed() {
        finish(ANIM_LEFT_IN_RIGHT_OUT);
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.tb_msg_center);
        titleBar.setLeftButton(R.drawable.ic_title_back_red, this);
        titleBar.setTitleText(R.string.str_msg_center);

        findViewById(R.id.item_online_customer_service).setOnClickListener(this);
        mSystemMsgItemView = (MsgCenterItemView) findViewById(R.id.item_system_msg);
        mSystemMsgItemView.setOnClickListener(this);
    }

}

/*
 * Runs a customer service chat screen as the view half of a presenter pair. The activity forwards
 * user actions to OnlineServicePresenter, and the presenter answers through the IOnlineServiceView
 * callbacks. On creation it starts a chat session behind a cancelable loading dialog. Only after a
 * successful start does it give the adapter both users' info and request the chat log. Sent and
 * received messages are appended to the adapter, and any start failure offers a retry-or-exit
 * dialog.
 */
package com.telmetia.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.opensource.pullview.PullListView;
import com.telmetia.R;
import com.telmetia.bean.ChatLogData;
import com.telmetia.bean.ChatStartData;
import com.telmetia.bean.MsgBean;
import com.telmetia.bean.SendMsgData;
import com.telmetia.bean.resp.ChatLogResp;
import com.telmetia.bean.resp.ChatStartResp;
import com.telmetia.bean.resp.DelMsgResp;
import com.telmetia.bean.resp.SendMsgResp;
import com.telmetia.presenter.OnlineServicePresenter;
import com.telmetia.ui.adapter.OnlineServiceAdapter;
import com.telmetia.ui.widget.TitleBar;
import com.telmetia.utils.LogUtils;
import com.telmetia.utils.StringUtils;
import com.telmetia.view.IOnlineServiceView;

public class OnlineServiceActivity extends BaseActivity
        implements IOnlineServiceView {

    /**
     * Built with this activity passed twice, as its context and as the view it reports results to.
     */
    private OnlineServicePresenter mPresenter;

    private PullListView mLvMsg;
    private OnlineServiceAdapter mAdapter;

    private EditText mEtInput;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_service);
        mPresenter = new OnlineServicePresenter(this, this);
        initView();
        chatStart("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends the trimmed input, then clears the field at once without waiting for the
            // result; clearing also disables the send button through the text watcher.
            case R.id.ibtn_online_service_chat_send:
                mPresenter.sendMsg("", getMsgContent(), "");
                mEtInput.setText("");
                break;
            case R.id.btn_titlebar_left:
                finish(ANIM_LEFT_IN_RIGHT_OUT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish(ANIM_LEFT_IN_RIGHT_OUT);
    }

    /**
     * Closes the loading dialog first, then checks three failure levels in order: a null response,
     * an error string on the response, and a missing or failing data payload. Each failure shows a
     * toast plus the retry dialog. Only when all checks pass are the store and current user info
     * handed to the adapter and the chat log requested, so the adapter knows both users before any
     * log messages arrive.
     */
    @Override
    public void onChatStart(ChatStartResp chatStartResp) {
        cancelLoadingDialog();
        if (chatStartResp == null) {
            showShortToast(R.string.str_network_error);
            showChatStartErrorDialog(getString(R.string.str_network_error));
        } else if (!StringUtils.isEmpty(chatStartResp.getError())) {
            showShortToast(chatStartResp.getError());
            showChatStartErrorDialog(chatStartResp.getError());
        } else {
            ChatStartData data = chatStartResp.getDatas();
            if (data != null) {
                if (StringUtils.isEmpty(data.getError())) {
                    mAdapter.setUserInfo(mPresenter.getStoreUserInfo(),
                            mPresenter.getCurrentUserInfo());
                    mPresenter.getChatLog("135", 1);
                } else {
                    showShortToast(data.getError());
                    showChatStartErrorDialog(data.getError());
                }
            } else {
                showShortToast(getString(R.string.str_network_error));
                showChatStartErrorDialog(getString(R.string.str_network_error));
            }
        }
    }

    /**
     * Failures are dropped without feedback; on success the whole list from the response is added
     * to the adapter.
     */
    @Override
    public void onChatLogResult(ChatLogResp chatLogResp) {
        if (chatLogResp != null && StringUtils.isEmpty(chatLogResp.getError())) {
            ChatLogData data = chatLogResp.getDatas();
            if (data != null) {
                mAdapter.addAll(data.getList(), true);
            }
        }
    }

    @Override
    public void onSendMsgResult(SendMsgResp sendMsgResp) {
        if (sendMsgResp != null && StringUtils.isEmpty(sendMsgResp.getError())) {
            SendMsgData data = sendMsgResp.getDatas();
            if (data != null) {
                MsgBean msg = data.getMsg();
                if (msg != null) {
                    mAdapter.add(msg, true);
                    // Moves the list to its end so the just-added message is visible.
                    mLvMsg.setSelection(mAdapter.getCount());
                }
            }
        }
    }

    @Override
    public void onDelMsgResult(DelMsgResp delMsgResp) {

    }

    /**
     * Returns an empty string when the input isn't bound; otherwise it returns the text with
     * leading and trailing whitespace removed.
     */
    @Override
    public String getMsgContent() {
        return mEtInput == null ? "" : mEtInput.getText().toString().trim();
    }

    @Override
    public void clearMsgContent() {
        if (mEtInput != null) {
            mEtInput.setText("");
        }
    }

    /**
     * Appends a pushed message; the null check covers a call made before initView creates the
     * adapter.
     */
    @Override
    public void onReceivedNewMsg(MsgBean msg) {
        if (mAdapter != null) {
            mAdapter.add(msg, true);
        }
    }

    @Override
    public void onPreExecute(String netTaskId) {
    }

    @Override
    public void onCanceled(String netTaskId) {
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.tb_online_service);
        titleBar.setLeftButton(R.drawable.ic_title_back_red, this);
        titleBar.setTitleText(R.string.str_online_service);

        mLvMsg = (PullListView) findViewById(R.id.plv_online_service_chat);
        mAdapter = new OnlineServiceAdapter(this);
        mLvMsg.setAdapter(mAdapter);
        mAdapter.setOnStateClickListener(new OnlineServiceAdapter.OnStateClickListener() {
            @Override
            public void onStateClicked(int position) {
                LogUtils.e(TAG, "状态点击------------" + position);
            }
        });

        final ImageButton iBtnSend = (ImageButton) findViewById(R.id.ibtn_online_service_chat_send);
        iBtnSend.setOnClickListener(this);
        mEtInput = (EditText) findViewById(R.id.et_online_service_chat_input);
        // Keeps the send button enabled only while the field has text.
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                iBtnSend.setEnabled(s.length() > 0);
            }
        });
        // Sets the initial state, since the watcher fires only on later edits.
        iBtnSend.setEnabled(mEtInput.getText().length() > 0);
    }

    /**
     * Shows a loading dialog whose cancel finishes the activity, then asks the presenter to start
     * the session. The result arrives in onChatStart, which dismisses the dialog.
     */
    private void chatStart(String chatGoodsId) {
        showLoadingDialog(R.string.str_loading, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish(ANIM_LEFT_IN_RIGHT_OUT);
            }
        });
        mPresenter.chatStart(chatGoodsId);
    }

    /**
     * Retry restarts the whole start sequence with a fresh loading dialog; exit finishes the
     * activity.
     */
    private void showChatStartErrorDialog(String errMsg) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.str_error)
                .setMessage(errMsg)
                .setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chatStart("");
                    }
                })
                .setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(ANIM_RIGHT_IN_LEFT_OUT);
                    }
                })
                .show();
    }

}

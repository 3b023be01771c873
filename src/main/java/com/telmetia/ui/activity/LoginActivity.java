/*
 * Login screen that inflates activity_login, then gives the account and password fields left-side
 * icons scaled to login_input_icon_size. onClick has only a default branch, so clicks do nothing
 * yet.
 */
package com.telmetia.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telmetia.R;
import com.telmetia.view.ILoginView;

/**
 * 登录Activity<br/>
 */
public class LoginActivity extends BaseActivity implements ILoginView {

    private EditText mEtAccount;
    private EditText mEtPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;
        }
    }

    private void initView() {

        mEtAccount = (EditText) findViewById(R.id.et_login_account);
        mEtPwd = (EditText) findViewById(R.id.et_login_pwd);

        // One square size serves both icons. setBounds is required because setCompoundDrawables
        // draws each drawable at the bounds already set on it, unlike the WithIntrinsicBounds
        // variant.
        int drawableSize = getResources().getDimensionPixelSize(R.dimen.login_input_icon_size);
        Drawable drawable = getResourceDrawable(R.drawable.ic_account);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawableSize, drawableSize);
            mEtAccount.setCompoundDrawables(drawable, null, null, null);
        }

        // The same local is reused for the password icon, which gets its own bounds before being
        // attached.
        drawable = getResourceDrawable(R.drawable.ic_pwd);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawableSize, drawableSize);
            mEtPwd.setCompoundDrawables(drawable, null, null, null);
        }
    }
}

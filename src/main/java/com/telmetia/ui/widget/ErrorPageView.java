/*
 * A centered text view with a fixed error message; only the layout-inflation constructor exists,
 * so it is created from XML.
 */
package com.telmetia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.telmetia.R;

/**
 * 网络错误页面，点击重新加载<br/>
 */
public class ErrorPageView extends TextView {

    public ErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.str_error_page);
    }
}

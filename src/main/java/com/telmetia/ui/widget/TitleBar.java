/*
 * Title bar that inflates its own layout into itself and offers setters for the left button's icon
 * and click action and for the title text.
 */
package com.telmetia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmetia.R;

/**
 * 标题栏<br/>
 */
public class TitleBar extends RelativeLayout {
    private ImageButton mBtnLeft;
    private TextView mTvTitle;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this view as parent so the lookups below find the children; the layout
        // must contain both ids, or the setters meet a null view.
        inflate(context, R.layout.layout_title_bar, this);
        mBtnLeft = (ImageButton) findViewById(R.id.btn_titlebar_left);
        mTvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
    }

    public void setLeftButton(int drawableResId, OnClickListener listener) {
        mBtnLeft.setImageResource(drawableResId);
        mBtnLeft.setOnClickListener(listener);
    }

    public void setTitleText(int resId) {
        mTvTitle.setText(resId);
    }
}

/*
 * Builds a clickable message-center row by inflating a layout with an icon, a title, a date and a
 * memo into this LinearLayout. Each constructor calls initView before setCustomAttributes, so the
 * child views exist before XML attribute values are written into them. XML attributes give the
 * starting content, and the chainable setters can replace it later from code.
 */
package com.telmetia.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmetia.R;
import com.telmetia.utils.StringUtils;

public class MsgCenterItemView extends LinearLayout {
    /**
     * The child references are filled once in initView, and all setters and setCustomAttributes
     * write through them.
     */
    private ImageView mIvIcon;

    private TextView mTvTitle;

    private TextView mTvDate;

    private TextView mTvMemo;

    /**
     * Code-only construction has no attribute set, so the row keeps whatever the inflated layout
     * defines.
     */
    public MsgCenterItemView(Context context) {
        super(context);
        initView(context);
    }

    public MsgCenterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setCustomAttributes(context, attrs);
    }

    public MsgCenterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setCustomAttributes(context, attrs);
    }

    /**
     * The four-argument super constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgCenterItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        setCustomAttributes(context, attrs);
    }

    /**
     * Every setter returns this, so calls chain, as in setIcon(id).setTitle("Hi").setDate("...").
     */
    public MsgCenterItemView setIcon(int resId) {
        mIvIcon.setImageResource(resId);
        return this;
    }

    public MsgCenterItemView setTitle(int resId) {
        mTvTitle.setText(resId);
        return this;
    }

    public MsgCenterItemView setTitle(CharSequence text) {
        mTvTitle.setText(text);
        return this;
    }

    public MsgCenterItemView setDate(CharSequence text) {
        mTvDate.setText(text);
        return this;
    }

    public MsgCenterItemView setMemo(int resId) {
        mTvMemo.setText(resId);
        return this;
    }

    public MsgCenterItemView setMemo(CharSequence text) {
        mTvMemo.setText(text);
        return this;
    }

    private void initView(Context context) {
        // Passing this as root attaches the inflated views as children, which is what lets
        // findViewById below find them.
        inflate(context, R.layout.item_msg_center, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_item_msg_center_icon);
        mTvTitle = (TextView) findViewById(R.id.tv_item_msg_center_title);
        mTvDate = (TextView) findViewById(R.id.tv_item_msg_center_date);
        mTvMemo = (TextView) findViewById(R.id.tv_item_msg_center_memo);
        setClickable(true);
    }

    private void setCustomAttributes(Context context, AttributeSet attrs) {
        // An unset drawable comes back null and is skipped, and each string is applied only when
        // StringUtils.isEmpty rejects it, so missing attributes leave the layout defaults in
        // place.
        if (attrs != null) {
            TypedArray attributes =
                    context.obtainStyledAttributes(attrs, R.styleable.MsgCenterItemView);
            Drawable icon = attributes.getDrawable(R.styleable.MsgCenterItemView_icon);
            if (icon != null) {
                mIvIcon.setImageDrawable(icon);
            }
            String title = attributes.getString(R.styleable.MsgCenterItemView_title);
            if (!StringUtils.isEmpty(title)) {
                mTvTitle.setText(title);
            }
            String date = attributes.getString(R.styleable.MsgCenterItemView_date);
            if (!StringUtils.isEmpty(date)) {
                mTvDate.setText(date);
            }
            String memo = attributes.getString(R.styleable.MsgCenterItemView_memo);
            if (!StringUtils.isEmpty(memo)) {
                mTvMemo.setText(memo);
            }
            // The TypedArray is recycled only after every value has been read from it.
            attributes.recycle();
        }
    }
}

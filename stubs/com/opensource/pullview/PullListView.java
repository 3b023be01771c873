/*
 * Measures a pull only from ACTION_DOWN to ACTION_UP and ignores the moves in between. Every event
 * is still passed on to ListView. mRefreshing blocks another refresh until refreshCompleted is
 * called.
 */
package com.opensource.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh list of com.opensource.pullview, which no registry serves.
 * A ListView that, pulled down from its top by more than PULL_DISTANCE, shows its header and calls
 * the OnRefreshListener; refreshCompleted() hides the header and allows the next pull.
 */
public class PullListView extends ListView {
    private static final int PULL_DISTANCE = 100;

    private final TextView mHeader;
    private OnRefreshListener mOnRefreshListener;
    private float mDownY;
    private boolean mRefreshing;

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new TextView(context);
        mHeader.setText("Refreshing...");
        mHeader.setVisibility(GONE);
        addHeaderView(mHeader, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void refreshCompleted() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && !mRefreshing
                && getFirstVisiblePosition() == 0 && ev.getY() - mDownY > PULL_DISTANCE) {
            mRefreshing = true;
            mHeader.setVisibility(VISIBLE);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}

/*
 * Backs a chat list whose messages are kept in an in-memory list changed by add, addAll or clear,
 * each of which can optionally notify the list view. getView shows every row on its right side,
 * with the current user's avatar and the message text. setUserInfo supplies the users, and
 * setOnStateClickListener supplies the callback fired when a row's state icon is tapped, which
 * reports that row's position.
 */
package com.telmetia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmetia.R;
import com.telmetia.bean.MemberInfo;
import com.telmetia.bean.MsgBean;
import com.telmetia.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * Title:在线客服聊天列表
 * </p>
 */
public class OnlineServiceAdapter extends AbsBaseAdapter {
    private Context mContext;
    /**
     * Rows are read straight from this list, so getCount and getItem reflect every add and clear
     * at once; a caller passing notifyDataSetChange false must call notifyDataSetChanged itself
     * before the view redraws.
     */
    private List<MsgBean> mDatas = new ArrayList<MsgBean>();
    private MemberInfo mStoreUser;
    private MemberInfo mCurrentUser;
    /**
     * Read at click time rather than when rows are built, so a listener set after rows were
     * inflated still receives clicks.
     */
    private OnStateClickListener mOnStateClickListener;

    public OnlineServiceAdapter(Context context) {
        mContext = context;
    }

    public void setUserInfo(MemberInfo store, MemberInfo current) {
        mStoreUser = store;
        mCurrentUser = current;
    }

    public void setOnStateClickListener(OnStateClickListener l) {
        mOnStateClickListener = l;
    }

    public void add(MsgBean newMsg,
                    boolean notifyDataSetChange) {
        // A null message is ignored and sends no notification, even when notifyDataSetChange is
        // true.
        if (newMsg != null) {
            mDatas.add(newMsg);
            if (notifyDataSetChange) {
                notifyDataSetChanged();
            }
        }
    }

    public void addAll(Collection<MsgBean> datas,
                       boolean notifyDataSetChange) {
        // Null or empty input changes nothing and sends no notification; otherwise the elements
        // are appended in iteration order, and passing false lets a caller batch several adds
        // before one refresh.
        if (datas != null && !datas.isEmpty()) {
            mDatas.addAll(datas);
            if (notifyDataSetChange) {
                notifyDataSetChanged();
            }
        }
    }

    public void clear(boolean notifyDataSetChange) {
        mDatas.clear();
        if (notifyDataSetChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public MsgBean getItem(int position) {
        // Positions outside 0 to getCount() - 1 make ArrayList.get throw
        // IndexOutOfBoundsException.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once; a recycled row reuses the
        // ViewHolder stored as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_online_service_chat, null);
            // left
            holder.leftView = convertView.findViewById(R.id.ll_item_online_service_chat_left);
            holder.ivLeftIcon = (ImageView) convertView.findViewById(R.id.iv_item_online_service_chat_left_icon);
            holder.tvLeftContent = (TextView) convertView.findViewById(R.id.tv_item_online_service_chat_left_content);
            holder.ivLeftImg = (ImageView) convertView.findViewById(R.id.iv_item_online_service_chat_left_img);
            // right
            holder.rightView = convertView.findViewById(R.id.ll_item_online_service_chat_right);
            holder.ivRightIcon = (ImageView) convertView.findViewById(R.id.iv_item_online_service_chat_right_icon);
            holder.tvRightContent = (TextView) convertView.findViewById(R.id.tv_item_online_service_chat_right_content);
            holder.ivRightImg = (ImageView) convertView.findViewById(R.id.iv_item_online_service_chat_right_img);
            holder.ivRightState = (ImageView) convertView.findViewById(R.id.iv_item_online_service_chat_right_state);
            holder.pbRightProgress = (ProgressBar) convertView.findViewById(R.id.pb_item_online_service_chat_right_progress);

            // Attached only when the row is first inflated; the position comes from the icon's tag
            // at click time, not from this call's position argument.
            holder.ivRightState.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnStateClickListener != null) {
                        mOnStateClickListener.onStateClicked((Integer) v.getTag());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 复用的视图需记录当前位置
        holder.ivRightState.setTag(position);

        MsgBean bean = getItem(position);

        // Every message is laid out on the right, and the left block is hidden on each bind,
        // including on recycled rows.
        holder.leftView.setVisibility(View.GONE);
        holder.rightView.setVisibility(View.VISIBLE);

        if (mCurrentUser != null && !StringUtils.isEmpty(mCurrentUser.getMember_avatar())) {
            // The four-argument overload takes no empty url, so an empty avatar goes to the else branch.
            loadImage(mContext, mCurrentUser.getMember_avatar(),
                    R.drawable.ic_launcher, R.drawable.ic_launcher, holder.ivRightIcon);
        } else {
            // Without a current user or avatar the icon is reset here, so a recycled row does not keep
            // another row's avatar.
            holder.ivRightIcon.setImageResource(R.drawable.ic_launcher);
        }
        holder.tvRightContent.setText(bean.getT_msg());

        return convertView;
    }

    private class ViewHolder {
        // left
        private View leftView;
        private ImageView ivLeftIcon;
        private TextView tvLeftContent;
        private ImageView ivLeftImg;
        // right
        private View rightView;
        private ImageView ivRightIcon;
        private TextView tvRightContent;
        private ImageView ivRightImg;
        private ImageView ivRightState;
        private ProgressBar pbRightProgress;
    }

    public interface OnStateClickListener {
        void onStateClicked(int position);
    }
}

/*
 * Keeps a list of system messages and inflates item_system_msg rows, caching each row's title,
 * express, icon and content views in a ViewHolder stored as the row's tag.
 */
package com.telmetia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.R;
import com.telmetia.bean.SystemMsgBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>Title:系统消息适配器</p>
 */
public class SystemMsgAdapter extends AbsBaseAdapter {
    private Context mContext;
    private List<SystemMsgBean> mDatas = new ArrayList<SystemMsgBean>();

    public SystemMsgAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null items are dropped without notifying; pass false to append several items and refresh
     * once at the end.
     */
    public void add(SystemMsgBean item, boolean notifyDataSetChange) {
        if (item != null) {
            mDatas.add(item);
            if (notifyDataSetChange) {
                notifyDataSetChanged();
            }
        }
    }

    public void addAll(Collection<SystemMsgBean> datas, boolean notifyDataSetChange) {
        // A null or empty collection leaves the list untouched and sends no notification.
        if (datas != null && !datas.isEmpty()) {
            mDatas.addAll(datas);
            if (notifyDataSetChange) {
                notifyDataSetChanged();
            }
        }
    }

    public void clear(boolean notifyDataSetChange) {
        // The list is emptied whatever the flag is; only the refresh depends on it.
        mDatas.clear();
        if (notifyDataSetChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return 20;
    }

    @Override
    public SystemMsgBean getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so a row's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only rows built fresh are inflated and looked up; a recycled convertView returns the
        // holder saved by setTag, so the findViewById calls run once per row view.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(mContext, R.layout.item_system_msg, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_system_msg_title);
            holder.tvExpressName = (TextView) convertView.findViewById(R.id.tv_item_system_msg_express_name);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_system_msg_icon);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_system_msg_content);
            holder.tvExpressNo = (TextView) convertView.findViewById(R.id.tv_item_system_msg_express_no);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvTitle;
        TextView tvExpressName;
        ImageView ivIcon;
        TextView tvContent;
        TextView tvExpressNo;
    }
}

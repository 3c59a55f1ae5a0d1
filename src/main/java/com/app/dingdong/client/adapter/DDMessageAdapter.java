package com.app.dingdong.client.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDValueMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries of the value tab in a three-column grid: a placeholder icon over the title. Each cell
 * is a square a third of the screen wide (DDMainValueFragment sizes the grid the same way).
 */
public class DDMessageAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<DDValueMessage> mList = new ArrayList<DDValueMessage>();

    public DDMessageAdapter(Activity activity, List<DDValueMessage> list) {
        mActivity = activity;
        initData(list);
    }

    /**
     * Shows a copy of list.
     */
    public void initData(List<DDValueMessage> list) {
        mList = new ArrayList<DDValueMessage>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.dd_item_message, parent, false);
            int size = mActivity.getResources().getDisplayMetrics().widthPixels / 3;
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            holder = new ViewHolder();
            holder.mTitleTv = (TextView) convertView.findViewById(R.id.dd_message_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTitleTv.setText(mList.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        TextView mTitleTv;
    }
}

package com.app.dingdong.client.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDValueMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries of the value tab in a three-column grid: a placeholder icon over the title. Each cell
 * is a square a third of the screen wide (DDMainValueFragment sizes the grid the same way).
 */
public class DDMessageAdapter extends DDListAdapter<DDValueMessage> {

    public DDMessageAdapter(Activity activity, List<DDValueMessage> list) {
        super(activity, new ArrayList<DDValueMessage>(list));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dd_item_message, parent, false);
            int size = mContext.getResources().getDisplayMetrics().widthPixels / 3;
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

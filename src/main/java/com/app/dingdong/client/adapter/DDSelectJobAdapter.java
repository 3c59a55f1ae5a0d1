/*
 * Binds each level-2 category to one text row, filling in the name and picking colours from the
 * item's own isselect flag. The adapter keeps no selection of its own, so a caller changes the
 * highlight by setting the flags on the items and then refreshing the list.
 */
package com.app.dingdong.client.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDAllJobType2;

import java.util.ArrayList;
import java.util.List;

/**
 * Level-2 job categories in the left list of the position picker; the selected one (isselect)
 * is white with the main colour, the others grey.
 */
public class DDSelectJobAdapter extends DDListAdapter<DDAllJobType2> {

    public DDSelectJobAdapter(Context context, List<DDAllJobType2> list) {
        // The list is copied here, so adding to or removing from the caller's list afterwards does
        // not change the rows.
        super(context, new ArrayList<DDAllJobType2>(list));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dd_item_select_job, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.dd_select_job_tv);
        DDAllJobType2 item = mList.get(position);
        tv.setText(item.getLevel2_name());
        // Both background and text colour are set in each branch because a recycled row view may
        // still carry the other state's colours.
        if (item.isIsselect()) {
            tv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.dd_main_color));
        } else {
            tv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dd_bg));
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.dd_font_dark));
        }
        return convertView;
    }
}

/*
 * Shows each level-3 category name in a grid cell and turns a tap on the text into a callback that
 * carries the cell's index into the copied list.
 */
package com.app.dingdong.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDAllJobType3;
import com.app.dingdong.client.listener.DDOnClickListenerInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Level-3 positions in the grid of the position picker. A click reports the cell's position
 * (as both arguments) to the listener.
 */
public class DDSelectJobPositionAdapter extends DDListAdapter<DDAllJobType3> {

    private DDOnClickListenerInterface mListener;

    public DDSelectJobPositionAdapter(Context context, List<DDAllJobType3> list, DDOnClickListenerInterface listener) {
        // The list is copied, so later changes to the caller's list are not shown here.
        super(context, new ArrayList<DDAllJobType3>(list));
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dd_item_select_job_position, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.dd_select_job_position_tv);
        tv.setText(mList.get(position).getLevel3_name());
        // A new listener is set on every bind so that a recycled cell reports its current
        // position, not the one it was first made for. The listener field must be non-null, since
        // a tap calls it directly.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnSelectOnClickListener(position, position);
            }
        });
        return convertView;
    }
}

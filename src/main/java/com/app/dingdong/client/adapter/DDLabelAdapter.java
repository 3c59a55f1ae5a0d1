/*
 * A grid adapter that inflates dd_item_label for each string in the inherited mList and shows that
 * string as the cell's label.
 */
package com.app.dingdong.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dingdong.client.R;

import java.util.List;

/**
 * Skill labels of a work experience, one rounded label per grid cell.
 */
public class DDLabelAdapter extends DDListAdapter<String> {

    public DDLabelAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when no recycled view is offered; recycled cells just get
            // their text replaced below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dd_item_label, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.dd_label_tv)).setText(mList.get(position));
        return convertView;
    }
}

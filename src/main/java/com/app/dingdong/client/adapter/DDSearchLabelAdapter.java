package com.app.dingdong.client.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDAllJobType2;

import java.util.ArrayList;
import java.util.List;

/**
 * Level-2 job categories as labels, one per row, for the search screen. The clickable view is the
 * label text; its tag is the ImageView behind it, whose tag is "id,name". The category whose id
 * is the selected id is drawn green (colorPrimary), the others grey (deep_gray), as the screen's
 * click handler draws them.
 */
public class DDSearchLabelAdapter extends DDListAdapter<DDAllJobType2> {

    private View.OnClickListener mOnClickListener;
    private String mSelectId;

    public DDSearchLabelAdapter(Context context, List<DDAllJobType2> list, View.OnClickListener onClickListener,
                                String selectId) {
        super(context, new ArrayList<DDAllJobType2>(list));
        mOnClickListener = onClickListener;
        mSelectId = selectId;
    }

    public void setSelectId(String selectId) {
        mSelectId = selectId;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dd_item_search_label, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.dd_search_label_tv);
        ImageView iv = (ImageView) convertView.findViewById(R.id.dd_search_label_bg);
        DDAllJobType2 item = mList.get(position);
        tv.setText(item.getLevel2_name());
        tv.setTag(iv);
        iv.setTag(item.getLevel2_id() + "," + item.getLevel2_name());
        tv.setOnClickListener(mOnClickListener);
        if (mSelectId != null && mSelectId.equals(item.getLevel2_id())) {
            iv.setBackgroundResource(R.drawable.shape_round_green_empty);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            iv.setBackgroundResource(R.drawable.shape_round_gray_empty);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.deep_gray));
        }
        return convertView;
    }
}

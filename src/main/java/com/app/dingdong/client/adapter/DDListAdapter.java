package com.app.dingdong.client.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter over mList (null shows no rows), one row per element.
 */
public abstract class DDListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;

    protected DDListAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Shows a copy of list.
     */
    public void initData(List<T> list) {
        mList = new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Binds share accounts to rows, reusing one holder of the three text views per row view. A tap on
 * a row's delete text goes to the DeleteListener with that view, and the listener can read the
 * account id back from the view's tag.
 */
package com.app.dingdong.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.ShareAccountBean;
import com.slidelistview.libary.XSlideListView;

import java.util.List;

/**
 * Share accounts: remark, mobile and a delete button whose tag is the account id. A null element
 * (the caller appends one after the accounts) is an empty footer row without a button.
 */
public class ShareAccountAdapter extends DDListAdapter<ShareAccountBean> {

    public interface DeleteListener {
        void deleteClick(View v);
    }

    private DeleteListener mDeleteListener;

    public ShareAccountAdapter(Context context, List<ShareAccountBean> list, XSlideListView listView,
                               DeleteListener deleteListener) {
        // The list is handed on without a copy in this constructor, unlike the job adapters above.
        super(context, list);
        mDeleteListener = deleteListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is made once per inflated view and kept in its tag, so later binds of a
        // recycled view skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dd_item_share_account, parent, false);
            holder = new ViewHolder();
            holder.mRemarkTv = (TextView) convertView.findViewById(R.id.dd_share_remark);
            holder.mMobileTv = (TextView) convertView.findViewById(R.id.dd_share_mobile);
            holder.mDeleteTv = (TextView) convertView.findViewById(R.id.dd_share_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareAccountBean bean = mList.get(position);
        // Every part is reset for the blank row because the view may be recycled from an account
        // row. Otherwise it would keep that row's texts, tag and listener.
        if (bean == null) {
            holder.mRemarkTv.setText("");
            holder.mMobileTv.setText("");
            holder.mDeleteTv.setVisibility(View.GONE);
            holder.mDeleteTv.setOnClickListener(null);
            holder.mDeleteTv.setClickable(false);
        } else {
            holder.mRemarkTv.setText(bean.getRemark());
            holder.mMobileTv.setText(bean.getMobile());
            // Visibility is restored because a recycled blank row left it GONE. Setting a click
            // listener also makes the view clickable again after an earlier setClickable(false).
            holder.mDeleteTv.setVisibility(View.VISIBLE);
            holder.mDeleteTv.setTag(bean.getId());
            holder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeleteListener.deleteClick(v);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView mRemarkTv;
        TextView mMobileTv;
        TextView mDeleteTv;
    }
}

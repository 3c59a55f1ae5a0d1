/*
 * List adapter for recharge options. Each row shows the amount paid followed by "元", the credited
 * amount as "到账…元", a money icon chosen by row position, and a selected or empty mark taken from
 * the item's state. The state is read on every bind, so the selection is changed through the
 * Recharge items and then shown when the list redraws. The list must not be null, since getCount
 * and getView read it directly.
 */
package com.app.dingdong.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.Recharge;

import java.util.List;

public class DDRechargeAdapter extends BaseAdapter {

	private Context mContext;
	private List<Recharge> mList;
	/**
	 * There are six icons, one per position from 0 to 5; later positions reuse the last one.
	 */
	private int[] moneyIconArray = {R.drawable.recharge_money_icon,R.drawable.recharge_money_icon1,R.drawable.recharge_money_icon2,R.drawable.recharge_money_icon3,R.drawable.recharge_money_icon4,R.drawable.recharge_money_icon5};
    public DDRechargeAdapter(List<Recharge> list, Context context) {
		mList = list;
		mContext = context;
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
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dd_item_recharge, parent, false);
			holder.mTvPrice = (TextView)convertView.findViewById(R.id.tv_price);
			holder.mTvTag = (TextView)convertView.findViewById(R.id.tv_tag);
			holder.iv_rechargeSelect = (ImageView)convertView.findViewById(R.id.iv_rechargeSelect);
            holder.iv_moneyLogo = (ImageView)convertView.findViewById(R.id.iv_moneyLogo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // Position 7 is past the last index 5, so it uses moneyIconArray[5]. Position 2 uses
        // recharge_money_icon2.
        if(position >= moneyIconArray.length) {
            holder.iv_moneyLogo.setImageResource(moneyIconArray[moneyIconArray.length-1]);
        }else{
            holder.iv_moneyLogo.setImageResource(moneyIconArray[position]);
        }
		// Only state 1 counts as selected; any other value shows the empty mark.
		if(mList.get(position).getState() == 1){
			holder.iv_rechargeSelect.setImageResource(R.drawable.recharge_pay_selected);
		}else{
			holder.iv_rechargeSelect.setImageResource(R.drawable.recharge_pay_none);
		}
        // An item with real_money 100 and money 110 shows "100元" and "到账110元".
        holder.mTvPrice.setText(mList.get(position).getReal_money()+"元");
		holder.mTvTag.setText("到账"+mList.get(position).getMoney()+"元");
		return convertView;
	}
	class ViewHolder{
		TextView mTvPrice;
		TextView mTvTag;
		ImageView  iv_rechargeSelect;
        ImageView iv_moneyLogo;
	}

}

/*
 * List adapter for account detail entries. Each row shows the type name, the entry's date
 * formatted by DDDateUtils, and an amount rendered through Html.fromHtml. Entries of type 1 or 2
 * show both the paid amount and the credited amount in color, and other types show only the money
 * value. getCount and getItem treat a null list as empty, so the list draws nothing until initData
 * supplies data.
 */
package com.app.dingdong.client.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.AccountDetialBean;
import com.app.dingdong.client.util.DDDateUtils;

import java.util.List;

public class DDMoneyDetailedAdapter extends BaseAdapter {
	private List<AccountDetialBean> list = null;
	private Context context = null;

	public DDMoneyDetailedAdapter(Context context, List<AccountDetialBean> list) {
		this.context = context;
		this.list = list;
	}

	public void initData(List<AccountDetialBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position while the list
		// is null.
		return list == null ? 0 : list.size();
	}

	@Override
	public AccountDetialBean getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dd_money_detailed_item, parent, false);

			viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.dd_item_tv_title);
			viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.dd_item_tv_time);
			viewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.dd_item_tv_money);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AccountDetialBean bean = getItem(position);
		String htmlText;
		// Types 1 and 2 show a recharge line. For example, real_money 100 and money 110 give "充值
		// 100 到账 110", with both numbers colored #30aead.
		if(bean.getType() == 1 || bean.getType() == 2){
			htmlText = "充值 <font color='#30aead'>"+bean.getReal_money()+" </font> 到账 <font color='#30aead'>"+bean.getMoney()+"</font>";
		}
		else{
			// Other types pass the money string to Html.fromHtml unchanged, so plain numbers
			// display as they are.
			htmlText = bean.getMoney();
		}
		viewHolder.mTvMoney.setText(Html.fromHtml(htmlText));
		viewHolder.mTvTitle.setText(bean.getTypeName());
		viewHolder.mTvTime.setText(DDDateUtils.formatDate(bean.getDt()));

		return convertView;
	}

	public class ViewHolder {
		TextView mTvTitle;
		TextView mTvTime;
		TextView mTvMoney;
	}

}

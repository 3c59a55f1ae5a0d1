/*
 * List adapter for a job seeker's expected jobs. Each row shows the city in brackets followed by
 * the job category, then the salary text and the industries. A radio image shows selected only on
 * the row whose expectjobid equals the one given to initData. The radio's tag holds that row's
 * expectjobid, so the listener from setOnClickListener can tell which job was tapped. The listener
 * is attached while each row is bound, so it should be set before the list draws, or rows drawn
 * earlier keep a null listener.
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
import com.app.dingdong.client.bean.gson.DDJobfinderQueryProfileDataExpectedJob;
import com.app.dingdong.client.bean.gson.DDJobfinderQueryProfileDataExpectedJobIndustry;
import com.app.dingdong.client.util.DDStringUtils;

import java.util.List;

public class DDExpectJobAdapter extends BaseAdapter {
	private List<DDJobfinderQueryProfileDataExpectedJob> list = null;
	private Context context = null;
	private View.OnClickListener onClickListener;

	/**
	 * When DDStringUtils.isNull reports this empty, every row shows the unselected image.
	 */
	private String expectjobid;
	
	public DDExpectJobAdapter(Context context , List<DDJobfinderQueryProfileDataExpectedJob> list){
		this.context = context;
		this.list = list;
	}
	/**
	 * Swapping in the list and the selected id, then notifying, makes the list rebind its visible
	 * rows, so the radio images follow the new selection.
	 */
	public void initData(List<DDJobfinderQueryProfileDataExpectedJob> list,String expectjobid){
		this.list = list;
		this.expectjobid = expectjobid;
		notifyDataSetChanged();
	}
	
	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		ViewHolder viewholder = null;

		if (convertView == null)
		{
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dd_item_expect, parent, false);
			viewholder.addressjob_tv = (TextView)convertView.findViewById(R.id.addressjob_tv);
			viewholder.moneylabel_tv = (TextView)convertView.findViewById(R.id.moneylabel_tv);
			viewholder.iv_radio = (ImageView)convertView.findViewById(R.id.iv_radio);
			
			// The holder is kept as the row's tag so recycled rows skip the findViewById lookups.
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		DDJobfinderQueryProfileDataExpectedJob ddexpectjob = list.get(position);
		viewholder.addressjob_tv.setText("["+ddexpectjob.getExpectcity_name()+"]"+"	"+ddexpectjob.getExpectjobcategory_name());
		//行业
		String showStr = "";
		List<DDJobfinderQueryProfileDataExpectedJobIndustry> industries = ddexpectjob.getIndustries();
		// An item with no industries shows "不限" instead of an empty label.
		if(industries.size() == 0){
			showStr = "不限";
		}
		else{
			// The separator follows every name except the last: industries A, B, C give "A、B、C",
			// and a single industry A gives just "A".
			for(int i = 0;i < industries.size();i++){
				if(i == industries.size()-1){
					showStr += industries.get(i).getIndustry_name();
				}
				else{
					showStr += industries.get(i).getIndustry_name() + "、";
				}
			}
		}
		
		viewholder.moneylabel_tv.setText(ddexpectjob.getExpectsalary_text()+"		"+showStr);
		
		if(DDStringUtils.isNull(expectjobid)){
			viewholder.iv_radio.setImageResource(R.drawable.unselected);
		}
		else{
			if(ddexpectjob.getExpectjobid().equals(expectjobid)){
				viewholder.iv_radio.setImageResource(R.drawable.selected);
			}
			else{
				viewholder.iv_radio.setImageResource(R.drawable.unselected);
			}
		}
		
		// The radio's tag carries the job id rather than the position, so the click listener works
		// from the id directly.
		viewholder.iv_radio.setTag(ddexpectjob.getExpectjobid());
		viewholder.iv_radio.setOnClickListener(onClickListener);
		
		return convertView;
	}


public class ViewHolder{
	TextView addressjob_tv;
	TextView moneylabel_tv;
	ImageView iv_radio;
}
	
	
	

}

/*
 * List adapter for job postings. Each row shows the title, salary, city, experience, education,
 * employer name, company short name, company size, attraction text and position name, plus a logo
 * loaded from DDUtils.getLogoImgUrl() joined with the item's logo. Rows are recycled through a
 * ViewHolder kept in the view tag. Taps on a row go to DDOnClickSelectItemListener with the row's
 * position, and long taps do too when the adapter was built with isLong set to true. initData
 * swaps the list and redraws.
 */
package com.app.dingdong.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDWorkPosition;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.ImageLoaderUtil;
import com.app.dingdong.client.util.ViewUtils;
import com.app.dingdong.client.view.RoundImageView;

import java.util.List;

public class DDFindAdapter extends BaseAdapter
{
	private List<DDWorkPosition> list = null;

	private Context context = null;
	/**
	 * Only controls long-press forwarding. The two-argument constructor leaves it false, so long
	 * taps are then never passed on.
	 */
	private boolean isLong = false;
	
	public DDFindAdapter(Context context, List<DDWorkPosition> list)
	{
		this.context = context;
		this.list = list;
	}

	public DDFindAdapter(Context context, List<DDWorkPosition> list, boolean isLong)
	{
		this.context = context;
		this.list = list;
		this.isLong = isLong;
	}
	
	/**
	 * getCount and getView read the list without a null check, so the list passed here or to a
	 * constructor must not be null.
	 */
	public void initData(List<DDWorkPosition> list) {
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		ViewHolder viewholder = null;

		if (convertView == null)
		{
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dd_item_find, parent, false);

			viewholder.mWorkpositionTv = (TextView) convertView.findViewById(R.id.workposition_tv);
			viewholder.mMonthlypayTv = (TextView) convertView.findViewById(R.id.monthlypay_tv);
			viewholder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
			viewholder.workyear_tv = (TextView) convertView.findViewById(R.id.workyear_tv);
			viewholder.education_tv = (TextView) convertView.findViewById(R.id.education_tv);
			viewholder.user_photo = (RoundImageView) convertView.findViewById(R.id.user_photo);
			viewholder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			viewholder.gongsi_tv = (TextView) convertView.findViewById(R.id.gongsi_tv);
			viewholder.skill_tv = (TextView) convertView.findViewById(R.id.skill_tv);
			viewholder.mile_tv = (TextView) convertView.findViewById(R.id.mile_tv);
			viewholder.describe_tv = (TextView) convertView.findViewById(R.id.describe_tv);
			viewholder.height_tv = (TextView) convertView.findViewById(R.id.height_tv);
			viewholder.zhiwei_tv = (TextView) convertView.findViewById(R.id.zhiwei_tv);
			viewholder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);

			convertView.setTag(viewholder);
		}
		else
		{
			viewholder = (ViewHolder) convertView.getTag();
		}

		DDWorkPosition ddWorkPosition = list.get(position);

		String jobtitle = ddWorkPosition.getJobtitle();
		ViewUtils.setText(viewholder.mWorkpositionTv, jobtitle);
		
		String salary = ddWorkPosition.getSalary();
		ViewUtils.setText(viewholder.mMonthlypayTv, salary);
		
		String city = ddWorkPosition.getCity();
		ViewUtils.setText(viewholder.address_tv, city);
		
		String experience = ddWorkPosition.getExperience();
		ViewUtils.setText(viewholder.workyear_tv, experience);
		
		String edu = ddWorkPosition.getEdu();
		ViewUtils.setText(viewholder.education_tv, edu);

		// The URL is plain concatenation of the base from DDUtils and the item's logo, so the logo
		// value must be a path relative to that base.
		ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl()+ddWorkPosition.getLogo(), viewholder.user_photo, R.drawable.img_account);
		
		String employername = ddWorkPosition.getEmployername();
		ViewUtils.setText(viewholder.name_tv, employername);
		
		String companyshortname = ddWorkPosition.getCompanyshortname();
		ViewUtils.setText(viewholder.gongsi_tv, companyshortname);
		
		String companysize = ddWorkPosition.getCompanysize();
		// With a size of "50-99" the label becomes "公司规模50-99". An empty size sets "" rather than
		// skipping the call, so a recycled row does not keep the previous posting's size.
		if(DDStringUtils.isNull(companysize))
			companysize = "";
		else
			companysize = "公司规模"+companysize;
		ViewUtils.setText(viewholder.skill_tv, companysize);
		
		String jobattraction = ddWorkPosition.getJobattraction();
		ViewUtils.setText(viewholder.describe_tv, jobattraction);
		
		String positionName = ddWorkPosition.getPosition();
		ViewUtils.setText(viewholder.zhiwei_tv, positionName);
		
		// Handlers are created on every bind and capture this bind's position, so a recycled row
		// reports its current position rather than the one it was first built for. No handlers are
		// attached while no listener is set.
		if (listener != null) {
			viewholder.item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClickItem(position);
				}
			});
			if (isLong) {
				viewholder.item_layout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						listener.onLongClickItem(position);
						// Returning true consumes the long press, so the ordinary click handler
						// does not also fire for the same touch.
						return true;
					}
				});
			}
		}

		return convertView;
	}

	public class ViewHolder
	{
		TextView mWorkpositionTv;
		TextView mMonthlypayTv;
		TextView address_tv;
		TextView workyear_tv;
		TextView education_tv;
		RoundImageView user_photo;
		TextView name_tv;
		TextView gongsi_tv;
		TextView skill_tv;
		TextView mile_tv;
		TextView describe_tv;
		TextView height_tv;
		TextView zhiwei_tv;
		LinearLayout item_layout;
	}

	/**
	 * Stays null until setDDOnClickSelectItemListener is called. Rows bound before then get no
	 * click handlers.
	 */
	DDOnClickSelectItemListener listener;

	public void setDDOnClickSelectItemListener(DDOnClickSelectItemListener listener){
		this.listener = listener;
	}

	/**
	 * Both callbacks receive the adapter position, which indexes into the list most recently given
	 * to the constructor or initData.
	 */
	public interface DDOnClickSelectItemListener {

		void onClickItem(int position);

		void onLongClickItem(int position);

	}
}

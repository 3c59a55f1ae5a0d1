/*
 * Shows the value-added tab: a zoomable header image above a three-column grid of service entries
 * loaded from the server. onResume and refreshPage both call loadData, which keeps at most one
 * request in flight. callback rebuilds mList from the response, sizes the grid so every row shows
 * without inner scrolling, and attaches the item click handler. Tapping an entry opens a web page
 * when it has a URL, otherwise a placeholder screen.
 */
package com.app.dingdong.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.dingdong.client.R;
import com.app.dingdong.client.activity.DDNoOpenActivity;
import com.app.dingdong.client.activity.DDWebActivity;
import com.app.dingdong.client.adapter.DDMessageAdapter;
import com.app.dingdong.client.bean.DDValueMessage;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DisplayUtil;
import com.app.dingdong.client.view.zoomview.PullToZoomScrollViewEx;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DDMainValueFragment extends BaseFragment {
	/**
	 * Bound to mList from fillView onward; callback refills that same list object and passes it
	 * back through initData.
	 */
	private DDMessageAdapter adapter;
	private GridView dd_gridView;
	private PullToZoomScrollViewEx scrollView;
    private List<DDValueMessage> mList;
    private RelativeLayout rl_addApplication;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dd_fragment_value, container, false);
		fillView(view);
		return view;
	}

	/**
	 * The header image fills the zoom area with CENTER_CROP, and the separately inflated content
	 * goes into the PullToZoomScrollViewEx with no header view. The progress dialog opens before
	 * the first load.
	 */
	public void fillView(View view) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);

		scrollView = (PullToZoomScrollViewEx) view.findViewById(R.id.scroll_view);
		ImageView headView = new ImageView(mActivity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		headView.setLayoutParams(params);

		headView.setImageResource(R.drawable.img_value_top);
		headView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		View contentView = inflater.inflate(R.layout.dd_fragment_value_content, null, false);

		dd_gridView = (GridView) contentView.findViewById(R.id.dd_gridView);
		mList = new ArrayList<>();
		adapter = new DDMessageAdapter(mActivity, mList);
		dd_gridView.setAdapter(adapter);
		adapter.initData(mList);

		rl_addApplication = (RelativeLayout) contentView.findViewById(R.id.rl_addApplication);
		rl_addApplication.setOnClickListener(this);

		scrollView.setHeaderView(null);
		scrollView.setZoomView(headView);
		scrollView.setScrollContentView(contentView);

		startProgressDialog();

	}

	/**
	 * @see com.app.dingdong.client.fragment.BaseFragment#refreshPage()
	 */
	@Override
	public void refreshPage() {
		loadData();
	}

	/**
	 * Set when a request is sent and cleared by its response. While it is set,
	 * loadData sends nothing, so resume and refresh cannot stack requests.
	 */
	boolean hasRefresh = false;

	private void loadData() {
		if (!hasRefresh) {
			hasRefresh = true;
			DDHttpUtils.postHttp("query_ddplus.php", new RequestParams(), 0, this);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		// Cleared before the error check, so a failed request does not block later loads.
		hasRefresh = false;
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			Gson gson = new Gson();
			// The list is emptied before the array is read, so each response replaces the entries
			// instead of adding to them.
			mList.clear();
			BaseJSONArray jValues = data.getJsonResult().optBaseJSONArray("data");
			for (int i = 0; i < jValues.length(); i++) {
				DDValueMessage lvValue = gson.fromJson(jValues.getJSONObject(i).toString(), DDValueMessage.class);
				mList.add(lvValue);
			}
			adapter.initData(mList);
			//处理显示
			int line;
			// Rows are the item count divided by three, rounded up, and each row is a third of the
			// screen width tall: 7 items give 3 rows, and a 1080 px wide screen gives 360 × 3 =
			// 1080 px. An empty list gives a height of 0.
			if(mList.size() % 3 == 0){
				line = (mList.size())/3;
			}else{
				line = (mList.size())/3 + 1;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtil.getDisplayPxWidth(mActivity) / 3 * line);
			dd_gridView.setLayoutParams(params);

			// Attached only after a successful load, so taps on the grid do nothing before its
			// data exists.
			dd_gridView.setOnItemClickListener(onItemClickListener);
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores a position beyond the current list, whose size can change on every callback.
			if (position < mList.size()) {
				DDValueMessage ddValueMessage = mList.get(position);
				// Entries with a URL open in DDWebActivity; entries without one go to
				// DDNoOpenActivity with the same extras.
				if(!DDStringUtils.isNull(ddValueMessage.getUrl())) {
					Intent intentValueDetail = new Intent(mActivity , DDWebActivity.class);
					intentValueDetail.putExtra("intent_web_url", ddValueMessage.getUrl());
					intentValueDetail.putExtra("intent_web_title", ddValueMessage.getTitle());
					startActivity(intentValueDetail);
				}else{
					Intent intentValueDetail = new Intent(mActivity , DDNoOpenActivity.class);
					intentValueDetail.putExtra("intent_web_url", ddValueMessage.getUrl());
					intentValueDetail.putExtra("intent_web_title", ddValueMessage.getTitle());
					startActivity(intentValueDetail);
				}
			}
        }
    };

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// The add-application entry opens DDNoOpenActivity with a fixed address and title
			// rather than the web screen.
			case R.id.rl_addApplication: {
				Intent intentValueDetail = new Intent(mActivity , DDNoOpenActivity.class);
				intentValueDetail.putExtra("intent_web_url", "http://www.vendor.example/plus/appsmore/");
				intentValueDetail.putExtra("intent_web_title", "添加应用");
				startActivity(intentValueDetail);
				break;
			}
			default:
				break;
		}
	}
}

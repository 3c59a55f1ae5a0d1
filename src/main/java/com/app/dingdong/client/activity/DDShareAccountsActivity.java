/*
 * Shows the shared accounts in a slide list and reloads them on each onResume. A null placeholder
 * is appended after the real entries, and both the row-click check and the empty-screen check
 * depend on it. Tapping a real row opens DDAddShareActivity with that account's details, and the
 * plus button opens it with none. The adapter's delete callback posts a delete request, and a
 * successful tag 1 reply reloads the list.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.adapter.ShareAccountAdapter;
import com.app.dingdong.client.bean.ShareAccountBean;
import com.app.dingdong.client.http.DDHttpUtils;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.slidelistview.libary.MyOnItemOnClickListener;
import com.slidelistview.libary.XSlideListView;

import java.util.ArrayList;
import java.util.List;

public class DDShareAccountsActivity extends BaseActivity {

	private ShareAccountAdapter mAdapter;
	private XSlideListView slideListView;
	/**
	 * Never changed in this class, so each load clears the list before refilling it.
	 */
	private int page = 0;
	protected boolean isPrepared = true;
	private List<ShareAccountBean> shareAccountList = new ArrayList<ShareAccountBean>();
	private LinearLayout mNoDataLayout = null;
	private TextView mErrorTv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_shareaccounts);
		initView();
	}

	public void initView() {
		getTopView();
		mCenter.setText("共享账户");
		mFilterTv.setVisibility(View.GONE);
		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setImageDrawable(getMyDrawable(R.drawable.white_plus));
		mRightLayout.setVisibility(View.VISIBLE);

		mNoDataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
		mErrorTv = (TextView) findViewById(R.id.error_tv);
		slideListView = (XSlideListView) findViewById(R.id.xSlideListView);
		slideListView.setPullLoadEnable(false);
		slideListView.setPullRefreshEnable(false);
		mAdapter = new ShareAccountAdapter(this, shareAccountList, slideListView,deleteListener);
		slideListView.setAdapter(mAdapter);
		slideListView.setMyOnItemOnClickListener(new MyOnItemOnClickListener() {
			@Override
			public void onMyItemClick(View view, int position) {
				// position - 1 is used as the list index, and the test excludes the last entry,
				// the null placeholder. For example, with 2 accounts the size is 3; positions 1
				// and 2 map to indices 0 and 1 and pass, while position 3 maps to index 2 and
				// fails.
				if (position - 1 < shareAccountList.size() - 1) {
					ShareAccountBean shareAccount=shareAccountList.get(position - 1);
					Intent intent=new Intent(DDShareAccountsActivity.this,DDAddShareActivity.class);
					intent.putExtra("id", shareAccount.getId());
					intent.putExtra("remark", shareAccount.getRemark());
					intent.putExtra("share_mobile", shareAccount.getMobile());
					startActivity(intent);
				}
			}
		});
	}



	@Override
	public void onResume() {
		super.onResume();
		// Reloading in onResume also picks up accounts added or edited in DDAddShareActivity.
		loadData();
	}

	private void loadData() {
		startProgressDialog();
		RequestParams params = new RequestParams();
		DDHttpUtils.postHttp("money.php?act=getShareAcountList", params, 0,this);
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			switch (tag) {
			case 0:
				if (page == 0) {
					shareAccountList.clear();
				}
				BaseJSONArray baseJSONArray = data.getJsonResult().optBaseJSONObject("data").optBaseJSONArray("list");
				for (int i = 0; i < baseJSONArray.length(); i++) {
					shareAccountList.add(new ShareAccountBean(baseJSONArray.getJSONObject(i)));
				}
				// The trailing null becomes the last row, and sliding is turned off at the
				// position equal to the new size.
				shareAccountList.add(null);
				mAdapter.notifyDataSetChanged();
				slideListView.setPositionNotSlide(shareAccountList.size());
				// Because of the placeholder, a size above 1 means at least one real account; a
				// size of exactly 1 shows the empty state.
				if (shareAccountList.size() > 1) {
					statusData(false, "");
				} else {
					statusData(true, "暂无数据");
				}
				break;
			case 1:
				// A successful delete triggers a full reload rather than removing the row locally.
				loadData();
				showToast("删除成功");
				break;
			}
		}
	}
	
	ShareAccountAdapter.DeleteListener deleteListener=new ShareAccountAdapter.DeleteListener() {
		@Override
		public void deleteClick(View v) {
			// The account id is cast from the tapped view's tag and sent as the id parameter.
			String id = (String) v.getTag();
			startProgressDialog();
			RequestParams params=new RequestParams();
			params.put("id", id);
			DDHttpUtils.postHttp("money.php?act=delShareAcount", params, 1, DDShareAccountsActivity.this);
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both ids open the add screen with no extras, so it starts with an empty form.
		case R.id.top_right_layout:
		case R.id.search_imageView:
			startActivity(new Intent(this, DDAddShareActivity.class));
			break;
		}
	}

	/**
	 * Shows either the list or the message panel, never both.
	 */
	public void statusData(boolean isError, String msg) {
		if (isError) {
			mErrorTv.setText(msg);
			mNoDataLayout.setVisibility(View.VISIBLE);
			slideListView.setVisibility(View.GONE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
			slideListView.setVisibility(View.VISIBLE);
		}
	}

}

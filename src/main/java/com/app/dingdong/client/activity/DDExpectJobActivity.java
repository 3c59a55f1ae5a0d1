/*
 * Shows the job seeker's expected jobs and lets them mark one as current, add or edit entries,
 * change their resume status and toggle a switch whose value is sent as "resume_show". Requests go
 * out through DDHttpUtils with integer tags (0 loads the profile, 1 sets the status, 11 sets the
 * current expectation), and the shared callback dispatches on those tags. The switch uses
 * OkHttpUtils with its own callbacks. onResume reloads both the profile and the switch state, and
 * a request with tag 11 is followed by a fresh profile load.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.adapter.DDExpectJobAdapter;
import com.app.dingdong.client.bean.DDVaule;
import com.app.dingdong.client.bean.gson.DDBaseBean;
import com.app.dingdong.client.bean.gson.DDJobfinderQueryProfile;
import com.app.dingdong.client.bean.gson.DDJobfinderQueryProfileData;
import com.app.dingdong.client.bean.gson.DDJobfinderQueryProfileDataExpectedJob;
import com.app.dingdong.client.bean.gson.DDJobfinderResumeShowState;
import com.app.dingdong.client.bean.gson.DDJobfinderResumeShowStateData;
import com.app.dingdong.client.dialog.ActionSheetDialog;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDDateUtils;
import com.app.dingdong.client.util.DDLog;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.util.ViewUtils;
import com.app.dingdong.client.util.http.OkHttpUtils;
import com.app.dingdong.client.util.http.cache.Strategy;
import com.app.dingdong.client.util.http.callback.OkHttpCallback;
import com.app.dingdong.client.view.SwitchButton;
import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * ClassName: 期望职位界面.<br/>
 */
public class DDExpectJobActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		ActionSheetDialog.OnSheetItemClickListener {

	private static final String TAG = "DDExpectJobActivity";
	/* 新增期望 */
	private Button mAddexpectBtn = null;
	/* 提示 */
	private TextView mErrorTv = null;
	/* 列表适配器 */
	private DDExpectJobAdapter ddexpectjobadapter;
	/* 期望列表 */
	private List<DDJobfinderQueryProfileDataExpectedJob> dataList = null;
	/* 简历状态 */
	private TextView mJobStatusTv = null;
	/* 简历状态 */
	private RelativeLayout mItemLayout = null;
	/* 标识 */
	private static final int JOB_STATU = 2;
	/* 动作对话框 */
	ActionSheetDialog sheetDialog;
	/* 动作状态 */
	private int selectIndex = 0;
	/* 选中的简历状态 */
	private String jobStatus = "";
	/* 简历状态选项 */
	private List<DDVaule> listJobStatu = null;
	/* 下拉列表 */
	private PullToRefreshListView mPullToRefreshListView;
	/* 内容列表 */
	private ListView mListView;
	/* 简历资料 */
	DDJobfinderQueryProfileData jobfinderQueryProfileData;
	/* 当前期望职位id */
	private String currentExpectJobid;
	/* 是否允许被搜索 */
	private SwitchButton switchButton;
	/* 一键投递布局 */
	private RelativeLayout rl_oneKeyManage;
	/* 一键投递文字 */
	private TextView tv_oneKeyManager;
	/* 一键投递文字下面选线 */
	private ImageView iv_oneKeyManagerLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_expectjob);
		initView();
	}

	public void initView() {
		getTopView();
		mCenter.setText("投递管理");
		mJobStatusTv = (TextView) findViewById(R.id.job_statu);
		mItemLayout = (RelativeLayout) findViewById(R.id.item_layout);
		mItemLayout.setOnClickListener(this);
		mAddexpectBtn = (Button) findViewById(R.id.addexpect_btn);
		mAddexpectBtn.setOnClickListener(this);
		rl_oneKeyManage = (RelativeLayout) findViewById(R.id.rl_oneKeyManage);
		tv_oneKeyManager = (TextView) findViewById(R.id.tv_oneKeyManager);
		iv_oneKeyManagerLine = (ImageView) findViewById(R.id.iv_oneKeyManager);
		switchButton = (SwitchButton) findViewById(R.id.switchButton);
		switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {
				requestSaveState(isChecked);
			}
		});
		Intent intent = getIntent();
		// The extra defaults to 1, so the one-key layout, text and line are hidden only when the
		// caller passes 0.
		int fromType = intent.getIntExtra("FROM_TYPE", 1);
		if(fromType == 0){
			rl_oneKeyManage.setVisibility(View.GONE);
			tv_oneKeyManager.setVisibility(View.GONE);
			iv_oneKeyManagerLine.setVisibility(View.GONE);
		}
		mErrorTv = (TextView) findViewById(R.id.error_tv);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mlistview);
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setPullRefreshEnabled(true);
		mPullToRefreshListView.setScrollLoadEnabled(false);
		mPullToRefreshListView.setHasMoreData(false);
		mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
		mPullToRefreshListView.setVerticalScrollBarEnabled(true);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without a network the pull is ended and nothing is requested.
				if (!DDUtils.isNetworkAvailable()) {
					setListPullGone(mPullToRefreshListView);
				} else {
					netWorkRequests();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		dataList = new ArrayList<DDJobfinderQueryProfileDataExpectedJob>();
		ddexpectjobadapter = new DDExpectJobAdapter(this, dataList);
		ddexpectjobadapter.setOnClickListener(itemRadioSelectedClick);
		mListView.setAdapter(ddexpectjobadapter);
		mListView.setOnItemClickListener(this);
		// Nothing is requested here; the data loads from onResume, which runs after onCreate.
		startProgressDialog();
	}

	/**
	 * 是否允许被搜索请求
	 */
	private void requestSaveState(boolean isChecked){
		String url = "jobfinder.php?act=resumeShowStateSave";
		Map<String, String> params = OkHttpUtils.getPostParam();
		// The user id sent is the part of the stored id before its first underscore.
		params.put("user_id", PreferencesUtils.getUserId().split("_")[0]);
		params.put("resume_show", isChecked ? "1" : "0");
		OkHttpUtils.post(url, params, Strategy.NET, 0l, new OkHttpCallback() {
			@Override
			public void ok(Call call, String result) {
				// A refused save is reported and the switch shows the stored state again. After a
				// successful save, the state is read back and the toast below reports this read.
				DDBaseBean saveBean = new Gson().fromJson(result, DDBaseBean.class);
				// A response code of 0 counts as failure, both for this save and for the read-back
				// below.
				if (saveBean.getCode() == 0) {
					showToast(String.format("简历设置失败, 原因是%s", saveBean.getMsg()));
					// Reading the state back lets requestGetState set the switch to the server's
					// value.
					requestGetState();
					return;
				}
				String url = "jobfinder.php?act=resumeShowState";
				Map<String, String> params = OkHttpUtils.getPostParam();
				params.put("user_id", PreferencesUtils.getUserId().split("_")[0]);
				OkHttpUtils.post(url, params, Strategy.NET, 0l, new OkHttpCallback() {
					@Override
					public void ok(Call call, String result) {
						DDLog.i(TAG, result);
						Gson gson = new Gson();
						DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
						if (baseBean.getCode() == 0) {
							String formatMsg = String.format("简历设置失败, 原因是%s", baseBean.getMsg());
							showToast(formatMsg);
							DDLog.e(TAG, formatMsg);
						} else {
							showToast("简历设置成功");
						}
					}

					@Override
					public void error(Call call, Exception e) {
						showToast(e.getMessage());
						DDLog.e(TAG, "网络请求异常", e);
					}

					@Override
					public void cache(String result) {
						stopProgressDialog();
					}
				});
			}

			@Override
			public void error(Call call, Exception e) {
				showToast(e.getMessage());
				DDLog.e(TAG, "网络请求异常", e);
			}

			@Override
			public void cache(String result) {
				stopProgressDialog();
			}
		});
	}

	/**
	 * 获取当前是否允许被搜索
	 */
	private void requestGetState(){
		String url = "jobfinder.php?act=resumeShowState";
		Map<String, String> params = OkHttpUtils.getPostParam();
		params.put("user_id", PreferencesUtils.getUserId().split("_")[0]);
		OkHttpUtils.post(url, params, Strategy.NET, 0l, new OkHttpCallback() {
			@Override
			public void ok(Call call, String result) {
				DDLog.i(TAG, result);
				Gson gson = new Gson();
				DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
				if (baseBean.getCode() == 0) {
					DDUtils.showToast(baseBean.getMsg());
				} else {
					DDJobfinderResumeShowState state = gson.fromJson(result,
							DDJobfinderResumeShowState.class);
					DDJobfinderResumeShowStateData stateData = state.getData();
					int resume_show = stateData.getResume_show();
					// The value is set in code here, not by the user; only resume_show equal to 1
					// turns the switch on.
					switchButton.setCheckedInCode(resume_show == 1);
				}
			}

			@Override
			public void error(Call call, Exception e) {
				showToast(e.getMessage());
				DDLog.e(TAG, "网络请求异常", e);
			}

			@Override
			public void cache(String result) {
				stopProgressDialog();
			}
		});
	}

	/**
	 * <br/>
	 * 当前期望职位点击事件 <br/>
	 */
	View.OnClickListener itemRadioSelectedClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The adapter puts each row's expectation id in the tag of the clicked view.
			currentExpectJobid = (String) view.getTag();
			setDefaultExpect();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		netWorkRequests();
		requestGetState();
	}

	public void setDefaultExpect() {
		RequestParams rp = new RequestParams();
		rp.put("expectjob_id", currentExpectJobid);
		// The response arrives in callback with tag 11, which reloads the profile so the list
		// shows the new current entry.
		DDHttpUtils.postHttp("jobfinder_set_current_expectedjob.php", rp, 11, this);

	}

	public void netWorkRequests() {
		// With no network, the pull ends and the message shows in the error text instead of the
		// list.
		if (!DDUtils.isNetworkAvailable(true)) {
			// 网络不可用
			setListPullGone(mPullToRefreshListView);
			statusData(true, getString(R.string.no_available_network));
		} else {
			DDHttpUtils.postHttp("jobfinder_query_profile.php", new RequestParams(), 0, true, this);
		}
	}

	public void statusData(boolean isError, String msg) {
		if (isError) {
			mErrorTv.setVisibility(View.VISIBLE);
			mErrorTv.setText(msg);
		} else {
			mErrorTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		// The pull indicator is cleared for every response, whatever its tag or outcome.
		setListPullGone(mPullToRefreshListView);
		if (data.isErrorCaught()) {
			// Only a failed profile load replaces the list with the error text; any error is also
			// shown as a toast.
			if (tag == 0) {
				statusData(true, data.getErrorMessage());
			}
			showToast(data.getErrorMessage());
		} else {
			switch (tag) {
			case 0:
				// 查询期望职位
				handleJobFinderProfile(data);
				break;
			case 1:
				// 修改状态 --成功
				mJobStatusTv.setText(jobStatus);

				break;

			case 11:
				// 设置当前期望
				netWorkRequests();
				break;
			default:
				break;
			}
		}

	}

	// 处理简历资料
	public void handleJobFinderProfile(ResponseData data) {
		String dataStr = data.getResult();
		DDLog.i(TAG, dataStr);
		Gson gson = new Gson();
		DDBaseBean baseBean = gson.fromJson(dataStr, DDBaseBean.class);
		if (baseBean.getCode() == 0) {
			DDUtils.showToast(baseBean.getMsg());
		} else {
			DDJobfinderQueryProfile jobfinderQueryProfile = gson.fromJson(dataStr, DDJobfinderQueryProfile.class);
			jobfinderQueryProfileData = jobfinderQueryProfile.getData();
			// This id decides below whether the list is bound now or a default is set first.
			currentExpectJobid = jobfinderQueryProfileData.getExpectjobid();
			dataList.clear();
			ViewUtils.setText(mJobStatusTv, jobfinderQueryProfileData.getStatus());
			// The list is bound at once when there are no expectations or a current id already
			// exists. Otherwise the first entry is made current; example: with entries A and B and
			// no current id, A's id is posted with tag 11, the profile reloads, now carries A's
			// id, and the list is bound on that pass.
			if (jobfinderQueryProfileData.getExpectedjobs() == null
					|| jobfinderQueryProfileData.getExpectedjobs().size() == 0 || !DDStringUtils.isNull(currentExpectJobid)) {
				bindListData();
			} else {
				// 没有当前期望时默认设置第一个
				currentExpectJobid = jobfinderQueryProfileData.getExpectedjobs().get(0).getExpectjobid();
				setDefaultExpect();
			}
		}
	}

	public void bindListData() {
		// The list is cleared again so that calling this on its own does not duplicate rows.
		dataList.clear();
		if (jobfinderQueryProfileData.getExpectedjobs() != null) {
			dataList.addAll(jobfinderQueryProfileData.getExpectedjobs());
		}
		ddexpectjobadapter.initData(dataList, currentExpectJobid);
		// The error text is shown for an empty list, so "暂无数据" replaces the list when there are no
		// expectations.
		if (dataList.size() > 0) {
			// 隐藏错误信息，展示数据
			statusData(false, "");
		} else {
			// 显示错误信息，隐藏数据
			statusData(true, "暂无数据");
		}
	}

	@Override
	public void onClick(View vi) {
		super.onClick(vi);
		switch (vi.getId()) {
		case R.id.addexpect_btn:
			// 新增期望职位
			Intent intent = new Intent(this, DDAddExpectActivity.class);
			// Request code 102 makes onActivityResult reload the profile when the add screen
			// returns RESULT_OK.
			startActivityForResult(intent, 102);
			break;
		case R.id.item_layout:
			// 简历状态
			selectIndex = JOB_STATU;
			getSelectData(selectIndex);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 修改过
			switch (requestCode) {
			// Adding (102) and editing (103) both reload the profile, but only when the result is
			// RESULT_OK.
			case 102:
				// 新增
				netWorkRequests();
				break;
			case 103:
				// 编辑
				netWorkRequests();
				break;
			}
		}
	}

	@Override
	public void getDDValueList(int index, List<DDVaule> ddList) {
		super.getDDValueList(index, ddList);
		String title = "";
		// The options are kept so onClick(int) can map the chosen sheet item back to its id and
		// value.
		listJobStatu = ddList;
		switch (index) {
		case JOB_STATU:
			title = getString(R.string.select_jobstatus);
			listJobStatu = ddList;
			break;
		}
		// A new sheet is built only when none is showing, so repeated taps do not stack dialogs;
		// the sheet cannot be closed by cancel or by touching outside.
		if (sheetDialog == null || !sheetDialog.isShow()) {
			sheetDialog = new ActionSheetDialog(this).builder().setTitle(title).setCancelable(false)
					.setCanceledOnTouchOutside(false).addSheetItem(ddList, this);
			sheetDialog.show();
		}
	}
	
	@Override
	public void onClick(int which) {
		switch (selectIndex) {
		case JOB_STATU:
			// 修改简历状态
			jobStatus = listJobStatu.get(which - 1).getValue();
			startProgressDialog();
			RequestParams rp = new RequestParams();
			rp.put("status", listJobStatu.get(which - 1).getId());
			DDHttpUtils.postHttp("jobfinder_set_status.php", rp, 1, this);
			break;
		}
	}

	/*
	 * 编辑期望职位
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// The tapped row is sent to the edit screen, and request code 103 makes a RESULT_OK return
		// reload the profile.
		DDJobfinderQueryProfileDataExpectedJob ddExpectedjobs = dataList.get(position);
		Intent it = new Intent(this, DDUpdateExpectActivity.class);// 编辑期望
		it.putExtra("intent_ddexpectedjobs_info", ddExpectedjobs);
		startActivityForResult(it, 103);
	}
}

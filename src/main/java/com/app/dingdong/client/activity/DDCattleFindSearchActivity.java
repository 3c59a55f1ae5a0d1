/*
 * Shows a search box and a tappable list of job category labels, and opens a result screen for
 * either typed text or a tapped label. initView builds the views, then getHttpData posts a request
 * whose response comes back through callback with tag 0. callback flattens each category's level-2
 * entries into mList, which the adapter displays. Both search paths end in jumpResultIntent, which
 * picks the result activity from DDUtils.getVersionForClient().
 */
package com.app.dingdong.client.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.adapter.DDSearchLabelAdapter;
import com.app.dingdong.client.bean.DDAllJobType;
import com.app.dingdong.client.bean.DDAllJobType2;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.ViewUtils;
import com.app.dingdong.im.utils.EditTextHolder;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 牛人搜索界面
 */
public class DDCattleFindSearchActivity extends BaseActivity {
	private TextView mFindSearchTv = null;;
	private EditText mFindSearchEt = null;
	private FrameLayout mSearchDelete = null;
	private DDSearchLabelAdapter adapter;
	/**
	 * Id of the tapped label, taken from the part before the comma in its tag; it is null until
	 * the first tap.
	 */
	private String cateID;
	private ListView search_list = null;
	private List<DDAllJobType> mListType;
	private List<DDAllJobType2> mList;
	/**
	 * The label tapped before this one, kept so its highlight can be reset on the next tap.
	 */
	public View lastClickView;
	/**
	 * Counts tag-0 responses; only responses that arrive while the count is even (the 1st, 3rd, …)
	 * are parsed.
	 */
	int jobCategoriesResponseCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_findsearch);
		initView();
	}

	public void initView() {
		mFindSearchTv = (TextView) findViewById(R.id.search_tv);
		mSearchDelete = (FrameLayout) findViewById(R.id.fr_username_delete);
		mFindSearchEt = (EditText) findViewById(R.id.search_et);
		new EditTextHolder(mFindSearchEt, mSearchDelete, null);
		mFindSearchTv.setOnClickListener(this);
		findViewById(R.id.arrow_layout).setOnClickListener(this);
		mFindSearchEt.setOnEditorActionListener(this);
		search_list = (ListView) findViewById(R.id.search_list);
		mListType = new ArrayList<DDAllJobType>();
		mList = new ArrayList<DDAllJobType2>();
		// cateID is still null here, so the adapter starts with no selection; searchClick later
		// passes the chosen id through setSelectId.
		adapter = new DDSearchLabelAdapter(mContext, mList, searchClick, cateID);
		search_list.setAdapter(adapter);
		search_list.setDividerHeight(0);
		// When the value is 0, the hint asks for a skill and jumpResultIntent opens
		// DDCattleSearchDataActivity; any other value asks for a job or company name.
		if (DDUtils.getVersionForClient() == 0) {
			mFindSearchEt.setHint("输入您擅长的技能");
		} else {
			mFindSearchEt.setHint("输入职位名称或公司名称");
		}
		getHttpData();
	}

	View.OnClickListener searchClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (lastClickView != null) {
				// Each label view's tag is its ImageView, and that ImageView's own tag is the
				// "id,名称" string split below.
				ImageView im = (ImageView) lastClickView.getTag();
				im.setBackgroundResource(R.drawable.shape_round_gray_empty);
				ViewUtils.setTextColor(mContext, lastClickView, R.color.deep_gray);
			}
			ImageView im = (ImageView) v.getTag();
			im.setBackgroundResource(R.drawable.shape_round_green_empty);
			ViewUtils.setTextColor(mContext, v, R.color.colorPrimary);
			// 标签格式为 "id,名称"
			String[] values = ((String) im.getTag()).split(",");
			cateID = values[0];
			adapter.setSelectId(cateID);
			lastClickView = v;
			// values[1] is the label's name, which is sent to the result screen in place of typed
			// text.
			jumpResultIntent(values[1]);
		}
	};

	// 获取工作类别数据
	public void getHttpData() {
		// The dialog is started before the network check, so it is also shown when no request is
		// sent.
		startProgressDialog();
		if (DDUtils.isNetworkAvailable(true)) {
			RequestParams params = new RequestParams();
			DDHttpUtils.postHttp("query_job_categories.php", params, 0, this);
		}
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		if (!data.isErrorCaught()) {
			switch (tag) {
			case 0:
				// Example: with the count at 0 the list is parsed and the count becomes 1, so a
				// second response is only counted.
				if (jobCategoriesResponseCount % 2 == 0) {
					BaseJSONArray baseJSONArray = data.getJsonResult().optBaseJSONArray("data");
					// Each category is appended to mListType, and all its level-2 entries are
					// added to mList unselected.
					for (int i = 0; i < baseJSONArray.length(); i++) {
						mListType.add(new DDAllJobType(baseJSONArray.getJSONObject(i)));
						DDAllJobType ddAllJobType = mListType.get(i);
						for (int j = 0; j < ddAllJobType.getLevel2().size(); j++) {
							DDAllJobType2 ddAllJobType2 = ddAllJobType.getLevel2().get(j);
							ddAllJobType2.setIsselect(false);
							mList.add(ddAllJobType2);
						}
					}
					adapter.initData(mList);

				}
				jobCategoriesResponseCount++;
				break;
			default:
				break;
			}

		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		super.onEditorAction(v, actionId, event);
		{
			// 判断是否是搜索键
			if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
				mFindSearchTv.callOnClick();
			}
		}
		// Returning true marks the editor action as consumed for every action id.
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.arrow_layout:
			finish();
			break;
		case R.id.search_tv:
			// The text is trimmed, so input made only of spaces counts as empty and only shows a
			// toast.
			String search = mFindSearchEt.getText().toString().trim();
			if (TextUtils.isEmpty(search)) {
				DDUtils.showToast("请输入您要搜索的内容");
			} else {
				jumpResultIntent(search);
			}
			break;

		default:
			break;
		}
	}

	public void jumpResultIntent(String search) {
		Intent intent = null;
		if (DDUtils.getVersionForClient() == 0) {
			intent = new Intent(this, DDCattleSearchDataActivity.class);
		} else {
			intent = new Intent(this, DDBossSearchDataActivity.class);
		}
		// The result screen gets the search string under this key, whether it came from typed text
		// or from a label name.
		intent.putExtra("intent_ddcattlesearchdata_str", search);
		startActivity(intent);
	}

}

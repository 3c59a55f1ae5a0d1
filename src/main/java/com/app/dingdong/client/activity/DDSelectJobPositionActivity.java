/*
 * Loads the job category tree from the server and lets the user pick one position from it. Only
 * the first top-level category is used: its second-level categories fill the list, and the
 * third-level positions of the selected row fill the grid. The list and both adapters are built in
 * the tag 0 response, so row taps and initJobPosition work only after that response has arrived.
 * Row taps update the shared selection fields, and the grid's select callback saves those fields
 * to the transfer cache and finishes with RESULT_OK.
 */
package com.app.dingdong.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.adapter.DDSelectJobAdapter;
import com.app.dingdong.client.adapter.DDSelectJobPositionAdapter;
import com.app.dingdong.client.bean.DDAllJobType;
import com.app.dingdong.client.bean.DDAllJobType2;
import com.app.dingdong.client.bean.DDAllJobType3;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.listener.DDOnClickListenerInterface;
import com.app.dingdong.client.util.DDUtils;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DDSelectJobPositionActivity extends BaseActivity implements DDOnClickListenerInterface {

	private ListView mJobLv = null;
	private GridView mJobGv = null;
	private DDSelectJobAdapter ddselectjobadapter = null;
	/**
	 * Holds every parsed top-level category, but only element 0 is ever shown.
	 */
	private List<DDAllJobType> mList;
	private List<DDAllJobType2> ddalljobtype2List = null;
	private List<DDAllJobType3> ddalljobtype3List = null;
	/**
	 * Holds the name saved on selection; it ends up as the selected second-level name, not the
	 * top-level one.
	 */
	private String jobTitle = "";
	private DDAllJobType2 ddalljobtype2 = null;
	private DDSelectJobPositionAdapter ddselectjobpositionadapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_selectjobposition);
		
		initView();
		getHttpData();
	}

	public void getHttpData(){
		// With no network only a toast is shown and nothing is retried, so the screen stays empty.
		if (!DDUtils.isNetworkAvailable(true)) {
			showToast("无网络连接");
		}else{
			startProgressDialog();
			RequestParams params=new RequestParams();
			DDHttpUtils.postHttp("query_job_categories.php", params, 0, false, this);
		}
	}
	
	public void initView() {
		getTopView();
		mList=new ArrayList<DDAllJobType>();
		mJobLv = (ListView) findViewById(R.id.jobtitle_listview);
		mJobGv = (GridView) findViewById(R.id.job_gv);
		mJobLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Clears every flag before marking the tapped row, so only one row is selected;
				// position indexes ddalljobtype2List directly because the list adapter was built
				// from that same list.
				for (int i = 0; i < ddalljobtype2List.size(); i++) {
					ddalljobtype2List.get(i).setIsselect(false);
				}
				ddalljobtype2List.get(position).setIsselect(true);
				ddselectjobadapter.initData(ddalljobtype2List);

				ddalljobtype2 = ddalljobtype2List.get(position);
				jobTitle = ddalljobtype2List.get(position).getLevel2_name();
				ddalljobtype3List = ddalljobtype2List.get(position).getLevel3();

				// Replaces the grid contents with the tapped row's positions, the same path the
				// first load uses.
				initJobPosition(ddalljobtype3List);
			}
		});
	}
	
	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		if(data.isErrorCaught()){
			showToast(data.getErrorMessage());
		}else{
			switch (tag) {
			case 0:
				BaseJSONArray baseJSONArray=data.getJsonResult().optBaseJSONArray("data");
				for(int i=0;i<baseJSONArray.length();i++){
					mList.add(new DDAllJobType(baseJSONArray.getJSONObject(i)));
				}
			
				// An empty data array would make get(0) throw, since nothing checks the size
				// first.
				DDAllJobType ddalljobtype=mList.get(0);
				jobTitle=ddalljobtype.getLevel1_name();
				mCenter.setText(jobTitle);

				ddalljobtype2List = ddalljobtype.getLevel2();
				ddalljobtype2List.get(0).setIsselect(true);
				ddalljobtype2 = ddalljobtype2List.get(0);
				// Overwrites the top-level name that is already in the header, so a selection made
				// without tapping a row saves the first second-level name.
				jobTitle = ddalljobtype2.getLevel2_name();
				
				ddselectjobadapter = new DDSelectJobAdapter(this, ddalljobtype2List);
				mJobLv.setAdapter(ddselectjobadapter);

				// The grid adapter starts with an empty list and is then filled through
				// initJobPosition.
				ddalljobtype3List = new ArrayList<DDAllJobType3>();
				ddselectjobpositionadapter = new DDSelectJobPositionAdapter(this,ddalljobtype3List,this);
				mJobGv.setAdapter(ddselectjobpositionadapter);

				ddalljobtype3List = ddalljobtype2List.get(0).getLevel3();
				initJobPosition(ddalljobtype3List);
			break;
			}
		}
	}

	/**
	 * Needs ddselectjobpositionadapter, which exists only after the tag 0 response.
	 */
	public void initJobPosition(List<DDAllJobType3> ddalljobtype3List) {
		ddselectjobpositionadapter.initData(ddalljobtype3List);
	}

	@Override
	public void OnSelectOnClickListener(int position,int index) {
		// position indexes the positions list currently in the grid; the title and second-level
		// entry come from the last row tap, or from row 0 if none.
		DDUtils.saveTransferCache("intent_ddjobtitle_info",jobTitle);
		DDUtils.saveTransferCache("intent_ddalljobtype2_info", ddalljobtype2);
		DDUtils.saveTransferCache("intent_ddalljobtype3_info", ddalljobtype3List.get(position));
		setResult(Activity.RESULT_OK);
		finish();
	}

}

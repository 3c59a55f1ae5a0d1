package com.app.dingdong.client.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.activity.DDCattleFindSearchActivity;
import com.app.dingdong.client.activity.DDTouristCattleInfoActivity;
import com.app.dingdong.client.adapter.DDFindAdapter;
import com.app.dingdong.client.bean.DDTouristCattle;
import com.app.dingdong.client.bean.DDWorkPosition;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDUtils;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab 0 of both main screens. A job seeker sees jobs, a tap starts a chat with the job's
 * employer about that job; an employer sees job seekers, a tap opens the seeker's resume.
 * The search button opens DDCattleFindSearchActivity.
 */
public class DDMainFindFragment extends BaseFragment {

    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dd_fragment_find, container, false);
        TextView title = (TextView) view.findViewById(R.id.center_textview);
        title.setText(DDUtils.getVersionForClient() == 0 ? "职位" : "牛人");
        view.findViewById(R.id.arrow_layout).setVisibility(View.GONE);
        mRightLayout = (RelativeLayout) view.findViewById(R.id.top_right_layout);
        mRightLayout.setOnClickListener(this);
        TextView search = (TextView) view.findViewById(R.id.filter_textView);
        search.setText("搜索");
        search.setVisibility(View.VISIBLE);
        mListView = (ListView) view.findViewById(R.id.find_listview);
        loadData();
        return view;
    }

    private void loadData() {
        startProgressDialog();
        String url = DDUtils.getVersionForClient() == 0 ? "jobfinder_discover_jobs_order.php"
                : "employer_discover_jobfinders_order.php";
        DDHttpUtils.postHttp(url, new RequestParams(), 0, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            showRows(mActivity, mListView, data.getJsonResult().optBaseJSONArray("data"),
                    DDUtils.getVersionForClient() == 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_right_layout) {
            startActivity(new Intent(mActivity, DDCattleFindSearchActivity.class));
        }
    }

    /**
     * Shows the rows of the find tab in listView; shared with the search results and the
     * followed / collected lists. jobs: data holds jobs (DDFindAdapter), a tap saves the job for
     * the chat and starts it with the employer, whose id the job carries in "userid" (the IM id
     * "<id>_emplyoer" or the bare id).
     * Otherwise data holds job seekers (name, expected job, salary), a tap opens the resume by
     * the seeker's numeric id ("userid", with or without its "_jobfinder" suffix).
     */
    public static void showRows(final Activity activity, ListView listView, BaseJSONArray data, boolean jobs) {
        if (jobs) {
            final List<DDWorkPosition> list = new ArrayList<DDWorkPosition>();
            for (int i = 0; data != null && i < data.length(); i++) {
                list.add(new DDWorkPosition(data.getJSONObject(i)));
            }
            DDFindAdapter adapter = new DDFindAdapter(activity, list);
            adapter.setDDOnClickSelectItemListener(new DDFindAdapter.DDOnClickSelectItemListener() {
                @Override
                public void onClickItem(int position) {
                    DDWorkPosition job = list.get(position);
                    String employerImId = job.getUserid().split("_")[0] + "_emplyoer";
                    job.setUserid(employerImId);
                    DDUtils.insertDDGouTongJob(job);
                    RongIM.getInstance().startPrivateChat(activity, employerImId, job.getEmployername());
                }

                @Override
                public void onLongClickItem(int position) {
                }
            });
            listView.setAdapter(adapter);
        } else {
            final List<DDTouristCattle> list = new ArrayList<DDTouristCattle>();
            for (int i = 0; data != null && i < data.length(); i++) {
                list.add(new DDTouristCattle(data.getJSONObject(i)));
            }
            listView.setAdapter(seekerAdapter(activity, list));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DDTouristCattle seeker = list.get(position);
                    Intent intent = new Intent(activity, DDTouristCattleInfoActivity.class);
                    intent.putExtra("intent_jobfinder_id", seeker.getUserid().split("_")[0]);
                    intent.putExtra("intent_jobfinder_name", seeker.getName());
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Job seeker rows: name, expected job, expected salary.
     */
    public static SimpleAdapter seekerAdapter(Context context, List<DDTouristCattle> seekers) {
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        for (DDTouristCattle seeker : seekers) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("name", seeker.getName());
            item.put("expectjobtitle", seeker.getExpectjobtitle());
            item.put("expectsalary", seeker.getExpectsalary());
            items.add(item);
        }
        return new SimpleAdapter(context, items, R.layout.dd_item_seeker,
                new String[]{"name", "expectjobtitle", "expectsalary"},
                new int[]{R.id.seeker_name_tv, R.id.seeker_job_tv, R.id.seeker_salary_tv});
    }
}

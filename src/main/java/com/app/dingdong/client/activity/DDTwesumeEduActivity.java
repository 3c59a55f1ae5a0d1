/*
 * Lists the seeker's education entries and edits them through one inline form. The list starts
 * from the eduexperienceArray extra. Tapping a row loads that entry into the form and remembers
 * its id, and the new button clears the form. Save sends either a create or an edit with callback
 * tag 1, depending on whether an id is remembered, and delete sends the remembered id with tag 2.
 * After either succeeds, the form is reset, RESULT_OK is set and the whole resume is fetched again
 * with tag 0, so the list is rebuilt from the server's data rather than edited in place.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDEduexperience;
import com.app.dingdong.client.bean.DDTouristWjlInfo;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDStringUtils;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育经历：列表，下方一个小表单用于新增 / 编辑（点一行）/ 删除，每次改动后重新读取简历。
 */
public class DDTwesumeEduActivity extends BaseActivity {

    private ListView mListView;
    private View mTvNoEdu;
    private TextView mTvFormTitle;
    private EditText mEtInstitute, mEtMajor, mEtEdu, mEtStart, mEtEnd;
    private View mBtnDelete;
    /**
     * mList and mRows are index-aligned: row position p shows mList element p, and the item click
     * depends on that.
     */
    private List<DDEduexperience> mList = new ArrayList<>();
    private List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /**
     * 正在编辑的那条的 id，新增时为 null。
     */
    private String mEditId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_twesumeedu);
        initView();
        showList((List<DDEduexperience>) getIntent().getSerializableExtra("eduexperienceArray"));
    }

    public void initView() {
        getTopView();
        mCenter.setText("教育经历");
        mTvNoEdu = findViewById(R.id.tv_no_edu);
        mTvFormTitle = (TextView) findViewById(R.id.tv_edu_form_title);
        mEtInstitute = (EditText) findViewById(R.id.et_institutename);
        mEtMajor = (EditText) findViewById(R.id.et_majortitle);
        mEtEdu = (EditText) findViewById(R.id.et_edu);
        mEtStart = (EditText) findViewById(R.id.et_startdate);
        mEtEnd = (EditText) findViewById(R.id.et_enddate);
        mBtnDelete = findViewById(R.id.btn_edu_delete);
        mBtnDelete.setOnClickListener(this);
        findViewById(R.id.btn_edu_new).setOnClickListener(this);
        findViewById(R.id.btn_edu_save).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.edu_listview);
        // The adapter wraps mRows itself, so showList only has to refill that list and notify.
        mAdapter = new ArrayAdapter<>(this, R.layout.dd_item_screensb_text, mRows);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row switches the form into edit mode for that entry and shows the
                // delete button.
                fillForm(mList.get(position));
            }
        });
    }

    /**
     * Reloads the full resume; only its education array is used, in the tag-0 branch of callback.
     */
    private void requestResume() {
        DDHttpUtils.postHttp("jobfinder_view_myself_resume.php", new RequestParams(), 0, this);
    }

    /**
     * Both lists are rebuilt from scratch, and a null list is treated as empty and shows the
     * empty-state view.
     */
    private void showList(List<DDEduexperience> list) {
        mList.clear();
        mRows.clear();
        if (list != null) {
            mList.addAll(list);
        }
        for (DDEduexperience edu : mList) {
            // Each row is two lines, for example "A Univ | Math | Bachelor" and then "2010—2014"
            // below it.
            mRows.add(edu.getInstitutename() + " | " + edu.getMajortitle() + " | " + edu.getEdu() + "\n" + edu.getStartdate() + "—" + edu.getEnddate());
        }
        mTvNoEdu.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * edu 为 null 时清空表单，回到新增。
     */
    private void fillForm(DDEduexperience edu) {
        // mEditId is what onClick checks to choose between edit and create, so this line sets the
        // form's mode.
        mEditId = edu == null ? null : edu.getEduexperienceid();
        mTvFormTitle.setText(edu == null ? "添加教育经历" : "编辑教育经历");
        // Delete is offered only while an existing entry is loaded, because it posts mEditId.
        mBtnDelete.setVisibility(edu == null ? View.GONE : View.VISIBLE);
        mEtInstitute.setText(edu == null ? "" : edu.getInstitutename());
        mEtMajor.setText(edu == null ? "" : edu.getMajortitle());
        mEtEdu.setText(edu == null ? "" : edu.getEdu());
        mEtStart.setText(edu == null ? "" : edu.getStartdate());
        mEtEnd.setText(edu == null ? "" : edu.getEnddate());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_edu_new:
                fillForm(null);
                break;
            case R.id.btn_edu_delete:
                // The delete request carries only the id of the entry loaded in the form, with
                // callback tag 2.
                postField("jobfinder_delete_eduexperience.php", "eduexperienceid", mEditId, 2);
                break;
            case R.id.btn_edu_save:
                String institute = mEtInstitute.getText().toString().trim();
                String major = mEtMajor.getText().toString().trim();
                String edu = mEtEdu.getText().toString().trim();
                String start = mEtStart.getText().toString().trim();
                String end = mEtEnd.getText().toString().trim();
                // All five fields are required; a blank one stops the save with a toast before any
                // request is sent.
                if (DDStringUtils.isNull(institute) || DDStringUtils.isNull(major) || DDStringUtils.isNull(edu)
                        || DDStringUtils.isNull(start) || DDStringUtils.isNull(end)) {
                    showToast("请填写完整");
                    return;
                }
                startProgressDialog();
                RequestParams params = new RequestParams();
                params.put("institutename", institute);
                params.put("majortitle", major);
                params.put("edu", edu);
                params.put("startdate", start);
                params.put("enddate", end);
                // A null id means the form was cleared or never filled, so a new entry is created;
                // otherwise the loaded entry is edited under its id.
                if (mEditId == null) {
                    DDHttpUtils.postHttp("jobfinder_create_eduexperience.php", params, 1, this);
                } else {
                    params.put("eduexperienceid", mEditId);
                    DDHttpUtils.postHttp("jobfinder_edit_eduexperience.php", params, 1, this);
                }
                break;
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (isOk(data)) {
            switch (tag) {
                case 0:
                    showList(new DDTouristWjlInfo(data.getJsonResult().optBaseJSONObject("data")).getEduexperienceArray());
                    break;
                case 1:
                case 2:
                    showToast(tag == 1 ? "保存成功" : "删除成功");
                    // The form goes back to add mode, so a deleted entry's id is not kept for the
                    // next save.
                    fillForm(null);
                    // The result is set before the screen closes, so the caller learns of the
                    // change even if the user simply backs out afterwards.
                    setResult(RESULT_OK);
                    // The list is not patched locally; the tag-0 reply rebuilds it from the
                    // server's current resume.
                    requestResume();
                    break;
            }
        }
    }
}

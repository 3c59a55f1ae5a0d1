/*
 * Edits the "my strengths" text of the job seeker's resume. The text can arrive through
 * handleResumeInfo before or after the view exists. mText keeps it so that whichever comes second
 * fills the field. The save button or submitData posts the trimmed text, and the response closes
 * the progress dialog and shows a toast.
 */
package com.app.dingdong.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDTouristWjlInfo;
import com.app.dingdong.client.http.DDHttpUtils;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

/**
 * 文字微简历：显示并编辑简历里的优势文字，submitData() 保存（jobfinder_set_mystrengths_text.php）。
 */
public class DDMicroresumeWZFragment extends BaseFragment {

    private EditText mEtText;
    /**
     * Holds the loaded text until onCreateView can put it into the field.
     */
    private String mText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dd_fragment_microresume_wz, container, false);
        mEtText = (EditText) view.findViewById(R.id.et_wz_resume);
        view.findViewById(R.id.btn_wz_save).setOnClickListener(this);
        if (mText != null) {
            mEtText.setText(mText);
        }
        return view;
    }

    /**
     * DDMicroresumeAct 把 jobfinder_view_myself_resume.php 的结果交给这里。
     */
    public void handleResumeInfo(ResponseData data) {
        // On a failed load the field keeps whatever it already shows.
        if (data.isErrorCaught()) {
            return;
        }
        mText = new DDTouristWjlInfo(data.getJsonResult().optBaseJSONObject("data")).getMystrengthstext();
        // Before the view exists, only mText is set; onCreateView copies it in later, and a null
        // text leaves the field unchanged.
        if (mEtText != null && mText != null) {
            mEtText.setText(mText);
        }
    }

    public void submitData() {
        // Does nothing before onCreateView, since there is no field to read.
        if (mEtText == null) {
            return;
        }
        startProgressDialog();
        RequestParams params = new RequestParams();
        // The text is trimmed, so a field holding only spaces is sent as an empty value.
        params.put("value", mEtText.getText().toString().trim());
        DDHttpUtils.postHttp("jobfinder_set_mystrengths_text.php", params, 0, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_wz_save) {
            submitData();
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        // The base callback closes the progress dialog opened in submitData before the toast
        // appears.
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            showToast("保存成功");
        }
    }
}

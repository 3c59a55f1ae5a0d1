/*
 * Manages the company photo gallery as a grid backed by mImages. The list is filled first from a
 * transfer-cache handoff and then replaced by the server's companyshow list. Adding a photo goes
 * through the system image picker (request 100), the cropping screen (request 150) and an upload.
 * Deleting asks for confirmation and posts the photo path as the id. Each successful upload or
 * delete re-queries the company info with tag 0, so the grid shows the server's list rather than a
 * locally patched one. Replies are told apart by tag: 0 is the query, 1 the upload, 2 the delete.
 */
package com.app.dingdong.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.adapter.DDListAdapter;
import com.app.dingdong.client.application.DDApplication;
import com.app.dingdong.client.bean.gson.DDEmployerQueryCompanyInfo;
import com.app.dingdong.client.bean.gson.DDEmployerQueryCompanyInfoData;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.screenshot.ClipImageActivity;
import com.app.dingdong.client.util.DDDateUtils;
import com.app.dingdong.client.util.DDImageUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.ImageLoaderUtil;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 公司风采：公司照片的网格，右上角添加（相册 -> 裁剪 -> 上传），点一张照片可删除。返回时总是 RESULT_OK，
 * 上一页据此重新查询公司信息。
 */
public class DDGongsiImageShowActivity extends BaseActivity {

    private GridView mGridView;
    /**
     * Visible only while mImages is empty; refreshGrid keeps it in step with the list.
     */
    private View mTvNoImage;
    /**
     * 照片路径（如 "logo/x.png"），相对于 DDUtils.getImgUrl()；删除时也用它当 id。
     */
    private List<String> mImages = new ArrayList<>();
    /**
     * getView reads the field mImages directly, and the code only changes that list in place with
     * clear and addAll, never by assigning a new list.
     */
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_gongsiimageshow);
        // The result is set to RESULT_OK before anything else, so the caller gets OK however the
        // user leaves, even when nothing changed.
        setResult(RESULT_OK);
        initView();
        // The cached photos go in before the request is sent, so the grid is not empty while the
        // query runs.
        showCacheImages();
        requestImages();
    }

    public void initView() {
        getTopView();
        mCenter.setText("公司风采");
        mRightLayout.setVisibility(View.VISIBLE);
        mRightImg.setVisibility(View.GONE);
        mFilterTv.setVisibility(View.VISIBLE);
        mFilterTv.setText("添加");
        mTvNoImage = findViewById(R.id.tv_no_image);
        mGridView = (GridView) findViewById(R.id.image_gridview);
        mAdapter = new DDListAdapter<String>(this, mImages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(DDGongsiImageShowActivity.this).inflate(R.layout.dd_item_gongsi_image, parent, false);
                }
                // The inflated cell itself is cast to an ImageView. Its URL is DDUtils.getImgUrl()
                // followed by the relative path, e.g. base + "logo/x.png".
                ImageLoaderUtil.displayImage(DDUtils.getImgUrl() + mImages.get(position), (ImageView) convertView, R.drawable.screensb_image_placeholder);
                return convertView;
            }
        };
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The path is captured at tap time, so the dialog deletes that photo even if the
                // list is refreshed before the button is pressed.
                final String imageId = mImages.get(position);
                new AlertDialog.Builder(DDGongsiImageShowActivity.this)
                        .setMessage("删除这张照片？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tag 2: on success, callback re-queries the list instead of
                                // removing the item locally.
                                postField("employer_delete_companyshow.php", "id", imageId, 2);
                            }
                        }).show();
            }
        });
    }

    /**
     * 先显示上一页传来的照片列表（中转缓存 intent_gongsifengcai），服务器结果到后再替换。
     */
    private void showCacheImages() {
        // The entry is removed right after reading, so a later opening of this screen does not
        // reuse it. A missing entry leaves the list empty, and refreshGrid then shows the no-image
        // text.
        List<String> cache = (List<String>) DDUtils.getTransferCache("intent_gongsifengcai");
        DDUtils.removeTransferCache("intent_gongsifengcai");
        if (cache != null) {
            mImages.addAll(cache);
        }
        refreshGrid();
    }

    private void requestImages() {
        // Tag 0 with no parameters; of the whole company info in the reply, only companyshow is
        // used here.
        DDHttpUtils.postHttp("employer_query_companyinfo.php", new RequestParams(), 0, this);
    }

    private void refreshGrid() {
        // An empty list (size 0) shows the no-image text; any photo hides it.
        mTvNoImage.setVisibility(mImages.size() == 0 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both the right-hand layout and its text open the picker, so a tap anywhere on that
            // area works.
            case R.id.top_right_layout:
            case R.id.filter_textView:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request 100 is the pick step; its result is passed on to cropping, which answers
                // under 150.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop, or a result with no data, ends the flow without a message.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 100:
                // The cropped image comes back under request 150, with its path in the extra
                // "image".
                ClipImageActivity.startActivity(this, data.getData(), 150);
                break;
            case 150:
                try {
                    RequestParams params = new RequestParams();
                    // The upload name is the current date-time plus ".png". If getUploadFile
                    // throws FileNotFoundException, only a toast is shown and no progress dialog
                    // has been started.
                    params.put("file", DDImageUtils.getUploadFile(DDApplication.getInstance(), data.getStringExtra("image"), DDDateUtils.getDateTime() + ".png"));
                    startProgressDialog();
                    DDHttpUtils.postHttp("employer_upload_company_show.php", params, 1, this);
                } catch (FileNotFoundException e) {
                    showToast("获取图片失败");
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
                    // The list is cleared first, so a reply without companyshow leaves an empty
                    // grid instead of the cached photos.
                    mImages.clear();
                    DDEmployerQueryCompanyInfoData info = new Gson().fromJson(data.getResult(), DDEmployerQueryCompanyInfo.class).getData();
                    if (info.getCompanyshow() != null) {
                        mImages.addAll(info.getCompanyshow());
                    }
                    refreshGrid();
                    break;
                case 1:
                    showToast("上传成功");
                    // After an upload the list is re-read from the server rather than extended
                    // locally.
                    requestImages();
                    break;
                case 2:
                    showToast("删除成功");
                    requestImages();
                    break;
            }
        }
    }
}

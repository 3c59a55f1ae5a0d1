/*
 * Lists the job seekers this employer has chatted with, read from local storage through
 * DDUtils.getDDTouristCattleList. A tapped row opens a private Rong IM chat with that seeker. The
 * list is reloaded and the adapter rebuilt in every onResume, so seekers stored by other screens
 * appear when the user comes back.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDTouristCattle;
import com.app.dingdong.client.fragment.DDMainFindFragment;
import com.app.dingdong.client.util.DDUtils;

import io.rong.imkit.RongIM;

import java.util.List;

/**
 * The employer's seekers talked to: the locally stored seekers; a row opens the chat with the
 * seeker ("<id>_jobfinder").
 */
public class DDIMPersonActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Replaced in each onResume; the click handler reads it by position, so it must be the same
     * list the adapter was built from.
     */
    private List<DDTouristCattle> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_imperson);
        getTopView();
        mCenter.setText("沟通过的牛人");
        mListView = (ListView) findViewById(R.id.imperson_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DDTouristCattle seeker = mList.get(position);
                // The IM id is the stored user id up to the first underscore plus "_jobfinder":
                // "42_employer" becomes "42_jobfinder", and "42" alone also gives "42_jobfinder".
                RongIM.getInstance().startPrivateChat(DDIMPersonActivity.this,
                        seeker.getUserid().split("_")[0] + "_jobfinder", seeker.getName());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mList = DDUtils.getDDTouristCattleList();
        mListView.setAdapter(DDMainFindFragment.seekerAdapter(this, mList));
    }
}

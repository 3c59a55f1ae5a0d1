package com.app.dingdong.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.dingdong.client.activity.DDBossMainActivity;
import com.app.dingdong.client.activity.DDBossSearchDataActivity;
import com.app.dingdong.client.activity.DDCattleFindSearchActivity;
import com.app.dingdong.client.activity.DDCattleSearchDataActivity;
import com.app.dingdong.client.activity.DDMainActivity;
import com.app.dingdong.client.activity.DDNoOpenActivity;
import com.app.dingdong.client.activity.DDSettingActivity;
import com.app.dingdong.client.activity.DDTouristCattleInfoActivity;
import com.app.dingdong.client.activity.DDWebActivity;
import com.app.dingdong.client.activity.DevSettingActivity;
import com.app.dingdong.client.fragment.DDMainFindFragment;
import com.app.dingdong.client.fragment.DDMainValueFragment;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.im.ui.ConversationActivity;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Find tab, search, value tab, settings and the main screen's start-up calls (issue 5). */
public class FindSearchValueTest extends AppTestBase {

    private static void login(String mobile, int side) {
        PreferencesUtils.saveHashedPassword(server.store().addUser(mobile, "abc_123"));
        PreferencesUtils.saveMobilePhone(mobile);
        PreferencesUtils.saveVersionForClient(side);
    }

    /** The employer of mobile releases a job through the server; the seeker's login follows. */
    private static void releaseJob(String mobile, String title) throws Exception {
        login(mobile, 1);
        RequestParams params = new RequestParams();
        params.put("category_id", "10201");
        params.put("jobtitle", title);
        final ResponseData[] reply = new ResponseData[1];
        DDHttpUtils.postHttp("employer_create_job.php", params, 0, new IRequestCallback() {
            public void callback(ResponseData data, int tag) {
                reply[0] = data;
            }
        });
        waitFor(() -> reply[0] != null);
        assertTrue(!reply[0].isErrorCaught());
    }

    private static <T extends Fragment> T fragment(DDMainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && !f.isHidden()) return cls.cast(f);
        }
        return null;
    }

    /** The row of list whose text view id shows text. */
    private static View row(ListView list, int id, String text) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) v.findViewById(id)).getText().toString())) return v;
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void seekerFindsJobAndChatShowsIt() throws Exception {
        releaseJob("13800005001", "安卓开发工程师");
        login("13800005002", 0);
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        waitFor(() -> fragment(main, DDMainFindFragment.class) != null);
        ListView list = (ListView) fragment(main, DDMainFindFragment.class).getView().findViewById(R.id.find_listview);
        row(list, R.id.workposition_tv, "安卓开发工程师").findViewById(R.id.item_layout).performClick();

        Intent chat = waitForStart(main);
        assertEquals(server.store().sideField("13800005001", true, "id") + "_emplyoer",
                chat.getData().getQueryParameter("targetId"));
        ConversationActivity conv = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        waitFor(() -> {
            TextView job = (TextView) conv.findViewById(R.id.talkjob_tv);
            return job != null && "安卓开发工程师".equals(job.getText().toString());
        });

        fragment(main, DDMainFindFragment.class).getView().findViewById(R.id.top_right_layout).performClick();
        assertEquals(DDCattleFindSearchActivity.class.getName(), waitForStart(main).getComponent().getClassName());
    }

    @Test
    public void searchLabelsEmptyToastAndResults() throws Exception {
        releaseJob("13800005011", "自动化测试专家");
        login("13800005012", 0);
        DDCattleFindSearchActivity search = Robolectric.buildActivity(DDCattleFindSearchActivity.class).setup().get();
        search.findViewById(R.id.search_tv).performClick();
        assertEquals("请输入您要搜索的内容", ShadowToast.getTextOfLatestToast());

        ListView labels = (ListView) search.findViewById(R.id.search_list);
        View label = row(labels, R.id.dd_search_label_tv, "测试").findViewById(R.id.dd_search_label_tv);
        label.performClick();
        int green = ContextCompat.getColor(search, R.color.colorPrimary);
        assertEquals(green, ((TextView) label).getCurrentTextColor());
        View redrawn = row(labels, R.id.dd_search_label_tv, "测试");
        assertEquals(green, ((TextView) redrawn.findViewById(R.id.dd_search_label_tv)).getCurrentTextColor());
        assertTrue(green != ((TextView) row(labels, R.id.dd_search_label_tv, "设计")
                .findViewById(R.id.dd_search_label_tv)).getCurrentTextColor());
        Intent byLabel = waitForStart(search);
        assertEquals(DDCattleSearchDataActivity.class.getName(), byLabel.getComponent().getClassName());
        assertEquals("测试", byLabel.getStringExtra("intent_ddcattlesearchdata_str"));
        Activity labelResults = launch(byLabel);
        row((ListView) labelResults.findViewById(R.id.searchdata_listview), R.id.workposition_tv, "自动化测试专家");

        ((EditText) search.findViewById(R.id.search_et)).setText("自动化测试专家");
        search.findViewById(R.id.search_tv).performClick();
        Activity results = launch(waitForStart(search));
        ListView found = (ListView) results.findViewById(R.id.searchdata_listview);
        row(found, R.id.workposition_tv, "自动化测试专家");
        assertEquals(1, found.getAdapter().getCount());

        Intent none = new Intent(search, DDCattleSearchDataActivity.class)
                .putExtra("intent_ddcattlesearchdata_str", "没有这个职位");
        Activity empty = launch(none);
        waitFor(() -> ((ListView) empty.findViewById(R.id.searchdata_listview)).getAdapter() != null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.searchdata_empty_tv).getVisibility());
    }

    @Test
    public void employerFindsSeekerAndOpensResume() throws Exception {
        login("13800005021", 0);
        DDMainActivity seekerMain = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        waitFor(() -> "0".equals(server.store().sideField("13800005021", false, "current_role")));
        seekerMain.finish();

        login("13800005022", 1);
        DDBossMainActivity main = Robolectric.buildActivity(DDBossMainActivity.class).setup().get();
        waitFor(() -> fragment(main, DDMainFindFragment.class) != null);
        ListView list = (ListView) fragment(main, DDMainFindFragment.class).getView().findViewById(R.id.find_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        String seekerId = server.store().sideField("13800005021", false, "id");
        Intent resume = null;
        for (int i = 0; resume == null; i++) {
            list.performItemClick(null, i, i);
            Intent opened = waitForStart(main);
            assertEquals(DDTouristCattleInfoActivity.class.getName(), opened.getComponent().getClassName());
            resume = seekerId.equals(opened.getStringExtra("intent_jobfinder_id")) ? opened : null;
        }
        Activity info = launch(resume);
        waitFor(() -> "未填写".equals(((TextView) info.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("1", server.store().sideField("13800005021", false, "resumehits"));

        DDCattleFindSearchActivity search = Robolectric.buildActivity(DDCattleFindSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("没有这个人");
        search.findViewById(R.id.search_tv).performClick();
        Intent bySearch = waitForStart(search);
        assertEquals(DDBossSearchDataActivity.class.getName(), bySearch.getComponent().getClassName());
        Activity empty = launch(bySearch);
        waitFor(() -> ((ListView) empty.findViewById(R.id.searchdata_listview)).getAdapter() != null);
        assertEquals(0, ((ListView) empty.findViewById(R.id.searchdata_listview)).getAdapter().getCount());
    }

    @Test
    public void valueGridOpensEntriesAndRetriesAfterFailure() throws Exception {
        login("13800005031", 0);
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        String base = System.getProperty("dingdong.base_url");
        System.setProperty("dingdong.base_url", base + "logo/");
        main.findViewById(R.id.main_value_layout).performClick();
        waitFor(() -> fragment(main, DDMainValueFragment.class) != null && ShadowToast.getLatestToast() != null);
        System.setProperty("dingdong.base_url", base);
        main.findViewById(R.id.main_find_layout).performClick();
        main.findViewById(R.id.main_value_layout).performClick();

        DDMainValueFragment value = fragment(main, DDMainValueFragment.class);
        GridView grid = (GridView) value.getView().findViewById(R.id.dd_gridView);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        grid.performItemClick(null, 1, 1);
        Intent web = waitForStart(main);
        assertEquals(DDWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(base + "useragreement.php", web.getStringExtra("intent_web_url"));
        assertEquals("面试技巧", web.getStringExtra("intent_web_title"));
        launch(web);
        grid.performItemClick(null, 0, 0);
        Intent closed = waitForStart(main);
        assertEquals(DDNoOpenActivity.class.getName(), closed.getComponent().getClassName());
        assertEquals("行业资讯", ((TextView) launch(closed).findViewById(R.id.center_textview)).getText().toString());
        value.getView().findViewById(R.id.rl_addApplication).performClick();
        assertEquals("添加应用", waitForStart(main).getStringExtra("intent_web_title"));
    }

    @Test
    public void settingsFromBothMineTabsOpenDeveloperSettings() throws Exception {
        for (int side = 0; side < 2; side++) {
            login("1380000504" + side, side);
            Class<? extends DDMainActivity> cls = side == 0 ? DDMainActivity.class : DDBossMainActivity.class;
            DDMainActivity main = Robolectric.buildActivity(cls).setup().get();
            main.findViewById(R.id.main_mine_layout).performClick();
            waitFor(() -> {
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (!f.isHidden() && f.getView() != null && !(f instanceof DDMainFindFragment)) return true;
                }
                return false;
            });
            Fragment mine = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (!f.isHidden()) mine = f;
            }
            mine.getView().findViewById(R.id.top_right_layout).performClick();
            Intent settings = waitForStart(main);
            assertEquals(DDSettingActivity.class.getName(), settings.getComponent().getClassName());
            Activity screen = launch(settings);
            screen.findViewById(R.id.setting_dev_layout).performClick();
            assertEquals(DevSettingActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        }
    }

    @Test
    public void startUpSendsRoleAndPushIdAndOffersOnlyNewerVersion() throws Exception {
        login("13800005051", 1);
        DDMainActivity quiet = Robolectric.buildActivity(DDBossMainActivity.class).setup().get();
        waitFor(() -> "1".equals(server.store().sideField("13800005051", false, "current_role")));
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(server.store().sideField("13800005051", true, "clientid"));
        quiet.finish();

        PreferencesUtils.saveGeTuiCid("cid-5051");
        server.store().latestVersion = "1.0.10";
        try {
            Robolectric.buildActivity(DDBossMainActivity.class).setup();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            server.store().latestVersion = "1.0.0";
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> "cid-5051".equals(server.store().sideField("13800005051", true, "clientid")));
    }
}

package com.app.dingdong.client;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.*;
import com.app.dingdong.client.activity.*;
import com.app.dingdong.client.fragment.*;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.im.ui.ConversationActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Find tab, search, value tab, settings and the main screen's start-up calls. */
public class FindSearchValueTest extends AppTestBase {

    /** The employer of mobile releases a job through the server. */
    private static void releaseJob(String mobile, String title) throws Exception {
        call(mobile, login(mobile, 1), "employer_create_job.php", "category_id", "10201", "jobtitle", title);
    }

    private static <T extends Fragment> T fragment(DDMainActivity main, Class<T> cls) {
        return cls.isInstance(shown(main)) ? cls.cast(shown(main)) : null;
    }

    /** The row of list whose text view id shows text. */
    private static View row(ListView list, int id, String text) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(text(row(list, i), id))) return row(list, i);
        }
        throw new AssertionError("no row " + text);
    }

    private static TextView label(ListView labels, String label) throws Exception {
        return (TextView) row(labels, R.id.dd_search_label_tv, label).findViewById(R.id.dd_search_label_tv);
    }

    @Test
    public void seekerFindsJobAndChatShowsIt() throws Exception {
        releaseJob("13800005001", "安卓开发工程师");
        login("13800005002", 0);
        DDMainActivity main = start(DDMainActivity.class);
        waitFor(() -> fragment(main, DDMainFindFragment.class) != null);
        ListView list = (ListView) fragment(main, DDMainFindFragment.class).getView().findViewById(R.id.find_listview);
        row(list, R.id.workposition_tv, "安卓开发工程师").findViewById(R.id.item_layout).performClick();

        Intent chat = waitForStart(main);
        assertEquals(server.store().sideField("13800005001", true, "id") + "_emplyoer",
                chat.getData().getQueryParameter("targetId"));
        ConversationActivity conv = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        waitFor(() -> conv.findViewById(R.id.talkjob_tv) != null && "安卓开发工程师".equals(text(conv, R.id.talkjob_tv)));
        assertAtLeftEdge(conv.getWindow().getDecorView(), R.id.talkjob_tv);
        click(shown(main).getView(), R.id.top_right_layout);
        is(waitForStart(main), DDCattleFindSearchActivity.class);
    }

    @Test
    public void searchLabelsEmptyToastAndResults() throws Exception {
        releaseJob("13800005011", "自动化测试专家");
        login("13800005012", 0);
        DDCattleFindSearchActivity search = start(DDCattleFindSearchActivity.class);
        clickSays(search, R.id.search_tv, "请输入您要搜索的内容");

        ListView labels = search.findViewById(R.id.search_list);
        TextView label = label(labels, "测试");
        label.performClick();
        int green = ContextCompat.getColor(search, R.color.colorPrimary);
        assertEquals(green, label.getCurrentTextColor());
        assertEquals(green, label(labels, "测试").getCurrentTextColor());
        assertNotEquals(green, label(labels, "设计").getCurrentTextColor());
        Intent byLabel = is(waitForStart(search), DDCattleSearchDataActivity.class);
        assertEquals("测试", byLabel.getStringExtra("intent_ddcattlesearchdata_str"));
        Activity labelResults = launch(byLabel);
        row((ListView) labelResults.findViewById(R.id.searchdata_listview), R.id.workposition_tv, "自动化测试专家");

        type(search, R.id.search_et, "自动化测试专家");
        click(search, R.id.search_tv);
        Activity results = launch(waitForStart(search));
        ListView found = results.findViewById(R.id.searchdata_listview);
        row(found, R.id.workposition_tv, "自动化测试专家");
        assertEquals(1, found.getAdapter().getCount());

        Activity empty = launch(new Intent(search, DDCattleSearchDataActivity.class)
                .putExtra("intent_ddcattlesearchdata_str", "没有这个职位"));
        waitFor(() -> ((ListView) empty.findViewById(R.id.searchdata_listview)).getAdapter() != null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.searchdata_empty_tv).getVisibility());
    }

    @Test
    public void employerFindsSeekerAndOpensResume() throws Exception {
        login("13800005021", 0);
        DDMainActivity seekerMain = start(DDMainActivity.class);
        waitFor(() -> "0".equals(server.store().sideField("13800005021", false, "current_role")));
        seekerMain.finish();

        login("13800005022", 1);
        DDBossMainActivity main = start(DDBossMainActivity.class);
        waitFor(() -> fragment(main, DDMainFindFragment.class) != null);
        ListView list = (ListView) shown(main).getView().findViewById(R.id.find_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        String seekerId = server.store().sideField("13800005021", false, "id");
        Intent resume = null;
        for (int i = 0; resume == null; i++) {
            list.performItemClick(null, i, i);
            Intent opened = is(waitForStart(main), DDTouristCattleInfoActivity.class);
            resume = seekerId.equals(opened.getStringExtra("intent_jobfinder_id")) ? opened : null;
        }
        Activity info = launch(resume);
        waitText(info, R.id.tv_name, "未填写");
        assertEquals("1", server.store().sideField("13800005021", false, "resumehits"));

        DDCattleFindSearchActivity search = start(DDCattleFindSearchActivity.class);
        type(search, R.id.search_et, "没有这个人");
        click(search, R.id.search_tv);
        ListView empty = launch(is(waitForStart(search), DDBossSearchDataActivity.class)).findViewById(R.id.searchdata_listview);
        waitFor(() -> empty.getAdapter() != null);
        assertEquals(0, empty.getAdapter().getCount());
    }

    @Test
    public void valueGridOpensEntriesAndRetriesAfterFailure() throws Exception {
        login("13800005031", 0);
        DDMainActivity main = start(DDMainActivity.class);
        failing(() -> main.findViewById(R.id.main_value_layout).performClick());
        String base = System.getProperty("dingdong.base_url");
        click(main, R.id.main_find_layout);
        click(main, R.id.main_value_layout);

        DDMainValueFragment value = fragment(main, DDMainValueFragment.class);
        GridView grid = value.getView().findViewById(R.id.dd_gridView);
        waitCount(grid, 4);
        grid.performItemClick(null, 1, 1);
        Intent web = is(waitForStart(main), DDWebActivity.class);
        assertEquals(base + "useragreement.php", web.getStringExtra("intent_web_url"));
        assertEquals("面试技巧", web.getStringExtra("intent_web_title"));
        launch(web);
        grid.performItemClick(null, 0, 0);
        assertEquals("行业资讯", text(launch(is(waitForStart(main), DDNoOpenActivity.class)), R.id.center_textview));
        click(value.getView(), R.id.rl_addApplication);
        assertEquals("添加应用", waitForStart(main).getStringExtra("intent_web_title"));
    }

    /** Both mine tabs open DDSettingActivity (SeekerResumeTest, EmployerTest); it opens the developer settings. */
    @Test
    public void settingsOpenDeveloperSettings() throws Exception {
        tap(start(DDSettingActivity.class), R.id.setting_dev_layout, DevSettingActivity.class);
    }

    @Test
    public void startUpSendsRoleAndPushIdAndOffersOnlyNewerVersion() throws Exception {
        login("13800005051", 1);
        DDMainActivity quiet = start(DDBossMainActivity.class);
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
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        waitFor(() -> "cid-5051".equals(server.store().sideField("13800005051", true, "clientid")));
    }
}

package com.app.dingdong.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.*;

import com.app.dingdong.client.activity.*;
import com.app.dingdong.client.bean.DDWorkPosition;
import com.app.dingdong.client.constant.IDDConstants;
import com.app.dingdong.client.fragment.*;
import com.app.dingdong.client.screenshot.ClipImageActivity;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.im.ui.ConversationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.*;

public class EmployerTest extends AppTestBase {

    private static final int RED = Color.parseColor("#FF2F2F");

    interface Act<T> {
        void run(T a) throws Exception;
    }

    private static String login(String mobile, int side) {
        String hash = server.store().addUser(mobile, "boss_123");
        PreferencesUtils.saveHashedPassword(hash);
        PreferencesUtils.saveMobilePhone(mobile);
        PreferencesUtils.saveVersionForClient(side);
        return hash;
    }

    /** A request of the user straight to the stand-in; kv: form fields, or one "file" to upload. */
    private static void call(String mobile, String hash, String script, String... kv) throws Exception {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mobile", mobile).addFormDataPart("hashedpassword", hash);
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i].equals("file")) b.addFormDataPart("file", kv[i + 1], RequestBody.create(null, new byte[]{1}));
            else b.addFormDataPart(kv[i], kv[i + 1]);
        }
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + script).post(b.build()).build()).execute().close();
    }

    /** A seeker with a name; returns the seeker's id. */
    private static String seeker(String mobile, String name) throws Exception {
        call(mobile, server.store().addUser(mobile, "abc_123"), "jobfinder_set_name.php", "value", name);
        return server.store().sideField(mobile, false, "id");
    }

    /** Waits for from to start an activity of cls, tapping tap (if not null) each round; skips other intents. */
    private static Intent started(Activity from, Class<?> cls, View tap) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            if (tap != null) tap.performClick();
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps row in host, works in the screen of cls that it opens, and hands that screen's result back. */
    private static <T extends Activity> void edit(Activity host, int row, Class<T> cls, Act<T> act) throws Exception {
        host.findViewById(row).performClick();
        Intent intent = started(host, cls, null);
        T editor = launch(intent);
        act.run(editor);
        waitFor(editor::isFinishing);
        shadowOf(host).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Answers the gallery pick that host started, then the crop screen that follows. */
    private static void pickAndCrop(Activity host) throws Exception {
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        File f = File.createTempFile("crop", ".png");
        Files.write(f.toPath(), new byte[]{1});
        shadowOf(host).receiveResult(started(host, ClipImageActivity.class, null), Activity.RESULT_OK,
                new Intent().putExtra("image", f.getPath()));
    }

    private static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The view of that id in the newest shown window that has one (dialogs, popups). */
    private static View windowView(int id) {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null && views.get(i).isShown()) return v;
        }
        return null;
    }

    /** Taps row n (from 0) of the action sheet that is up. */
    private static void sheetRow(int n) throws Exception {
        waitFor(() -> windowView(R.id.dd_sheet_items) != null);
        ((ViewGroup) windowView(R.id.dd_sheet_items)).getChildAt(2 * n + 1).performClick();
    }

    private static String remindTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.dd_remind_title)).getText().toString();
    }

    private static View mineTab(DDBossMainActivity main) throws Exception {
        main.findViewById(R.id.main_mine_layout).performClick();
        View[] mine = new View[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof DDMainBossMineFragment && !f.isHidden()) mine[0] = f.getView();
            }
            return mine[0] != null;
        });
        return mine[0];
    }

    @Test
    public void switchingSidesFromEitherMineTab() throws Exception {
        login("13900000001", 1);
        DDBossMainActivity boss = Robolectric.buildActivity(DDBossMainActivity.class).setup().get();
        int[] tabs = {R.id.main_mine_layout, R.id.main_value_layout, R.id.main_mine_layout, R.id.main_find_layout,
                R.id.main_mine_layout, R.id.main_message_layout};
        Class<?>[] shown = {DDMainBossMineFragment.class, DDMainValueFragment.class, DDMainBossMineFragment.class,
                DDMainFindFragment.class, DDMainBossMineFragment.class, DDConversationListFragment1.class};
        for (int i = 0; i < tabs.length; i++) {
            boss.findViewById(tabs[i]).performClick();
            Class<?> expected = shown[i];
            waitFor(() -> {
                List<Fragment> visible = new ArrayList<>();
                for (Fragment f : boss.getSupportFragmentManager().getFragments()) if (!f.isHidden()) visible.add(f);
                return visible.size() == 1 && expected.isInstance(visible.get(0));
            });
        }
        mineTab(boss).findViewById(R.id.dd_rel_version).performClick();
        DDSetVersionActivity set = launch(started(boss, DDSetVersionActivity.class, null));
        DDMainActivity seeker = launch(started(set, DDMainActivity.class, null));
        assertEquals(0, DDUtils.getVersionForClient());
        assertTrue(PreferencesUtils.getUserId().endsWith("_jobfinder"));
        assertTrue(boss.isFinishing() && set.isFinishing());

        seeker.findViewById(R.id.main_mine_layout).performClick();
        waitFor(() -> seeker.findViewById(R.id.dd_rel_version) != null);
        seeker.findViewById(R.id.dd_rel_version).performClick();
        set = launch(started(seeker, DDSetVersionActivity.class, null));
        started(set, DDBossMainActivity.class, null);
        assertEquals(1, DDUtils.getVersionForClient());
        assertTrue(PreferencesUtils.getUserId().endsWith("_emplyoer"));
        assertTrue(seeker.isFinishing());
    }

    @Test
    public void mineTabShowsTheProfileCountsAndGates() throws Exception {
        String mobile = "13900000002";
        String hash = login(mobile, 1);
        ActivityController<DDBossMainActivity> main = Robolectric.buildActivity(DDBossMainActivity.class).setup();
        View mine = mineTab(main.get());
        waitFor(() -> text(mine, R.id.tv_hasRelease).equals("成功发布了 0 个职位"));
        mine.findViewById(R.id.dd_mine_resume).performClick();
        assertEquals("请先完成第1步“编辑信息”", remindTitle());
        mine.findViewById(R.id.rl_hasRelease).performClick();
        assertEquals("请先发布职位", remindTitle());

        String[] sets = {"name", "张三", "weixin", "wx", "team_intro", "t", "company_shortname", "叮咚",
                "company_fullname", "f", "company_website", "w", "company_address", "a", "position", "2",
                "company_industry", "1", "company_size", "1", "teamhighlight_tags", "1,2"};
        for (int i = 0; i < sets.length; i += 2) call(mobile, hash, "employer_set_" + sets[i] + ".php", "value", sets[i + 1]);
        call(mobile, hash, "employer_upload_logo.php", "file", "a.png");
        call(mobile, hash, "employer_toggle_interestedjobfinder.php", "jobfinder_id", seeker("13900000012", "李四"));
        call(mobile, hash, "employer_create_job.php", "level3_id", "10101");
        call(mobile, hash, "employer_create_job.php", "level3_id", "10102");
        mine.findViewById(R.id.arrow_layout).performClick();
        waitFor(() -> text(mine, R.id.dd_user_info).equals("张三 | 叮咚 | CEO")
                && text(mine, R.id.tv_hasRelease).equals("成功发布了 2 个职位"));
        assertEquals("1", text(mine, R.id.dd_tv_xingque));
        assertEquals("0.00", text(mine, R.id.dd_tv_money));
        assertEquals("0", text(mine, R.id.dd_tv_interview));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.label_tv).getVisibility());

        // no company photo yet; the tab reads the company again when it comes back
        mine.findViewById(R.id.dd_mine_resume).performClick();
        assertEquals("请先完成第1步“编辑信息”", remindTitle());
        call(mobile, hash, "employer_upload_company_show.php", "file", "b.png");
        main.pause().resume();
        started(main.get(), DDReleaseJobActivity.class, mine.findViewById(R.id.dd_mine_resume));

        Object[][] rows = {{R.id.rl_hasRelease, MyJobsActivity.class}, {R.id.dd_rel_money, DDBalanceActivity.class},
                {R.id.dd_rel_interview, InterviewListActivity.class}, {R.id.dd_rel_likenb, DDLikeNbActivity.class},
                {R.id.dd_rel_chat, DDIMPersonActivity.class}, {R.id.dd_rel_share, DDBossWzyActivity.class},
                {R.id.top_right_layout, DDSettingActivity.class}, {R.id.dd_tv_info, DDBPersonInfoActivity.class}};
        for (Object[] row : rows) {
            mine.findViewById((Integer) row[0]).performClick();
            started(main.get(), (Class<?>) row[1], null);
        }
        mine.findViewById(R.id.dd_rel_im_boos).performClick();
        Intent chat = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(IDDConstants.PREFS_XIAODINGDONGKEFU_ID, chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void profileRowsEditSaveAndShowAgain() throws Exception {
        String mobile = "13900000003";
        login(mobile, 1);
        DDBPersonInfoActivity info = Robolectric.buildActivity(DDBPersonInfoActivity.class).setup().get();
        waitFor(() -> text(info, R.id.dd_et_name).equals("必填") && text(info, R.id.tv_companyEnvironment).equals("必填"));
        TextView save = (TextView) info.findViewById(R.id.filter_textView);
        assertTrue(save.isShown());
        assertEquals("保存", save.getText().toString());
        save.performClick();
        assertEquals("您的信息还未填写完整", remindTitle());
        int[] labels = {R.id.tv_leftIcon, R.id.tv_leftName, R.id.tv_leftWeChat, R.id.tv_leftIdentity, R.id.tv_leftTeamVirtue,
                R.id.tv_leftTeamInfo, R.id.tv_leftCompanyShortName, R.id.tv_leftCompanyIndustry, R.id.tv_leftCompanyScale,
                R.id.tv_leftCompanyAllName, R.id.tv_leftCompanyEnvironment, R.id.tv_leftWap, R.id.tv_leftAddress};
        for (int label : labels) assertEquals(RED, ((TextView) info.findViewById(label)).getCurrentTextColor());

        Object[][] texts = {{R.id.dd_person_name, "张三"}, {R.id.dd_rel_wechat_num, "wx_zs"}, {R.id.dd_rel_team_info, "小团队"},
                {R.id.dd_rel_brief, "叮咚"}, {R.id.dd_rel_org_name, "叮咚科技"}, {R.id.dd_rel_org_wap, "dd.com"},
                {R.id.dd_rel_org_address, "北京"}};
        for (Object[] t : texts) {
            edit(info, (Integer) t[0], DDUpdateInfoActivity.class, a -> {
                ((EditText) a.findViewById(R.id.et_content)).setText((String) t[1]);
                a.findViewById(R.id.filter_textView).performClick();
            });
        }
        edit(info, R.id.dd_rel_my_job, DDSelectAdministorsActivity.class, a -> {
            ViewGroup flow = (ViewGroup) a.findViewById(R.id.position_flowlayout);
            waitFor(() -> flow.getChildCount() > 1);
            flow.getChildAt(1).findViewById(R.id.tv_item).performClick();
        });
        edit(info, R.id.dd_rel_team, DDBossLiangDianActivity.class, a -> {
            ListView tags = (ListView) a.findViewById(R.id.tag_listview);
            waitFor(() -> tags.getCount() > 1);
            tags.setItemChecked(0, true);
            tags.setItemChecked(1, true);
            a.findViewById(R.id.filter_textView).performClick();
        });
        edit(info, R.id.dd_rel_industry, DDIndustryActivity.class, a -> {
            ListView list = (ListView) a.findViewById(R.id.industry_listview);
            waitFor(() -> list.getCount() > 0);
            list.performItemClick(null, 0, 0);
        });
        info.findViewById(R.id.dd_rel_scale).performClick();
        sheetRow(0);
        edit(info, R.id.dd_rel_org_style, DDGongsiImageShowActivity.class, a -> {
            GridView grid = (GridView) a.findViewById(R.id.image_gridview);
            for (int i = 0; i < 2; i++) {
                a.findViewById(R.id.filter_textView).performClick();
                pickAndCrop(a);
                waitFor(() -> grid.getCount() == 1);
                if (i == 0) {
                    grid.performItemClick(null, 0, 0);
                    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    waitFor(() -> grid.getCount() == 0);
                }
            }
            a.finish();
        });
        info.findViewById(R.id.dd_user_head).performClick();
        windowView(R.id.dd_pop_default).performClick();
        ((GridView) windowView(R.id.dd_pop_icon_grid)).performItemClick(null, 0, 0);
        waitFor(() -> server.store().sideField(mobile, true, "logo") != null);
        String defaultLogo = server.store().sideField(mobile, true, "logo");
        info.findViewById(R.id.dd_user_head).performClick();
        windowView(R.id.dd_pop_album).performClick();
        pickAndCrop(info);
        waitFor(() -> !defaultLogo.equals(server.store().sideField(mobile, true, "logo")));

        String[] shown = {"张三", "wx_zs", "CEO", "2个标签", "小团队", "叮咚", "互联网", "0-20人", "叮咚科技", "1张照片", "dd.com", "北京"};
        int[] values = {R.id.dd_et_name, R.id.dd_tv_wechat, R.id.dd_tv_identity, R.id.dd_tvTeamVirtue, R.id.dd_tv_team_info,
                R.id.dd_tvCompanyShortName, R.id.dd_tv_industry, R.id.dd_tv_scale, R.id.dd_tv_org_name,
                R.id.tv_companyEnvironment, R.id.dd_tv_org_wap, R.id.dd_tv_org_address};
        waitFor(() -> text(info, R.id.tv_companyEnvironment).equals("1张照片") && text(info, R.id.dd_tv_scale).equals("0-20人"));
        for (int i = 0; i < values.length; i++) assertEquals(shown[i], text(info, values[i]));
        // each edit clears its red mark (the photo row's only at the next save)
        for (int label : labels) {
            if (label != R.id.tv_leftCompanyEnvironment) assertNotEquals(RED, ((TextView) info.findViewById(label)).getCurrentTextColor());
        }
        save.performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());

        DDBPersonInfoActivity again = Robolectric.buildActivity(DDBPersonInfoActivity.class).setup().get();
        waitFor(() -> text(again, R.id.dd_et_name).equals("张三") && text(again, R.id.tv_companyEnvironment).equals("1张照片"));
        for (int i = 0; i < values.length; i++) assertEquals(shown[i], text(again, values[i]));
        edit(again, R.id.dd_rel_my_job, DDSelectAdministorsActivity.class, a -> {
            ((EditText) a.findViewById(R.id.et_custom_position)).setText("合伙人");
            a.findViewById(R.id.btn_custom_position).performClick();
        });
        assertEquals("合伙人", text(again, R.id.dd_tv_identity));
        assertEquals("合伙人", server.store().sideField(mobile, true, "positioncustomized"));
    }

    @Test
    public void releasedJobShowsInMyJobsAndTheCount() throws Exception {
        login("13900000004", 1);
        DDReleaseJobActivity release = Robolectric.buildActivity(DDReleaseJobActivity.class).setup().get();
        release.findViewById(R.id.releasejob_submit_btn).performClick();
        assertEquals("请选择职位类别", ShadowToast.getTextOfLatestToast());
        edit(release, R.id.releasejob_category_tv, DDSelectJobPositionActivity.class, a -> {
            GridView grid = (GridView) a.findViewById(R.id.job_gv);
            waitFor(() -> grid.getCount() > 0);
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.dd_select_job_position_tv).performClick();
        });
        assertEquals("Java", text(release, R.id.releasejob_category_tv));
        int[] fields = {R.id.releasejob_title_et, R.id.releasejob_salary_et, R.id.releasejob_experience_et,
                R.id.releasejob_edu_et, R.id.releasejob_city_et, R.id.releasejob_attraction_et};
        String[] values = {"Java工程师", "10k", "3年", "本科", "北京", "弹性"};
        for (int i = 0; i < fields.length; i++) ((EditText) release.findViewById(fields[i])).setText(values[i]);
        release.findViewById(R.id.releasejob_submit_btn).performClick();
        waitForToast("发布成功");
        assertTrue(release.isFinishing());

        ListView list = (ListView) Robolectric.buildActivity(MyJobsActivity.class).setup().get().findViewById(R.id.myjobs_listview);
        waitFor(() -> list.getCount() == 1);
        DDWorkPosition job = (DDWorkPosition) list.getAdapter().getItem(0);
        assertEquals("Java工程师", job.getJobtitle());
        assertEquals("北京", job.getCity());
        View mine = mineTab(Robolectric.buildActivity(DDBossMainActivity.class).setup().get());
        waitFor(() -> text(mine, R.id.tv_hasRelease).equals("成功发布了 1 个职位"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void resumeCollectsReportsAndStartsATalk() throws Exception {
        String id = seeker("13900000015", "王五");
        String mobile = "13900000005";
        call(mobile, login(mobile, 1), "employer_create_job.php", "level3_id", "10101", "jobtitle", "Java工程师");
        PreferencesUtils.saveJobFinderWechat(id + "_jobfinder", "wx_ww");
        DDTouristCattleInfoActivity resume = launch(new Intent(RuntimeEnvironment.getApplication(), DDTouristCattleInfoActivity.class)
                .putExtra("intent_jobfinder_id", id).putExtra("intent_jobfinder_name", "王五"));
        TextView collect = (TextView) resume.findViewById(R.id.collection_tv);
        waitFor(() -> text(resume, R.id.tv_name).equals("王五") && collect.getCompoundDrawables()[0] != null);
        assertEquals("王五", text(resume, R.id.center_textview));
        assertEquals("wx_ww", text(resume, R.id.tv_weChat));
        for (int icon : new int[]{R.drawable.img_collcation1, R.drawable.img_collcation}) {
            resume.findViewById(R.id.rl_collect).performClick();
            waitFor(() -> shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId() == icon);
        }

        resume.findViewById(R.id.top_rightleft_layout).performClick();
        sheetRow(1);
        waitForToast("举报成功");
        Field complaints = server.store().getClass().getDeclaredField("complaints");
        complaints.setAccessible(true);
        Map<?, ?> complaint = ((List<Map<?, ?>>) complaints.get(server.store())).get(0);
        assertEquals(id + "_jobfinder", complaint.get("about"));
        assertEquals("骚扰广告", complaint.get("complaint"));

        resume.findViewById(R.id.rl_talk).performClick();
        DDSelectJobForTalkActivity pick = launch(started(resume, DDSelectJobForTalkActivity.class, null));
        ListView jobs = (ListView) pick.findViewById(R.id.myjobs_listview);
        waitFor(() -> jobs.getCount() == 1);
        jobs.getAdapter().getView(0, null, jobs).findViewById(R.id.item_layout).performClick();
        Intent talk = shadowOf(pick).getNextStartedActivity();
        assertEquals(id + "_jobfinder", talk.getData().getQueryParameter("targetId"));
        assertTrue(pick.isFinishing());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, talk).setup().get();
        waitFor(() -> text(chat, R.id.talkjobtitle_tv).equals("Java工程师"));
        assertEquals("王五", text(chat, R.id.center_textview));
    }

    @Test
    public void collectedSeekersOpenTheirResume() throws Exception {
        String id = seeker("13900000016", "赵六");
        String mobile = "13900000006";
        call(mobile, login(mobile, 1), "employer_toggle_interestedjobfinder.php", "jobfinder_id", id);
        DDLikeNbActivity liked = Robolectric.buildActivity(DDLikeNbActivity.class).setup().get();
        ListView list = (ListView) liked.findViewById(R.id.likenb_listview);
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent open = started(liked, DDTouristCattleInfoActivity.class, null);
        assertEquals(id, open.getStringExtra("intent_jobfinder_id"));
        assertEquals("赵六", open.getStringExtra("intent_jobfinder_name"));
    }
}

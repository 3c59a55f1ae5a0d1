/*
 * Robolectric tests of the employer side against the in-process StubServer. They cover switching
 * sides from either mine tab, the mine tab's counts and gated rows, editing and saving every
 * profile row, releasing a job, acting on a seeker's resume, and opening collected seekers. Server
 * state is mostly arranged with direct call requests. The screens are driven through taps, through
 * round trips into picker screens, and through the image pick and crop results that the helpers
 * here feed back.
 */
package com.app.dingdong.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.net.Uri;
import android.view.*;
import android.widget.*;
import com.app.dingdong.client.activity.*;
import com.app.dingdong.client.bean.DDWorkPosition;
import com.app.dingdong.client.constant.IDDConstants;
import com.app.dingdong.client.fragment.*;
import com.app.dingdong.client.screenshot.ClipImageActivity;
import com.app.dingdong.client.util.*;
import com.app.dingdong.im.ui.ConversationActivity;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

public class EmployerTest extends AppTestBase {

    /**
     * The label color of a required row that is still empty. parseColor of a six-digit hex gives
     * full alpha, which matches the value getCurrentTextColor returns.
     */
    private static final int RED = Color.parseColor("#FF2F2F");

    /** A seeker with a name; returns the seeker's id. */
    private static String seeker(String mobile, String name) throws Exception {
        // Creates the seeker in the store, then names it through the seeker script, so the resume
        // and lists below have a name to show.
        call(mobile, server.store().addUser(mobile, "abc_123"), "jobfinder_set_name.php", "value", name);
        // The false flag is the one used for seekers here; the employer checks below pass true.
        return server.store().sideField(mobile, false, "id");
    }

    /** Answers the gallery pick that host started, then the crop screen that follows. */
    private static void pickAndCrop(Activity host) throws Exception {
        // The host must have just started a gallery pick; answering it with a content URI makes
        // the host start ClipImageActivity.
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        // The crop result names a real one-byte temporary file, which is removed when the JVM
        // exits.
        File f = File.createTempFile("crop", ".png");
        f.deleteOnExit();
        Files.write(f.toPath(), new byte[]{1});
        // started waits for the crop screen among the host's intents and skips any others.
        shadowOf(host).receiveResult(started(host, ClipImageActivity.class, null), Activity.RESULT_OK,
                new Intent().putExtra("image", f.getPath()));
    }

    private static View mineTab(DDBossMainActivity main) throws Exception {
        // Switches to the mine tab and returns the fragment's root view once that view exists.
        return tab(main, R.id.main_mine_layout, DDMainBossMineFragment.class).getView();
    }

    @Test
    public void switchingSidesFromEitherMineTab() throws Exception {
        login("13900000001", 1);
        DDBossMainActivity boss = start(DDBossMainActivity.class);
        // Going to each other tab and back checks that every switch leaves exactly one fragment
        // shown, which tab requires.
        mineTab(boss);
        tab(boss, R.id.main_value_layout, DDMainValueFragment.class);
        mineTab(boss);
        tab(boss, R.id.main_find_layout, DDMainFindFragment.class);
        mineTab(boss);
        tab(boss, R.id.main_message_layout, DDConversationListFragment1.class);
        // The version row opens DDSetVersionActivity, which opens the seeker main screen; both
        // employer screens must finish and side 0 must be stored.
        click(mineTab(boss), R.id.dd_rel_version);
        DDSetVersionActivity set = launch(started(boss, DDSetVersionActivity.class, null));
        DDMainActivity seeker = launch(started(set, DDMainActivity.class, null));
        assertEquals(0, DDUtils.getVersionForClient());
        assertTrue(PreferencesUtils.getUserId().endsWith("_jobfinder"));
        assertTrue(boss.isFinishing() && set.isFinishing());

        // The same switch the other way, starting from the seeker's mine tab.
        click(tab(seeker, R.id.main_mine_layout, DDMainMineFragment.class).getView(), R.id.dd_rel_version);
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
        // Kept as a controller so that the test can later pause and resume the screen to make it
        // reload.
        ActivityController<DDBossMainActivity> main = Robolectric.buildActivity(DDBossMainActivity.class).setup();
        View mine = mineTab(main.get());
        // A new employer has no jobs, and both the resume row and the job list row are refused
        // with remind dialogs.
        waitText(mine, R.id.tv_hasRelease, "成功发布了 0 个职位");
        click(mine, R.id.dd_mine_resume);
        assertEquals("请先完成第1步“编辑信息”", remindTitle());
        click(mine, R.id.rl_hasRelease);
        assertEquals("请先发布职位", remindTitle());

        // Pairs of script suffix and value, each posted to employer_set_<suffix>.php; position 2
        // is expected to show as CEO.
        String[] sets = {"name", "张三", "weixin", "wx", "team_intro", "t", "company_shortname", "叮咚",
                "company_fullname", "f", "company_website", "w", "company_address", "a", "position", "2",
                "company_industry", "1", "company_size", "1", "teamhighlight_tags", "1,2"};
        for (int i = 0; i < sets.length; i += 2) call(mobile, hash, "employer_set_" + sets[i] + ".php", "value", sets[i + 1]);
        call(mobile, hash, "employer_upload_logo.php", "file", "a.png");
        // One interested seeker, which the tab is expected to show as the count 1.
        call(mobile, hash, "employer_toggle_interestedjobfinder.php", "jobfinder_id", seeker("13900000012", "李四"));
        call(mobile, hash, "employer_create_job.php", "level3_id", "10101");
        call(mobile, hash, "employer_create_job.php", "level3_id", "10102");
        // arrow_layout makes the tab reload; both texts come from that refresh, so the test waits
        // for both of them.
        click(mine, R.id.arrow_layout);
        waitFor(() -> text(mine, R.id.dd_user_info).equals("张三 | 叮咚 | CEO")
                && text(mine, R.id.tv_hasRelease).equals("成功发布了 2 个职位"));
        assertText(mine, R.id.dd_tv_xingque, "1");
        assertText(mine, R.id.dd_tv_money, "0.00");
        assertText(mine, R.id.dd_tv_interview, "0");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.label_tv).getVisibility());

        // The resume row stays refused until a company show image exists.
        click(mine, R.id.dd_mine_resume);
        assertEquals("请先完成第1步“编辑信息”", remindTitle());
        call(mobile, hash, "employer_upload_company_show.php", "file", "b.png");
        // Pausing and resuming reloads the tab, and the resume row then opens
        // DDReleaseJobActivity. started keeps tapping the row until the reload lets the start
        // through.
        main.pause().resume();
        started(main.get(), DDReleaseJobActivity.class, mine.findViewById(R.id.dd_mine_resume));

        // Each row view paired with the screen it must open.
        Object[][] rows = {{R.id.rl_hasRelease, MyJobsActivity.class}, {R.id.dd_rel_money, DDBalanceActivity.class},
                {R.id.dd_rel_interview, InterviewListActivity.class}, {R.id.dd_rel_likenb, DDLikeNbActivity.class},
                {R.id.dd_rel_chat, DDIMPersonActivity.class}, {R.id.dd_rel_share, DDBossWzyActivity.class},
                {R.id.top_right_layout, DDSettingActivity.class}, {R.id.dd_tv_info, DDBPersonInfoActivity.class}};
        for (Object[] row : rows) {
            mine.findViewById((Integer) row[0]).performClick();
            started(main.get(), (Class<?>) row[1], null);
        }
        click(mine, R.id.dd_rel_im_boos);
        // That row must open a conversation whose targetId is PREFS_XIAODINGDONGKEFU_ID.
        Intent chat = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(IDDConstants.PREFS_XIAODINGDONGKEFU_ID, chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void profileRowsEditSaveAndShowAgain() throws Exception {
        String mobile = "13900000003";
        login(mobile, 1);
        DDBPersonInfoActivity info = start(DDBPersonInfoActivity.class);
        // Empty rows show 必填, and the wait also covers the profile load.
        waitFor(() -> text(info, R.id.dd_et_name).equals("必填") && text(info, R.id.tv_companyEnvironment).equals("必填"));
        TextView save = info.findViewById(R.id.filter_textView);
        assertTrue(save.isShown());
        assertEquals("保存", save.getText().toString());
        // Saving an incomplete profile must show a remind dialog, with every row label red.
        save.performClick();
        assertEquals("您的信息还未填写完整", remindTitle());
        int[] labels = {R.id.tv_leftIcon, R.id.tv_leftName, R.id.tv_leftWeChat, R.id.tv_leftIdentity, R.id.tv_leftTeamVirtue,
                R.id.tv_leftTeamInfo, R.id.tv_leftCompanyShortName, R.id.tv_leftCompanyIndustry, R.id.tv_leftCompanyScale,
                R.id.tv_leftCompanyAllName, R.id.tv_leftCompanyEnvironment, R.id.tv_leftWap, R.id.tv_leftAddress};
        for (int label : labels) assertEquals(RED, ((TextView) info.findViewById(label)).getCurrentTextColor());

        Object[][] texts = {{R.id.dd_person_name, "张三"}, {R.id.dd_rel_wechat_num, "wx_zs"}, {R.id.dd_rel_team_info, "小团队"},
                {R.id.dd_rel_brief, "叮咚"}, {R.id.dd_rel_org_name, "叮咚科技"}, {R.id.dd_rel_org_wap, "dd.com"},
                {R.id.dd_rel_org_address, "北京"}};
        // Each of the seven text rows is edited in DDUpdateInfoActivity and the result is handed
        // back to this screen.
        for (Object[] t : texts) roundTrip(info, (Integer) t[0], DDUpdateInfoActivity.class, typed((String) t[1]));
        roundTrip(info, R.id.dd_rel_my_job, DDSelectAdministorsActivity.class, a -> {
            ViewGroup flow = a.findViewById(R.id.position_flowlayout);
            // The second tag is picked; it is expected to show as CEO below.
            waitFor(() -> flow.getChildCount() > 1);
            flow.getChildAt(1).findViewById(R.id.tv_item).performClick();
        });
        roundTrip(info, R.id.dd_rel_team, DDBossLiangDianActivity.class, a -> {
            ListView tags = a.findViewById(R.id.tag_listview);
            waitFor(() -> tags.getCount() > 1);
            // Checking the first two rows gives the 2个标签 shown below.
            tags.setItemChecked(0, true);
            tags.setItemChecked(1, true);
            click(a, R.id.filter_textView);
        });
        roundTrip(info, R.id.dd_rel_industry, DDIndustryActivity.class, pickIndustry);
        // Scale is chosen in an action sheet, whose first row is expected to show as 0-20人.
        click(info, R.id.dd_rel_scale);
        sheetRow(0);
        // The photo screen adds an image, deletes it through the confirm dialog and adds one
        // again. It then finishes itself, because finishInto waits for that.
        roundTrip(info, R.id.dd_rel_org_style, DDGongsiImageShowActivity.class, a -> {
            GridView grid = a.findViewById(R.id.image_gridview);
            for (int i = 0; i < 2; i++) {
                click(a, R.id.filter_textView);
                pickAndCrop(a);
                waitCount(grid, 1);
                if (i == 0) {
                    grid.performItemClick(null, 0, 0);
                    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    waitCount(grid, 0);
                }
            }
            a.finish();
        });
        // The avatar popup first applies a default icon, which must reach the server. An album
        // pick and crop must then replace that logo.
        click(info, R.id.dd_user_head);
        windowView(R.id.dd_pop_default).performClick();
        ((GridView) windowView(R.id.dd_pop_icon_grid)).performItemClick(null, 0, 0);
        waitFor(() -> server.store().sideField(mobile, true, "logo") != null);
        String defaultLogo = server.store().sideField(mobile, true, "logo");
        click(info, R.id.dd_user_head);
        windowView(R.id.dd_pop_album).performClick();
        pickAndCrop(info);
        waitFor(() -> !defaultLogo.equals(server.store().sideField(mobile, true, "logo")));

        String[] shown = {"张三", "wx_zs", "CEO", "2个标签", "小团队", "叮咚", "互联网", "0-20人", "叮咚科技", "1张照片", "dd.com", "北京"};
        int[] values = {R.id.dd_et_name, R.id.dd_tv_wechat, R.id.dd_tv_identity, R.id.dd_tvTeamVirtue, R.id.dd_tv_team_info,
                R.id.dd_tvCompanyShortName, R.id.dd_tv_industry, R.id.dd_tv_scale, R.id.dd_tv_org_name,
                R.id.tv_companyEnvironment, R.id.dd_tv_org_wap, R.id.dd_tv_org_address};
        // each edit clears its red mark (the photo row's only at the next save); the avatar's reply may come last
        waitFor(() -> {
            for (int label : labels) {
                if (label != R.id.tv_leftCompanyEnvironment && ((TextView) info.findViewById(label)).getCurrentTextColor() == RED) return false;
            }
            return text(info, R.id.tv_companyEnvironment).equals("1张照片") && text(info, R.id.dd_tv_scale).equals("0-20人");
        });
        for (int i = 0; i < values.length; i++) assertEquals(shown[i], text(info, values[i]));
        // The profile is now complete, so save toasts success at once and finishes the screen.
        save.performClick();
        assertEquals("保存成功", toast());
        assertTrue(info.isFinishing());

        // A new screen loads the saved values from the server and must show the same texts.
        DDBPersonInfoActivity again = start(DDBPersonInfoActivity.class);
        waitFor(() -> text(again, R.id.dd_et_name).equals("张三") && text(again, R.id.tv_companyEnvironment).equals("1张照片"));
        for (int i = 0; i < values.length; i++) assertEquals(shown[i], text(again, values[i]));
        // A typed custom position replaces the chosen one and is stored as positioncustomized.
        roundTrip(again, R.id.dd_rel_my_job, DDSelectAdministorsActivity.class, a -> {
            type(a, R.id.et_custom_position, "合伙人");
            click(a, R.id.btn_custom_position);
        });
        assertText(again, R.id.dd_tv_identity, "合伙人");
        assertEquals("合伙人", server.store().sideField(mobile, true, "positioncustomized"));
    }

    @Test
    public void releasedJobShowsInMyJobs() throws Exception {
        login("13900000004", 1);
        DDReleaseJobActivity release = start(DDReleaseJobActivity.class);
        // Submitting without a category is refused before any request is sent.
        clickSays(release, R.id.releasejob_submit_btn, "请选择职位类别");
        roundTrip(release, R.id.releasejob_category_tv, DDSelectJobPositionActivity.class, a -> {
            pickJobType.run(a);
            assertEquals("后端开发", DDUtils.getTransferCache("intent_ddjobtitle_info"));
        });
        // The field shows Java, while during the pick the cache held the different title 后端开发.
        assertText(release, R.id.releasejob_category_tv, "Java");
        int[] fields = {R.id.releasejob_title_et, R.id.releasejob_salary_et, R.id.releasejob_experience_et,
                R.id.releasejob_edu_et, R.id.releasejob_city_et, R.id.releasejob_attraction_et};
        String[] values = {"Java工程师", "10k", "3年", "本科", "北京", "弹性"};
        // The remaining fields are set directly on the views.
        for (int i = 0; i < fields.length; i++) ((EditText) release.findViewById(fields[i])).setText(values[i]);
        click(release, R.id.releasejob_submit_btn);
        waitForToast("发布成功");
        assertTrue(release.isFinishing());

        // The released job must be the single row of MyJobsActivity.
        ListView list = start(MyJobsActivity.class).findViewById(R.id.myjobs_listview);
        waitCount(list, 1);
        // Laid out 480 px wide, the title must sit at the row's left padding.
        assertAtLeftEdge(row(list, 0), R.id.workposition_tv);
        DDWorkPosition job = (DDWorkPosition) list.getAdapter().getItem(0);
        assertEquals("Java工程师", job.getJobtitle());
        assertEquals("北京", job.getCity());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void resumeCollectsReportsAndStartsATalk() throws Exception {
        String id = seeker("13900000015", "王五");
        String mobile = "13900000005";
        // One job, so that the talk flow has a job to choose.
        call(mobile, login(mobile, 1), "employer_create_job.php", "level3_id", "10101", "jobtitle", "Java工程师");
        // The seeker's WeChat is saved locally under the seeker's user id, and the resume must
        // show it.
        PreferencesUtils.saveJobFinderWechat(id + "_jobfinder", "wx_ww");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DDTouristCattleInfoActivity.class)
                .putExtra("intent_jobfinder_id", id).putExtra("intent_jobfinder_name", "王五");
        // Opened while every request fails, the resume has no data; after its start-up intents are
        // dropped, the talk row starts nothing.
        DDTouristCattleInfoActivity unloaded = failing(() -> launch(open));
        skipStarts(unloaded);
        click(unloaded, R.id.rl_talk);
        assertNull(shadowOf(unloaded).getNextStartedActivity());
        DDTouristCattleInfoActivity resume = launch(open);
        TextView collect = resume.findViewById(R.id.collection_tv);
        // The name and the collect icon both come from the load.
        waitFor(() -> text(resume, R.id.tv_name).equals("王五") && collect.getCompoundDrawables()[0] != null);
        assertText(resume, R.id.center_textview, "王五");
        assertText(resume, R.id.tv_weChat, "wx_ww");
        // Two taps toggle the collect icon one way and back again.
        for (int icon : new int[]{R.drawable.img_collcation1, R.drawable.img_collcation}) {
            click(resume, R.id.rl_collect);
            waitFor(() -> shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId() == icon);
        }

        click(resume, R.id.top_rightleft_layout);
        // Row 1 of the report sheet is expected to file the complaint 骚扰广告 about this seeker.
        sheetRow(1);
        waitForToast("举报成功");
        Field complaints = server.store().getClass().getDeclaredField("complaints"); // no public reader
        complaints.setAccessible(true);
        // Index 0 holds because this is the only test of the class that files a report, and the
        // store lives for the whole class.
        Map<?, ?> complaint = ((List<Map<?, ?>>) complaints.get(server.store())).get(0);
        assertEquals(id + "_jobfinder", complaint.get("about"));
        assertEquals("骚扰广告", complaint.get("complaint"));

        // Talking now goes through a job choice; picking the only job opens the chat with the
        // seeker and finishes the pick screen.
        click(resume, R.id.rl_talk);
        DDSelectJobForTalkActivity pick = launch(started(resume, DDSelectJobForTalkActivity.class, null));
        ListView jobs = pick.findViewById(R.id.myjobs_listview);
        waitCount(jobs, 1);
        click(row(jobs, 0), R.id.item_layout);
        Intent talk = shadowOf(pick).getNextStartedActivity();
        assertEquals(id + "_jobfinder", talk.getData().getQueryParameter("targetId"));
        assertTrue(pick.isFinishing());
        // The chat must show the chosen job's title and the seeker's name.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, talk).setup().get();
        waitText(chat, R.id.talkjobtitle_tv, "Java工程师");
        assertText(chat, R.id.center_textview, "王五");
    }

    @Test
    public void collectedSeekersOpenTheirResume() throws Exception {
        String id = seeker("13900000016", "赵六");
        String mobile = "13900000006";
        // One toggle makes the seeker collected, so the liked list has one row.
        call(mobile, login(mobile, 1), "employer_toggle_interestedjobfinder.php", "jobfinder_id", id);
        DDLikeNbActivity liked = start(DDLikeNbActivity.class);
        ListView list = liked.findViewById(R.id.likenb_listview);
        waitCount(list, 1);
        // Tapping the row must open the resume with the seeker's id and name as extras.
        list.performItemClick(null, 0, 0);
        Intent open = started(liked, DDTouristCattleInfoActivity.class, null);
        assertEquals(id, open.getStringExtra("intent_jobfinder_id"));
        assertEquals("赵六", open.getStringExtra("intent_jobfinder_name"));
    }
}

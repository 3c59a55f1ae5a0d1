/*
 * Robolectric tests that drive the job seeker's screens against `server`, then check both what the
 * screens show and what `server.store()` holds. Each test logs in its own mobile number, so stored
 * records from one test never show up in another. Data is seeded either by clicking through the
 * editors or by `post(...)` calls, and screens opened later read it back. A started screen never
 * runs by itself: a test launches the recorded Intent and hands any result back by hand, so the
 * calling list reloads. `addExpect`, `radio` and `mineTab` are shared by several tests.
 */
package com.app.dingdong.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;
import com.app.dingdong.client.activity.*;
import com.app.dingdong.client.fragment.DDMainMineFragment;
import com.app.dingdong.client.util.MediaUtil;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.view.SwitchButton;
import com.app.pullrefresh_library.PullToRefreshListView;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import java.io.*;

/** The job seeker's mine tab, resume and its editors, expected jobs and micro-resume. */
public class SeekerResumeTest extends AppTestBase {

    /**
     * Logs in through the inherited two-argument overload, then stores the seeker-side user id,
     * e.g. "13900000001" becomes "13900000001_jobfinder", so screens that read the saved id act as
     * the job seeker.
     */
    static void login(String mobile) {
        login(mobile, 0);
        PreferencesUtils.saveUserId(mobile + "_jobfinder");
    }

    /**
     * Reads one field of the seeker-side record kept by the server's store, so a test can check
     * what a save actually sent; a null result means the field was never written.
     */
    static String field(String mobile, String key) {
        return server.store().sideField(mobile, false, key);
    }

    /** Clicks a row of from, lets the started screen finish through act and hands its result back. */
    static void roundTrip(Activity from, int id, Act act) throws Exception {
        roundTrip(from, id, null, act);
    }

    @Test
    public void newSeekerFillsTheResumeAndSetsAnExpectedJob() throws Exception {
        // A fresh number means the resume starts empty, which is why the name row shows its
        // placeholder until base info is saved.
        login("13900000001");
        ActivityController<DDTwesumeActivity> resumeCtl = Robolectric.buildActivity(DDTwesumeActivity.class).setup();
        DDTwesumeActivity resume = resumeCtl.get();
        waitText(resume, R.id.tv_name, "必填");

        Activity person = open(resume, R.id.tv_baseInfoEdit);
        type(person, R.id.et_name, "张三");
        type(person, R.id.et_weixin, "zs_wx");
        click(person, R.id.rl_sex);
        // Picks the first option of the sex dialog; the label it produces is checked on the next
        // line and again after the resume reloads.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitText(person, R.id.tv_sex, "男");
        click(person, R.id.rl_exp);
        sheetRow(0);
        // The work-years label is read only after it leaves its placeholder, so `years` holds
        // whatever the first bottom-sheet row maps to, not a fixed string.
        waitFor(() -> !text(person, R.id.tv_exp).equals("请选择"));
        String years = text(person, R.id.tv_exp);
        click(person, R.id.filter_textView);
        waitForToast("保存成功");

        Activity adv = open(resume, R.id.tv_advantageEdit);
        ListView tags = adv.findViewById(R.id.tag_listview);
        clickRow(tags, 0);
        // The first tag's label is kept, because the resume later shows the chosen tag in
        // tv_strengths.
        String highlight = tags.getAdapter().getItem(0).toString();
        type(adv, R.id.et_mystrengths, "能吃苦");
        click(adv, R.id.filter_textView);
        waitFor(adv::isFinishing);

        Activity works = open(resume, R.id.tv_workExpEdit);
        Intent addWork = tap(works, R.id.btn_add_work, DD_WorkExpActivity.class);
        // `tap` only returns the Intent the row click recorded; the work editor exists only once
        // that Intent is launched here.
        Activity work = launch(addWork);
        roundTrip(work, R.id.job_type, pickJobType);
        roundTrip(work, R.id.rel_job_request, typed("叮咚公司"));
        roundTrip(work, R.id.rel_price_range, pickIndustry);
        roundTrip(work, R.id.rel_job_exp, a -> {
            clickRow((ListView) a.findViewById(R.id.tag_listview), 0);
            click(a, R.id.filter_textView);
        });
        roundTrip(work, R.id.rel_job_city, typed("研发部"));
        roundTrip(work, R.id.rel_job_info, typed("写代码"));
        roundTrip(work, R.id.rel_job_yj, typed("按时上线"));
        assertText(work, R.id.tv_job_yj, "按时上线");
        // Months are zero-based: (2020, 4, 1) is shown as 2020-05-01 and (2019, 0, 1) as
        // 2019-01-01, so this end date lies before the start date.
        pickDate(work, R.id.rel_job_learn, 2020, 4, 1);
        pickDate(work, R.id.rel_job_learn_end, 2019, 0, 1);
        clickSays(work, R.id.app_sign_in_bt, "开始日期不能晚于结束日期");
        // With an end of 2021-01-01 the range is valid, and it is the one asserted on the resume
        // below as "2020-05-01—2021-01-01".
        pickDate(work, R.id.rel_job_learn_end, 2021, 0, 1);
        click(work, R.id.app_sign_in_bt);
        waitForToast("保存成功");
        // The list screen only refreshes once it receives the editor's result, so the editor's own
        // result code is passed back with the same Intent that started it.
        shadowOf(works).receiveResult(addWork, shadowOf(work).getResultCode(), null);
        ListView workList = works.findViewById(R.id.work_listview);
        waitCount(workList, 1);
        // A work row's text begins with the company name followed by " | ", the format the adapter
        // item's `toString` gives.
        assertTrue(workList.getAdapter().getItem(0).toString().startsWith("叮咚公司 | "));

        Activity edu = open(resume, R.id.tv_eduExpEdit);
        type(edu, R.id.et_institutename, "某大学");
        type(edu, R.id.et_majortitle, "计算机");
        type(edu, R.id.et_edu, "本科");
        type(edu, R.id.et_startdate, "2012-09-01");
        type(edu, R.id.et_enddate, "2016-07-01");
        click(edu, R.id.btn_edu_save);
        waitFor(() -> ((ListView) edu.findViewById(R.id.edu_listview)).getAdapter().getCount() == 1);

        click(resume, R.id.user_photo);
        latestPopup().getContentView().findViewById(R.id.dd_pop_default).performClick();
        ((AdapterView<?>) latestPopup().getContentView().findViewById(R.id.dd_pop_icon_grid)).performItemClick(null, 0, 0);
        waitFor(() -> ((ImageView) resume.findViewById(R.id.user_photo)).getDrawable() instanceof BitmapDrawable);

        // Pausing and resuming the resume screen makes it show the stored data again, so every
        // assertion below checks what was saved, not what was typed.
        resumeCtl.pause().resume();
        waitText(resume, R.id.tv_name, "张三");
        assertText(resume, R.id.tv_sex, "男");
        assertText(resume, R.id.tv_weChat, "zs_wx");
        assertText(resume, R.id.tv_workLimit, years);
        assertText(resume, R.id.tv_strengths, highlight);
        assertText(resume, R.id.tv_advantage, "能吃苦");
        assertEquals(1, ((ViewGroup) resume.findViewById(R.id.ll_workExp)).getChildCount());
        assertText(resume, R.id.tv_workDate, "2020-05-01—2021-01-01");
        assertText(resume, R.id.tv_eduName, "某大学");

        Fragment mine = mineTab();
        waitText(mine.getView(), R.id.dd_user_info, "张三");
        // Clears the mine activity's queue of started Intents, so `waitForStart` returns the
        // Intent from this click and not an older one.
        shadowOf(mine.getActivity()).clearNextStartedActivities();
        click(mine.getView(), R.id.dd_tv_info);
        DDExpectJobActivity expect = launch(is(waitForStart(mine.getActivity()), DDExpectJobActivity.class));
        addExpect(expect, "上海");
        addExpect(expect, "北京");
        ListView expectList = ((PullToRefreshListView) expect.findViewById(R.id.mlistview)).getRefreshableView();
        // The first expected job added is the selected one and the second is not, so both
        // drawables are checked before switching.
        waitFor(() -> expectList.getAdapter().getCount() == 2 && radio(expectList, 0) == R.drawable.selected);
        assertEquals(R.drawable.unselected, radio(expectList, 1));
        click(row(expectList, 1), R.id.iv_radio);
        // Clicking row 1's radio moves the selection, so row 0 must turn unselected at the same
        // time.
        waitFor(() -> radio(expectList, 1) == R.drawable.selected && radio(expectList, 0) == R.drawable.unselected);
        click(expect, R.id.item_layout);
        // `sheetRow` returns the label of the row it chose, and the job status view must come to
        // show that same label.
        String status = sheetRow(0);
        waitText(expect, R.id.job_statu, status);
    }

    @Test
    public void mineTabShowsTheProfileGatesInOrderAndOpensEachRow() throws Exception {
        // A second number acting as employer creates a job; the seeker then toggles interest in
        // it, which is why the like counter becomes "1".
        login("13900000003");
        String job = jobOf(post("employer_create_job.php", "category_id", "10101"));
        login("13900000002");
        post("jobfinder_toggle_interestedjob.php", "job_id", job);
        Fragment mine = mineTab();
        View v = mine.getView();
        waitText(v, R.id.dd_tv_like, "1");
        // The money row shows "¥ " followed by the balance exactly as the store formats it.
        assertText(v, R.id.dd_tv_money, "¥ " + server.store().getBalance("13900000002"));
        assertText(v, R.id.dd_tv_interview, "0");
        waitText(v, R.id.tv_hasInterView, "已收到 0 个邀约面试");
        // Before any profile data exists, clicking the header arrow is expected to fail.
        failing(() -> v.findViewById(R.id.arrow_layout).performClick());
        // The profile gates run in order: work years are asked for first, and after they are set
        // the next gate is the avatar.
        clickSays(v, R.id.dd_tv_info, "请先填写工作年限");

        post("jobfinder_set_exp.php", "value", "2");
        post("jobfinder_set_sex.php", "value", "男");
        post("jobfinder_set_name.php", "value", "王五");
        post("jobfinder_create_eduexperience.php", "institutename", "某大学", "majortitle", "数学", "edu", "2",
                "startdate", "2010-09-01", "enddate", "2013-07-01");
        click(v, R.id.arrow_layout);
        waitText(v, R.id.dd_user_info, "王五");
        // The detail line joins sex, education and work years with " | "; education code "2" and
        // experience code "2" posted above produce this exact text.
        assertText(v, R.id.dd_user_detail, "男 | 大专 | 工作1年以内");
        clickSays(v, R.id.dd_tv_info, "请先设置头像");

        // `rows` and `screens` are parallel arrays: click i must start the screen named at index
        // i.
        int[] rows = {R.id.dd_mine_resume, R.id.dd_rel_money, R.id.dd_rel_interview, R.id.dd_rel_version,
                R.id.dd_rel_boss_im, R.id.top_right_layout, R.id.dd_rel_like};
        String[] screens = ("DDTwesumeActivity DDBalanceActivity InterviewListActivity DDSetVersionActivity "
                + "DDCommunicateBossActivity DDSettingActivity DDCareAHangActivity").split(" ");
        shadowOf(mine.getActivity()).clearNextStartedActivities();
        Intent started = null;
        for (int i = 0; i < rows.length; i++) {
            v.findViewById(rows[i]).performClick();
            started = shadowOf(mine.getActivity()).getNextStartedActivity();
            // Only the class's simple name is compared: the regex removes everything up to the
            // last dot, so ".activity.DDTwesumeActivity" becomes "DDTwesumeActivity".
            assertEquals(screens[i], started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // After the loop, `started` holds the last row's Intent, the liked-jobs screen, which
        // lists the single job liked above.
        ListView cared = (ListView) launch(started).findViewById(R.id.careahang_listview);
        waitCount(cared, 1);
    }

    @Test
    public void resumeGatesSharesPreviewsAndUploadsAClippedPhoto() throws Exception {
        login("13900000004");
        // Started this way the screen has not loaded the micro-resume, so each of the three
        // editors answers with the same reload message.
        DDTwesumeActivity unloaded = failing(() -> start(DDTwesumeActivity.class));
        for (int id : new int[]{R.id.tv_expectJobEdit, R.id.tv_workExpEdit, R.id.tv_eduExpEdit}) {
            clickSays(unloaded, id, "请重新获取微简历数据");
        }
        DDTwesumeActivity resume = start(DDTwesumeActivity.class);
        waitText(resume, R.id.tv_name, "必填");
        // Once data is loaded, an empty name still blocks the expected-job editor.
        clickSays(resume, R.id.tv_expectJobEdit, "请先填写姓名");
        click(resume, R.id.rl_share);
        assertTrue(latestPopup().isShowing());
        click(resume, R.id.rl_microresume);
        is(shadowOf(resume).getNextStartedActivity(), DDMicroresumeAct.class);

        Activity preview = open(resume, R.id.rl_preview);
        // The preview screen reuses the resume layout with every edit control and the bottom bar
        // set to GONE.
        for (int id : new int[]{R.id.tv_userPhoto, R.id.tv_baseInfoEdit, R.id.tv_expectJobEdit, R.id.tv_advantageEdit,
                R.id.tv_workExpEdit, R.id.tv_eduExpEdit, R.id.bottom_layout}) {
            assertEquals(View.GONE, preview.findViewById(id).getVisibility());
        }

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 300×200 PNG is written to the cache dir so the album pick returns a non-square
            // picture through a file Uri.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(resume, R.id.tv_userPhoto);
        latestPopup().getContentView().findViewById(R.id.dd_pop_album).performClick();
        shadowOf(resume).receiveResult(shadowOf(resume).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        finishInto(resume, waitForStart(resume), a -> {
            Bitmap clipped = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.dd_clip_preview)).getDrawable()).getBitmap();
            // The clip screen's preview must be square even though its source is 300×200.
            assertEquals(clipped.getWidth(), clipped.getHeight());
            click(a, R.id.dd_clip_ok);
        });
        // The upload counts as done once the store holds a logo for this seeker.
        waitFor(() -> field("13900000004", "logo") != null);
    }

    @Test
    public void aSectionsVoicePlaysAndPauses() throws Exception {
        login("13900000009");
        String url = server.baseUrl() + "logo/strengths.amr";
        server.store().setVoice("13900000009", "strengths", url);
        // Registers a 5000 ms duration with no preparation delay for this URL, so Robolectric's
        // shadow MediaPlayer has media to play for the strengths voice.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        DDTwesumeActivity resume = start(DDTwesumeActivity.class);
        waitFor(() -> resume.findViewById(R.id.rl_voiceStrengths).getVisibility() == View.VISIBLE);
        click(resume, R.id.iv_strengths);
        // Starting playback goes through the main looper, so the playing flag is awaited.
        waitFor(() -> MediaUtil.isPlayingRecord(R.id.iv_strengths));
        click(resume, R.id.iv_strengths);
        // Pausing is checked straight away: the second click must clear the flag synchronously.
        assertFalse(MediaUtil.isPlayingRecord(R.id.iv_strengths));
    }

    @Test
    public void workChecksThenWorkAndEducationAreEditedAndDeleted() throws Exception {
        login("13900000005");
        DD_WorkExpActivity add = start(DD_WorkExpActivity.class);
        clickSays(add, R.id.app_sign_in_bt, "请选择职位类型");
        clickSays(add, R.id.rel_job_exp, "请先选择职业类型");
        // A start date in 2999 lies after today, which triggers the start-date-in-the-future
        // message.
        pickDate(add, R.id.rel_job_learn, 2999, 0, 1);
        clickSays(add, R.id.app_sign_in_bt, "开始日期不能晚于当前日期");

        post("jobfinder_create_workexperience.php", "category_id", "10101", "jobtitle", "Java", "company_name", "甲公司",
                "industry_id", "1", "startdate", "2018-01-01", "enddate", "2019-01-01", "department", "研发",
                "jobdesc", "开发", "jobstrength_tags", "{\"tagsNum\":1,\"tagsIDs\":[\"1011\"]}");
        post("jobfinder_create_eduexperience.php", "institutename", "某大学", "majortitle", "数学", "edu", "本科",
                "startdate", "2010-09-01", "enddate", "2014-07-01");
        DDTwesumeActivity resume = start(DDTwesumeActivity.class);
        waitFor(() -> ((ViewGroup) resume.findViewById(R.id.ll_eduExp)).getChildCount() == 1);
        Activity works = open(resume, R.id.tv_workExpEdit);
        ListView list = works.findViewById(R.id.work_listview);
        clickRow(list, 0);
        Intent editing = waitForStart(works);
        Activity edit = launch(editing);
        assertText(edit, R.id.center_textview, "编辑工作经历");
        assertText(edit, R.id.tv_job_exp, "1个标签");
        roundTrip(edit, R.id.rel_job_request, typed("乙公司"));
        click(edit, R.id.app_sign_in_bt);
        waitForToast("保存成功");
        // The list reloads only after a result arrives, so RESULT_OK is delivered for the editing
        // Intent.
        shadowOf(works).receiveResult(editing, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getItem(0).toString().startsWith("乙公司 | Java"));

        clickRow(list, 0);
        click(launch(waitForStart(works)), R.id.app_sign_in_del);
        confirm();
        waitForToast("删除成功");
        shadowOf(works).receiveResult(editing, Activity.RESULT_OK, null);
        waitCount(list, 0);

        Activity edu = open(resume, R.id.tv_eduExpEdit);
        ListView edus = edu.findViewById(R.id.edu_listview);
        clickRow(edus, 0);
        assertText(edu, R.id.et_majortitle, "数学");
        type(edu, R.id.et_majortitle, "物理");
        click(edu, R.id.btn_edu_save);
        // An education row's text is institution | major | education level, so the saved major is
        // visible at the second position.
        waitFor(() -> edus.getAdapter().getItem(0).toString().startsWith("某大学 | 物理 | 本科"));
        clickRow(edus, 0);
        click(edu, R.id.btn_edu_delete);
        waitCount(edus, 0);
    }

    @Test
    public void expectedJobIsEditedAndVisibilitySaved() throws Exception {
        login("13900000007");
        post("jobfinder_create_expectedjob.php", "level3_id", "10101", "city", "上海", "salary", "1", "industry_ids", "1");
        // FROM_TYPE 0 opens the screen in a mode where the one-key-manage row is hidden.
        DDExpectJobActivity expect = launch(new Intent(RuntimeEnvironment.getApplication(), DDExpectJobActivity.class)
                .putExtra("FROM_TYPE", 0));
        assertEquals(View.GONE, expect.findViewById(R.id.rl_oneKeyManage).getVisibility());
        ListView list = ((PullToRefreshListView) expect.findViewById(R.id.mlistview)).getRefreshableView();
        clickRow(list, 0);
        Intent editing = waitForStart(expect);
        Activity edit = launch(editing);
        assertText(edit, R.id.et_expect_city, "上海");
        type(edit, R.id.et_expect_city, "杭州");
        click(edit, R.id.btn_expect_save);
        waitFor(edit::isFinishing);
        shadowOf(expect).receiveResult(editing, shadowOf(edit).getResultCode(), null);
        // Each row's address text starts with the city in brackets, so the edited city shows as
        // "[杭州]...".
        waitFor(() -> text(row(list, 0), R.id.addressjob_tv).startsWith("[杭州]"));

        SwitchButton visible = expect.findViewById(R.id.switchButton);
        // The switch state is read from the stored value first, so the test works whether or not
        // the resume starts visible.
        boolean shown = "1".equals(field("13900000007", "resume_show"));
        waitFor(() -> visible.isChecked() == shown);
        visible.performClick();
        waitForToast("简历设置成功");
        // One click flips the stored flag: "1" becomes "0", anything else becomes "1".
        assertEquals(shown ? "0" : "1", field("13900000007", "resume_show"));
    }

    @Test
    public void microResumeKeepsItsTabAndSavesTheText() throws Exception {
        login("13900000008");
        post("jobfinder_set_mystrengths_text.php", "value", "踏实");
        DDMicroresumeAct micro = start(DDMicroresumeAct.class);
        waitText(micro, R.id.et_wz_resume, "踏实");
        assertText(micro, R.id.tv_voice_work, "未录制");
        ((TabLayout) micro.findViewById(R.id.tablayout)).getTabAt(1).select();
        waitFor(() -> "0".equals(field("13900000008", "is_audio")));
        // `recreate()` destroys the activity and rebuilds it from saved state, so the pager must
        // still be on item 1.
        DDMicroresumeAct again = Robolectric.buildActivity(DDMicroresumeAct.class).setup().recreate().get();
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewPager)).getCurrentItem());
        waitText(again, R.id.et_wz_resume, "踏实");
        type(again, R.id.et_wz_resume, "认真");
        click(again, R.id.top_right_layout);
        waitForToast("保存成功");
        assertEquals("认真", field("13900000008", "mystrengthstext"));
    }

    /**
     * Adds one expected job with the given city; the inner round trips must finish before saving,
     * because the save closes the add screen.
     */
    static void addExpect(Activity expect, final String city) throws Exception {
        roundTrip(expect, R.id.addexpect_btn, a -> {
            roundTrip(a, R.id.rl_expect_category, pickJobType);
            roundTrip(a, R.id.rl_expect_industry, pickIndustry);
            click(a, R.id.rl_expect_salary);
            sheetRow(0);
            type(a, R.id.et_expect_city, city);
            click(a, R.id.btn_expect_save);
            waitFor(a::isFinishing);
        });
    }

    /**
     * Returns the resource id the row's radio drawable was created from, which the tests compare
     * against `R.drawable.selected` and `R.drawable.unselected`.
     */
    static int radio(ListView list, int row) {
        ImageView radio = (ImageView) row(list, row).findViewById(R.id.iv_radio);
        return shadowOf(radio.getDrawable()).getCreatedFromResId();
    }

    /**
     * Starts the main activity and switches to the mine tab, returning its fragment so tests can
     * read its view and activity.
     */
    static Fragment mineTab() throws Exception {
        return tab(start(DDMainActivity.class), R.id.main_mine_layout, DDMainMineFragment.class);
    }
}

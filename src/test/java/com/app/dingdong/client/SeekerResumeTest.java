package com.app.dingdong.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.dingdong.client.activity.*;
import com.app.dingdong.client.fragment.DDMainMineFragment;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.view.SwitchButton;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The job seeker's mine tab, resume and its editors, expected jobs and micro-resume (issue 3). */
public class SeekerResumeTest extends AppTestBase {

    static void login(String mobile) {
        PreferencesUtils.saveHashedPassword(server.store().addUser(mobile, "abc_123"));
        PreferencesUtils.saveMobilePhone(mobile);
        PreferencesUtils.saveUserId(mobile + "_jobfinder");
        PreferencesUtils.saveVersionForClient(0);
    }

    static void click(Object root, int id) {
        (root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id)).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    static String field(String mobile, String key) {
        return server.store().sideField(mobile, false, key);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Sends one request as the logged-in user, as the app's screens do, and returns its reply. */
    static ResponseData post(String script, String... kv) throws Exception {
        RequestParams p = new RequestParams();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        final ResponseData[] out = new ResponseData[1];
        DDHttpUtils.postHttp(script, p, 0, (d, t) -> out[0] = d);
        waitFor(() -> out[0] != null);
        assertFalse(out[0].getErrorMessage(), out[0].isErrorCaught());
        return out[0];
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void waitText(Activity a, int id, String s) throws Exception {
        waitFor(() -> text(a, id).equals(s));
    }

    static <T extends Activity> T open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return launch(waitForStart(from));
    }

    /** Clicks a row of `from`, lets the started screen finish through `child` and hands its result back. */
    static void roundTrip(Activity from, int id, Child child) throws Exception {
        from.findViewById(id).performClick();
        finishInto(from, waitForStart(from), child);
    }

    static void finishInto(Activity from, Intent request, Child child) throws Exception {
        Activity screen = launch(request);
        child.run(screen);
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    interface Child {
        void run(Activity a) throws Exception;
    }

    /** DDUpdateInfoActivity's one text field. */
    static Child typed(final String s) {
        return a -> {
            type(a, R.id.et_content, s);
            click(a, R.id.filter_textView);
        };
    }

    static void clickRow(ListView list, int index) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > index);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    static Dialog waitDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("DDProgressDialog"));
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the first row of the action sheet that is showing. */
    static String pickFirstSheetItem() throws Exception {
        ViewGroup items = (ViewGroup) waitDialog().findViewById(R.id.dd_sheet_items);
        int i = items.getChildAt(0) instanceof TextView ? 0 : 1;
        items.getChildAt(i).performClick();
        return ((TextView) items.getChildAt(i)).getText().toString();
    }

    static void pickDate(Activity a, int row, int y, int m, int d) throws Exception {
        a.findViewById(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) waitDialog();
        dialog.updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Child pickJobType = a -> {
        GridView grid = (GridView) a.findViewById(R.id.job_gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.dd_select_job_position_tv).performClick();
    };

    static Child pickIndustry = a -> clickRow((ListView) a.findViewById(R.id.industry_listview), 0);

    @Test
    public void newSeekerFillsTheResumeAndSetsAnExpectedJob() throws Exception {
        login("13900000001");
        ActivityController<DDTwesumeActivity> resumeCtl = Robolectric.buildActivity(DDTwesumeActivity.class).setup();
        DDTwesumeActivity resume = resumeCtl.get();
        waitText(resume, R.id.tv_name, "必填");

        // base info: name, sex, years, WeChat
        Activity person = open(resume, R.id.tv_baseInfoEdit);
        type(person, R.id.et_name, "张三");
        type(person, R.id.et_weixin, "zs_wx");
        click(person, R.id.rl_sex);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitText(person, R.id.tv_sex, "男");
        click(person, R.id.rl_exp);
        pickFirstSheetItem();
        waitFor(() -> !text(person, R.id.tv_exp).equals("请选择"));
        String years = text(person, R.id.tv_exp);
        click(person, R.id.filter_textView);
        waitForToast("保存成功");

        // a highlight and the strengths
        Activity adv = open(resume, R.id.tv_advantageEdit);
        ListView tags = (ListView) adv.findViewById(R.id.tag_listview);
        clickRow(tags, 0);
        String highlight = tags.getAdapter().getItem(0).toString();
        type(adv, R.id.et_mystrengths, "能吃苦");
        click(adv, R.id.filter_textView);
        waitFor(adv::isFinishing);

        // one work experience with its pickers; a wrong date order is refused
        Activity works = open(resume, R.id.tv_workExpEdit);
        click(works, R.id.btn_add_work);
        Intent addWork = waitForStart(works);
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
        assertEquals("按时上线", text(work, R.id.tv_job_yj));
        pickDate(work, R.id.rel_job_learn, 2020, 4, 1);
        pickDate(work, R.id.rel_job_learn_end, 2019, 0, 1);
        click(work, R.id.app_sign_in_bt);
        assertEquals("开始日期不能晚于结束日期", toast());
        pickDate(work, R.id.rel_job_learn_end, 2021, 0, 1);
        click(work, R.id.app_sign_in_bt);
        waitForToast("保存成功");
        shadowOf(works).receiveResult(addWork, shadowOf(work).getResultCode(), null);
        ListView workList = (ListView) works.findViewById(R.id.work_listview);
        waitFor(() -> workList.getAdapter().getCount() == 1);
        assertTrue(workList.getAdapter().getItem(0).toString().startsWith("叮咚公司 | "));

        // one education
        Activity edu = open(resume, R.id.tv_eduExpEdit);
        type(edu, R.id.et_institutename, "某大学");
        type(edu, R.id.et_majortitle, "计算机");
        type(edu, R.id.et_edu, "本科");
        type(edu, R.id.et_startdate, "2012-09-01");
        type(edu, R.id.et_enddate, "2016-07-01");
        click(edu, R.id.btn_edu_save);
        ListView eduList = (ListView) edu.findViewById(R.id.edu_listview);
        waitFor(() -> eduList.getAdapter().getCount() == 1);

        // a default avatar is uploaded and shown
        click(resume, R.id.user_photo);
        latestPopup().getContentView().findViewById(R.id.dd_pop_default).performClick();
        ((AdapterView<?>) latestPopup().getContentView().findViewById(R.id.dd_pop_icon_grid)).performItemClick(null, 0, 0);
        waitFor(() -> ((ImageView) resume.findViewById(R.id.user_photo)).getDrawable() instanceof BitmapDrawable);

        // the resume shows each part
        resumeCtl.pause().resume();
        waitText(resume, R.id.tv_name, "张三");
        assertEquals("男", text(resume, R.id.tv_sex));
        assertEquals("zs_wx", text(resume, R.id.tv_weChat));
        assertEquals(years, text(resume, R.id.tv_workLimit));
        assertEquals(highlight, text(resume, R.id.tv_strengths));
        assertEquals("能吃苦", text(resume, R.id.tv_advantage));
        assertEquals(1, ((ViewGroup) resume.findViewById(R.id.ll_workExp)).getChildCount());
        assertEquals("2020-05-01—2021-01-01", text(resume, R.id.tv_workDate));
        assertEquals("某大学", text(resume, R.id.tv_eduName));

        // the mine tab's gate now opens the expected jobs
        Fragment mine = mineTab();
        waitFor(() -> text(mine.getView(), R.id.dd_user_info).equals("张三"));
        shadowOf(mine.getActivity()).clearNextStartedActivities();
        click(mine.getView(), R.id.dd_tv_info);
        Intent gate = waitForStart(mine.getActivity());
        assertEquals(DDExpectJobActivity.class.getName(), gate.getComponent().getClassName());

        // an expected job is added, made current and its status set
        DDExpectJobActivity expect = launch(gate);
        addExpect(expect, "上海");
        addExpect(expect, "北京");
        ListView expectList = ((PullToRefreshListView) expect.findViewById(R.id.mlistview)).getRefreshableView();
        waitFor(() -> expectList.getAdapter().getCount() == 2 && radio(expectList, 0) == R.drawable.selected);
        assertEquals(R.drawable.unselected, radio(expectList, 1));
        expectList.getAdapter().getView(1, null, expectList).findViewById(R.id.iv_radio).performClick();
        waitFor(() -> radio(expectList, 1) == R.drawable.selected && radio(expectList, 0) == R.drawable.unselected);
        click(expect, R.id.item_layout);
        String status = pickFirstSheetItem();
        waitText(expect, R.id.job_statu, status);
    }

    @Test
    public void mineTabShowsTheProfileGatesInOrderAndOpensEachRow() throws Exception {
        login("13900000003");
        String job = post("employer_create_job.php", "category_id", "10101").getJsonResult().optBaseJSONObject("data").optString("jobid");
        login("13900000002");
        post("jobfinder_toggle_interestedjob.php", "job_id", job);
        Fragment mine = mineTab();
        View v = mine.getView();
        waitFor(() -> text(v, R.id.dd_tv_like).equals("1"));
        assertEquals("¥ " + server.store().getBalance("13900000002"), text(v, R.id.dd_tv_money));
        assertEquals("0", text(v, R.id.dd_tv_interview));
        waitFor(() -> text(v, R.id.tv_hasInterView).equals("已收到 0 个邀约面试"));
        click(v, R.id.dd_tv_info);
        assertEquals("请先填写工作年限", toast());

        post("jobfinder_set_exp.php", "value", "2");
        post("jobfinder_set_sex.php", "value", "男");
        post("jobfinder_set_name.php", "value", "王五");
        post("jobfinder_create_eduexperience.php", "institutename", "某大学", "majortitle", "数学", "edu", "2",
                "startdate", "2010-09-01", "enddate", "2013-07-01");
        click(v, R.id.arrow_layout);
        waitFor(() -> text(v, R.id.dd_user_info).equals("王五"));
        assertEquals("男 | 大专 | 工作1年以内", text(v, R.id.dd_user_detail));
        click(v, R.id.dd_tv_info);
        assertEquals("请先设置头像", toast());

        int[] rows = {R.id.dd_mine_resume, R.id.dd_rel_money, R.id.dd_rel_interview, R.id.dd_rel_version,
                R.id.dd_rel_boss_im, R.id.top_right_layout, R.id.dd_rel_like};
        String[] screens = ("DDTwesumeActivity DDBalanceActivity InterviewListActivity DDSetVersionActivity "
                + "DDCommunicateBossActivity DDSettingActivity DDCareAHangActivity").split(" ");
        shadowOf(mine.getActivity()).clearNextStartedActivities();
        Intent started = null;
        for (int i = 0; i < rows.length; i++) {
            v.findViewById(rows[i]).performClick();
            started = shadowOf(mine.getActivity()).getNextStartedActivity();
            assertEquals(screens[i], started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // the followed jobs
        Activity care = launch(started);
        ListView cared = (ListView) care.findViewById(R.id.careahang_listview);
        waitFor(() -> cared.getAdapter() != null && cared.getAdapter().getCount() == 1);
    }

    @Test
    public void resumeGatesSharesPreviewsAndUploadsAClippedPhoto() throws Exception {
        login("13900000004");
        DDTwesumeActivity resume = start(DDTwesumeActivity.class);
        waitText(resume, R.id.tv_name, "必填");
        click(resume, R.id.tv_expectJobEdit);
        assertEquals("请先填写姓名", toast());
        click(resume, R.id.rl_share);
        assertTrue(latestPopup().isShowing());
        click(resume, R.id.rl_microresume);
        assertEquals(DDMicroresumeAct.class.getName(), shadowOf(resume).getNextStartedActivity().getComponent().getClassName());

        click(resume, R.id.rl_preview);
        Activity preview = launch(waitForStart(resume));
        for (int id : new int[]{R.id.tv_userPhoto, R.id.tv_baseInfoEdit, R.id.tv_expectJobEdit, R.id.tv_advantageEdit,
                R.id.tv_workExpEdit, R.id.tv_eduExpEdit, R.id.bottom_layout}) {
            assertEquals(View.GONE, preview.findViewById(id).getVisibility());
        }

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        click(resume, R.id.tv_userPhoto);
        latestPopup().getContentView().findViewById(R.id.dd_pop_album).performClick();
        Intent gallery = shadowOf(resume).getNextStartedActivity();
        shadowOf(resume).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        finishInto(resume, waitForStart(resume), a -> {
            Bitmap clipped = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.dd_clip_preview)).getDrawable()).getBitmap();
            assertEquals(clipped.getWidth(), clipped.getHeight());
            click(a, R.id.dd_clip_ok);
        });
        waitFor(() -> field("13900000004", "logo") != null);
    }

    @Test
    public void workChecksThenWorkAndEducationAreEditedAndDeleted() throws Exception {
        login("13900000005");
        DD_WorkExpActivity add = start(DD_WorkExpActivity.class);
        click(add, R.id.app_sign_in_bt);
        assertEquals("请选择职位类型", toast());
        click(add, R.id.rel_job_exp);
        assertEquals("请先选择职业类型", toast());
        pickDate(add, R.id.rel_job_learn, 2999, 0, 1);
        click(add, R.id.app_sign_in_bt);
        assertEquals("开始日期不能晚于当前日期", toast());

        post("jobfinder_create_workexperience.php", "category_id", "10101", "jobtitle", "Java", "company_name", "甲公司",
                "industry_id", "1", "startdate", "2018-01-01", "enddate", "2019-01-01", "department", "研发",
                "jobdesc", "开发", "jobstrength_tags", "{\"tagsNum\":1,\"tagsIDs\":[\"1011\"]}");
        post("jobfinder_create_eduexperience.php", "institutename", "某大学", "majortitle", "数学", "edu", "本科",
                "startdate", "2010-09-01", "enddate", "2014-07-01");
        DDTwesumeActivity resume = start(DDTwesumeActivity.class);
        waitFor(() -> ((ViewGroup) resume.findViewById(R.id.ll_eduExp)).getChildCount() == 1);
        Activity works = open(resume, R.id.tv_workExpEdit);
        ListView list = (ListView) works.findViewById(R.id.work_listview);
        clickRow(list, 0);
        Intent editing = waitForStart(works);
        Activity edit = launch(editing);
        assertEquals("编辑工作经历", text(edit, R.id.center_textview));
        assertEquals("1个标签", text(edit, R.id.tv_job_exp));
        roundTrip(edit, R.id.rel_job_request, typed("乙公司"));
        click(edit, R.id.app_sign_in_bt);
        waitForToast("保存成功");
        shadowOf(works).receiveResult(editing, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getItem(0).toString().startsWith("乙公司 | Java"));

        clickRow(list, 0);
        Activity delete = launch(waitForStart(works));
        click(delete, R.id.app_sign_in_del);
        waitDialog().findViewById(R.id.dd_remind_right).performClick();
        waitForToast("删除成功");
        shadowOf(works).receiveResult(editing, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getCount() == 0);

        Activity edu = open(resume, R.id.tv_eduExpEdit);
        ListView edus = (ListView) edu.findViewById(R.id.edu_listview);
        clickRow(edus, 0);
        assertEquals("数学", text(edu, R.id.et_majortitle));
        type(edu, R.id.et_majortitle, "物理");
        click(edu, R.id.btn_edu_save);
        waitFor(() -> edus.getAdapter().getItem(0).toString().startsWith("某大学 | 物理 | 本科"));
        clickRow(edus, 0);
        click(edu, R.id.btn_edu_delete);
        waitFor(() -> edus.getAdapter().getCount() == 0);
    }

    @Test
    public void expectedJobIsEditedAndVisibilitySaved() throws Exception {
        login("13900000007");
        post("jobfinder_create_expectedjob.php", "level3_id", "10101", "city", "上海", "salary", "1", "industry_ids", "1");
        DDExpectJobActivity expect = launch(new Intent(RuntimeEnvironment.getApplication(), DDExpectJobActivity.class)
                .putExtra("FROM_TYPE", 0));
        assertEquals(View.GONE, expect.findViewById(R.id.rl_oneKeyManage).getVisibility());
        ListView list = ((PullToRefreshListView) expect.findViewById(R.id.mlistview)).getRefreshableView();
        clickRow(list, 0);
        Intent editing = waitForStart(expect);
        Activity edit = launch(editing);
        assertEquals("上海", text(edit, R.id.et_expect_city));
        type(edit, R.id.et_expect_city, "杭州");
        click(edit, R.id.btn_expect_save);
        waitFor(edit::isFinishing);
        shadowOf(expect).receiveResult(editing, shadowOf(edit).getResultCode(), null);
        waitFor(() -> text(list.getAdapter().getView(0, null, list), R.id.addressjob_tv).startsWith("[杭州]"));

        SwitchButton visible = (SwitchButton) expect.findViewById(R.id.switchButton);
        boolean shown = "1".equals(field("13900000007", "resume_show"));
        waitFor(() -> visible.isChecked() == shown);
        visible.performClick();
        waitForToast("简历设置成功");
        assertEquals(shown ? "0" : "1", field("13900000007", "resume_show"));
    }

    @Test
    public void microResumeKeepsItsTabAndSavesTheText() throws Exception {
        login("13900000008");
        post("jobfinder_set_mystrengths_text.php", "value", "踏实");
        DDMicroresumeAct micro = start(DDMicroresumeAct.class);
        waitText(micro, R.id.et_wz_resume, "踏实");
        assertEquals("未录制", text(micro, R.id.tv_voice_work));
        ((TabLayout) micro.findViewById(R.id.tablayout)).getTabAt(1).select();
        waitFor(() -> "0".equals(field("13900000008", "is_audio")));
        DDMicroresumeAct again = start(DDMicroresumeAct.class);
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewPager)).getCurrentItem());
        type(again, R.id.et_wz_resume, "认真");
        click(again, R.id.top_right_layout);
        waitForToast("保存成功");
        assertEquals("认真", field("13900000008", "mystrengthstext"));
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void addExpect(Activity expect, final String city) throws Exception {
        roundTrip(expect, R.id.addexpect_btn, a -> {
            roundTrip(a, R.id.rl_expect_category, pickJobType);
            roundTrip(a, R.id.rl_expect_industry, pickIndustry);
            click(a, R.id.rl_expect_salary);
            pickFirstSheetItem();
            type(a, R.id.et_expect_city, city);
            click(a, R.id.btn_expect_save);
            waitFor(a::isFinishing);
        });
    }

    static int radio(ListView list, int row) {
        ImageView radio = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.iv_radio);
        return shadowOf(radio.getDrawable()).getCreatedFromResId();
    }

    static Fragment mineTab() throws Exception {
        DDMainActivity main = start(DDMainActivity.class);
        click(main, R.id.main_mine_layout);
        Fragment[] mine = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof DDMainMineFragment && f.getView() != null) mine[0] = f;
            }
            return mine[0] != null;
        });
        return mine[0];
    }
}

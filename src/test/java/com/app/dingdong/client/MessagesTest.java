package com.app.dingdong.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.dingdong.client.activity.DDCommunicateBossActivity;
import com.app.dingdong.client.activity.DDIMPersonActivity;
import com.app.dingdong.client.activity.DDMainActivity;
import com.app.dingdong.client.activity.DDSelectJobForTalkActivity;
import com.app.dingdong.client.activity.InterviewDetailActivity;
import com.app.dingdong.client.activity.InterviewListActivity;
import com.app.dingdong.client.activity.InterviewSendActivity;
import com.app.dingdong.client.bean.DDTouristCattle;
import com.app.dingdong.client.bean.DDWorkPosition;
import com.app.dingdong.client.bean.gson.DDInterviewListItem;
import com.app.dingdong.client.constant.IDDConstants;
import com.app.dingdong.client.dialog.DialogRemind;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.im.bean.DDInterviewBean;
import com.app.dingdong.im.bean.DDInterviewReplyBean;
import com.app.dingdong.im.ui.ConversationActivity;
import com.base.app.http.BaseJSONObject;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MessagesTest extends AppTestBase {

    /** An account of one side; use() logs it in as login does (prefs and the IM stand-in's user). */
    static class User {
        String mobile, hash, imId, name;
        int side;
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private static JsonObject post(User u, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("mobile", u.mobile).add("hashedpassword", u.hash);
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String body = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path)
                .post(form.build()).build()).execute().body().string();
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        assertEquals(body, 1, json.get("code").getAsInt());
        return json;
    }

    private static User user(String mobile, int side, String name) throws Exception {
        User u = new User();
        u.mobile = mobile;
        u.side = side;
        u.name = name;
        u.hash = server.store().addUser(mobile, "abc_123");
        String prefix = side == 0 ? "jobfinder" : "employer";
        post(u, prefix + "_set_name.php", "name", name);
        u.imId = post(u, prefix + "_query_rongcloud_token.php").getAsJsonObject("data").get("token")
                .getAsString().substring(RongIM.TOKEN_PREFIX.length());
        return u;
    }

    private static void use(User u) {
        PreferencesUtils.saveHashedPassword(u.hash);
        PreferencesUtils.saveMobilePhone(u.mobile);
        PreferencesUtils.saveVersionForClient(u.side);
        PreferencesUtils.saveUserId(u.imId);
        PreferencesUtils.saveUserName(u.name);
        RongIMClient.getInstance().setCurrentUserId(u.imId);
    }

    private static String job(User boss, String title) throws Exception {
        return post(boss, "employer_create_job.php", "category_id", "10101", "jobtitle", title, "city", "北京")
                .getAsJsonObject("data").get("jobid").getAsString();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The chat Uri must reach ConversationActivity through its manifest filter. */
    private ConversationActivity openChat(Intent intent) {
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return open(ConversationActivity.class, intent);
    }

    private ConversationActivity chatWith(String targetId, String title) {
        Application app = RuntimeEnvironment.getApplication();
        RongIM.getInstance().startPrivateChat(app, targetId, title);
        return openChat(shadowOf(app).getNextStartedActivity());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The job header: the first row of the message list. */
    private static String header(Activity chat, int id) {
        return text(row((ListView) chat.findViewById(io.rong.callkit.R.id.rc_list), 0), id);
    }

    private static List<String> shown(ConversationActivity chat) {
        MessageListAdapter adapter = ((ConversationFragment) chat.getSupportFragmentManager()
                .findFragmentById(R.id.conversation)).getMessageAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object c = adapter.getItem(i).getContent();
            out.add(c instanceof TextMessage ? ((TextMessage) c).getContent() : c.getClass().getSimpleName());
        }
        return out;
    }

    private static void send(Activity chat, String message) throws Exception {
        ((EditText) chat.findViewById(io.rong.callkit.R.id.rc_edit_text)).setText(message);
        chat.findViewById(io.rong.callkit.R.id.rc_send_toggle).performClick();
        waitFor(() -> true);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dd_remind_right).performClick();
    }

    private static void pickTomorrow(Activity form) {
        form.findViewById(R.id.dateTextView).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the invitation form from the chat's bar, as the employer does. */
    private InterviewSendActivity openInvitation(ConversationActivity chat) throws Exception {
        chat.findViewById(R.id.rl_interviewInvitation).performClick();
        confirm();
        return open(InterviewSendActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent);
    }

    private ListView interviews(User u) throws Exception {
        use(u);
        ListView list = open(InterviewListActivity.class, null).findViewById(R.id.interview_listview);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void employerTalksSeekerAnswersThenInvitationIsSentListedAndCancelled() throws Exception {
        User boss = user("13900000101", 1, "王总");
        User seeker = user("13900000102", 0, "李雷");
        job(boss, "Java开发");

        use(boss);
        BaseJSONObject found = new BaseJSONObject();
        found.put("userid", seeker.imId.split("_")[0]);
        found.put("name", "李雷");
        DDUtils.saveTransferCache("intent_niureninfo", new DDTouristCattle(found));
        DDSelectJobForTalkActivity pick = open(DDSelectJobForTalkActivity.class, null);
        ListView jobs = pick.findViewById(R.id.myjobs_listview);
        waitFor(() -> jobs.getAdapter().getCount() == 1);
        row(jobs, 0).findViewById(R.id.item_layout).performClick();
        ConversationActivity chat = openChat(waitForStart(pick));
        assertEquals("李雷", text(chat, R.id.center_textview));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_interviewInvitation).getVisibility());
        assertEquals("Java开发", header(chat, R.id.talkjobtitle_tv));
        send(chat, "你好，看看这个职位");
        assertEquals(Arrays.asList("你好，看看这个职位"), shown(chat));

        use(seeker);
        DDMainActivity main = open(DDMainActivity.class, null);
        waitFor(() -> true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.de_num).getVisibility());
        assertEquals("1", text(main, R.id.de_num));
        main.findViewById(R.id.main_message_layout).performClick();
        waitFor(() -> main.findViewById(R.id.conversation_listview) != null);
        ListView conversations = main.findViewById(R.id.conversation_listview);
        assertEquals("王总", text(row(conversations, 0), R.id.conversation_title_tv));
        assertEquals("你好，看看这个职位", text(row(conversations, 0), R.id.conversation_message_tv));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        conversations.performItemClick(row(conversations, 0), 0, 0);
        ConversationActivity answer = openChat(waitForStart(main));
        assertEquals("王总", text(answer, R.id.center_textview));
        assertEquals(View.GONE, answer.findViewById(R.id.rl_interviewInvitation).getVisibility());
        assertEquals(View.VISIBLE, answer.findViewById(R.id.rl_interviewOnLine).getVisibility());
        waitFor(() -> "Java开发".equals(header(answer, R.id.talkjobtitle_tv)));
        assertEquals("王总", header(answer, R.id.boss_name));
        send(answer, "您好，我有兴趣");
        assertEquals(Arrays.asList("你好，看看这个职位", "您好，我有兴趣"), shown(answer));
        waitFor(() -> main.findViewById(R.id.de_num).getVisibility() == View.GONE);

        use(boss);
        DDIMPersonActivity people = open(DDIMPersonActivity.class, null);
        ListView talked = people.findViewById(R.id.imperson_listview);
        talked.performItemClick(row(talked, 0), 0, 0);
        ConversationActivity again = openChat(waitForStart(people));
        assertEquals(Arrays.asList("你好，看看这个职位", "您好，我有兴趣"), shown(again));
        InterviewSendActivity form = openInvitation(again);
        form.findViewById(R.id.videoTypeTextView).performClick();
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("日期应该大于当前时间", ShadowToast.getTextOfLatestToast());
        pickTomorrow(form);
        form.findViewById(R.id.submitButton).performClick();
        waitFor(form::isFinishing);
        shadowOf(again).receiveResult(form.getIntent(), Activity.RESULT_OK,
                shadowOf(form).getResultIntent());
        waitFor(() -> shown(again).size() == 4);
        assertEquals(Arrays.asList("InterviewReplyMessage", "InterviewMessage"), shown(again).subList(2, 4));

        ListView bossList = interviews(boss);
        assertEquals(1, bossList.getAdapter().getCount());
        assertEquals("李雷", text(row(bossList, 0), R.id.interview_name_tv));
        ListView seekerList = interviews(seeker);
        assertEquals("Java开发", text(row(seekerList, 0), R.id.interview_job_tv));
        seekerList.performItemClick(row(seekerList, 0), 0, 0);
        InterviewDetailActivity detail = open(InterviewDetailActivity.class,
                waitForStart((Activity) seekerList.getContext()));
        waitFor(() -> "在线面试".equals(text(detail, R.id.typeTextView)));
        assertEquals("Java开发", text(detail, R.id.workposition_tv));
        detail.findViewById(R.id.submitButton).performClick();
        waitForToast("取消邀请成功");
        assertTrue(detail.isFinishing());
        ListView after = interviews(boss);
        after.performItemClick(row(after, 0), 0, 0);
        Intent cancelled = waitForStart((Activity) after.getContext());
        assertEquals("4", ((DDInterviewListItem) cancelled.getSerializableExtra("bean")).getState());
    }

    @Test
    public void onlineInterviewNeedsTheMinimumBalanceOnlyOnTheEmployerSide() throws Exception {
        User boss = user("13900000201", 1, "赵总");
        User seeker = user("13900000202", 0, "韩梅梅");
        String jobId = job(boss, "测试");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);

        use(boss);
        DDWorkPosition talked = new DDWorkPosition(new BaseJSONObject("{\"jobid\":\"" + jobId + "\"}"));
        talked.setUserid(seeker.imId);
        DDUtils.insertDDGouTongJob(talked);
        ConversationActivity chat = chatWith(seeker.imId, "韩梅梅");
        chat.findViewById(R.id.rl_interviewOnLine).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        confirm();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogRemind && ShadowDialog.getLatestDialog() != ask);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dd_remind_title)
                .contains("保底资费为5元"));
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals(0, post(boss, "interview.php?act=getInterviewList").getAsJsonObject("data")
                .get("count").getAsInt());

        server.store().addMoneyRecord(boss.mobile, 1, "10", "10");
        chat.findViewById(R.id.rl_interviewOnLine).performClick();
        confirm();
        Intent call = waitForStart(chat);
        assertEquals("io.rong.intent.action.voip.SINGLEVIDEO", call.getAction());
        assertEquals(seeker.imId, call.getStringExtra("targetId"));
        assertEquals("io.rong.callkit.SingleCallActivity", RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(call, 0).activityInfo.name);
        assertEquals(1, post(boss, "interview.php?act=getInterviewList").getAsJsonObject("data")
                .get("count").getAsInt());

        use(seeker);
        ConversationActivity answer = chatWith(boss.imId, "赵总");
        answer.findViewById(R.id.rl_interviewOnLine).performClick();
        confirm();
        assertEquals("io.rong.intent.action.voip.SINGLEVIDEO", shadowOf(answer).getNextStartedActivity().getAction());

        ConversationActivity service = chatWith(IDDConstants.PREFS_XIAODINGDONGKEFU_ID, "叮咚客服");
        assertEquals(View.GONE, service.findViewById(R.id.ll_interview).getVisibility());
    }

    @Test
    public void inPersonInvitationChecksContactAndPlace() throws Exception {
        User boss = user("13900000301", 1, "钱总");
        User seeker = user("13900000302", 0, "小明");
        String jobId = job(boss, "PHP开发");
        use(boss);
        DDWorkPosition talked = new DDWorkPosition(new BaseJSONObject("{\"jobid\":\"" + jobId + "\"}"));
        talked.setUserid(seeker.imId);
        DDUtils.insertDDGouTongJob(talked);
        InterviewSendActivity form = openInvitation(chatWith(seeker.imId, "小明"));
        pickTomorrow(form);
        String[][] steps = {{"", "", "联系方式不能为空"}, {"12345", "", "请输入正确的手机号"},
                {"13912345678", "", "面试地点不能为空"}};
        for (String[] step : steps) {
            ((EditText) form.findViewById(R.id.contactInfoEditText)).setText(step[0]);
            ((EditText) form.findViewById(R.id.locationEditText)).setText(step[1]);
            form.findViewById(R.id.submitButton).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) form.findViewById(R.id.locationEditText)).setText("北京市海淀区");
        form.findViewById(R.id.submitButton).performClick();
        waitFor(form::isFinishing);
        Intent result = shadowOf(form).getResultIntent();
        DDInterviewBean bean = (DDInterviewBean) result.getSerializableExtra("interviewBean");
        assertEquals("北京市海淀区", bean.getInterviewAddress());
        assertEquals("13912345678", bean.getInterViewPhone());
        assertEquals(0, bean.getInterviewType());
        DDInterviewReplyBean reply = (DDInterviewReplyBean) result.getSerializableExtra("replyBean");
        assertEquals("钱总", reply.getBossName());
        assertEquals("小明", reply.getCattleName());

        InterviewDetailActivity noBean = open(InterviewDetailActivity.class, null);
        assertEquals("没有获取到参数", ShadowToast.getTextOfLatestToast());
        assertTrue(noBean.isFinishing());
    }

    @Test
    public void messagesTabListsNewestFirstAndBadgeFollowsUnread() throws Exception {
        User seeker = user("13900000401", 0, "阿强");
        use(seeker);
        RongIMClient im = RongIMClient.getInstance();
        im.receiveMessage(Conversation.ConversationType.PRIVATE, "90001_emplyoer", TextMessage.obtain("早"));
        im.receiveMessage(Conversation.ConversationType.PRIVATE, "90002_emplyoer", TextMessage.obtain("晚"));
        DDMainActivity main = open(DDMainActivity.class, null);
        waitFor(() -> true);
        assertEquals("2", text(main, R.id.de_num));
        main.findViewById(R.id.main_message_layout).performClick();
        waitFor(() -> main.findViewById(R.id.conversation_listview) != null);
        ListView list = main.findViewById(R.id.conversation_listview);
        assertEquals("晚", text(row(list, 0), R.id.conversation_message_tv));
        assertEquals("早", text(row(list, 1), R.id.conversation_message_tv));
        for (int i = 0; i < 98; i++) {
            im.receiveMessage(Conversation.ConversationType.PRIVATE, "90001_emplyoer", TextMessage.obtain("又" + i));
        }
        waitFor(() -> "...".equals(text(main, R.id.de_num)));

        DDWorkPosition talked = new DDWorkPosition(new BaseJSONObject("{\"jobid\":\"1\",\"employername\":\"周总\"}"));
        talked.setUserid("90001_emplyoer");
        DDUtils.insertDDGouTongJob(talked);
        DDCommunicateBossActivity bosses = open(DDCommunicateBossActivity.class, null);
        ListView rows = bosses.findViewById(R.id.communicateboss_listview);
        row(rows, 0).findViewById(R.id.item_layout).performClick();
        ConversationActivity chat = openChat(waitForStart(bosses));
        assertEquals("周总", text(chat, R.id.center_textview));
        waitFor(() -> "1".equals(text(main, R.id.de_num)));
    }
}

package com.app.dingdong.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.app.dingdong.client.activity.*;
import com.app.dingdong.client.bean.*;
import com.app.dingdong.client.bean.gson.DDInterviewListItem;
import com.app.dingdong.client.constant.IDDConstants;
import com.app.dingdong.client.dialog.DialogRemind;
import com.app.dingdong.client.util.*;
import com.app.dingdong.im.bean.*;
import com.app.dingdong.im.ui.ConversationActivity;
import com.base.app.http.BaseJSONObject;
import com.google.gson.JsonObject;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import java.util.*;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

public class MessagesTest extends AppTestBase {

    /** An account of one side; use() logs it in as login does (prefs and the IM stand-in's user). */
    static class User {
        String mobile, hash, imId, name;
        int side;
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private static JsonObject post(User u, String path, String... kv) throws Exception {
        return call(u.mobile, u.hash, path, kv);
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
        return jobOf(post(boss, "employer_create_job.php", "category_id", "10101", "jobtitle", title, "city", "北京"));
    }

    /** Records that the user talked about the job (json of a DDWorkPosition) with userId. */
    private static void talked(String json, String userId) throws Exception {
        DDWorkPosition job = new DDWorkPosition(new BaseJSONObject(json));
        job.setUserid(userId);
        DDUtils.insertDDGouTongJob(job);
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

    /** The job header: the first row of the message list. */
    private static String header(Activity chat, int id) {
        return text(row(chat.findViewById(io.rong.callkit.R.id.rc_list), 0), id);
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
        type(chat, io.rong.callkit.R.id.rc_edit_text, message);
        click(chat, io.rong.callkit.R.id.rc_send_toggle);
        waitFor(() -> true);
    }

    private static void pickTomorrow(Activity form) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(form, R.id.dateTextView, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** Opens the invitation form from the chat's bar, as the employer does. */
    private InterviewSendActivity openInvitation(ConversationActivity chat) throws Exception {
        click(chat, R.id.rl_interviewInvitation);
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
        waitCount(jobs, 1);
        click(row(jobs, 0), R.id.item_layout);
        ConversationActivity chat = openChat(waitForStart(pick));
        assertText(chat, R.id.center_textview, "李雷");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_interviewInvitation).getVisibility());
        assertEquals("Java开发", header(chat, R.id.talkjobtitle_tv));
        send(chat, "你好，看看这个职位");
        assertEquals(Arrays.asList("你好，看看这个职位"), shown(chat));

        use(seeker);
        DDMainActivity main = open(DDMainActivity.class, null);
        waitFor(() -> true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.de_num).getVisibility());
        assertText(main, R.id.de_num, "1");
        click(main, R.id.main_message_layout);
        waitFor(() -> main.findViewById(R.id.conversation_listview) != null);
        ListView conversations = main.findViewById(R.id.conversation_listview);
        assertText(row(conversations, 0), R.id.conversation_title_tv, "王总");
        assertText(row(conversations, 0), R.id.conversation_message_tv, "你好，看看这个职位");
        skipStarts(main);
        conversations.performItemClick(row(conversations, 0), 0, 0);
        ConversationActivity answer = openChat(waitForStart(main));
        assertText(answer, R.id.center_textview, "王总");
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
        click(form, R.id.videoTypeTextView);
        clickSays(form, R.id.submitButton, "日期应该大于当前时间");
        pickTomorrow(form);
        click(form, R.id.submitButton);
        waitFor(form::isFinishing);
        shadowOf(again).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitFor(() -> shown(again).size() == 4);
        assertEquals(Arrays.asList("InterviewReplyMessage", "InterviewMessage"), shown(again).subList(2, 4));

        ListView bossList = interviews(boss);
        assertEquals(1, bossList.getAdapter().getCount());
        assertText(row(bossList, 0), R.id.interview_name_tv, "李雷");
        ListView seekerList = interviews(seeker);
        assertText(row(seekerList, 0), R.id.interview_job_tv, "Java开发");
        seekerList.performItemClick(row(seekerList, 0), 0, 0);
        InterviewDetailActivity detail = open(InterviewDetailActivity.class,
                waitForStart((Activity) seekerList.getContext()));
        waitText(detail, R.id.typeTextView, "在线面试");
        assertText(detail, R.id.workposition_tv, "Java开发");
        click(detail, R.id.submitButton);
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
        talked("{\"jobid\":\"" + jobId + "\"}", seeker.imId);
        ConversationActivity chat = chatWith(seeker.imId, "韩梅梅");
        click(chat, R.id.rl_interviewOnLine);
        Dialog ask = ShadowDialog.getLatestDialog();
        confirm();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogRemind && ShadowDialog.getLatestDialog() != ask);
        assertTrue(remindTitle().contains("保底资费为5元"));
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals(0, post(boss, "interview.php?act=getInterviewList").getAsJsonObject("data")
                .get("count").getAsInt());

        server.store().addMoneyRecord(boss.mobile, 1, "10", "10");
        click(chat, R.id.rl_interviewOnLine);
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
        click(answer, R.id.rl_interviewOnLine);
        confirm();
        assertEquals("io.rong.intent.action.voip.SINGLEVIDEO", shadowOf(answer).getNextStartedActivity().getAction());

        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        ConversationActivity service;
        try {
            service = chatWith(IDDConstants.PREFS_XIAODINGDONGKEFU_ID, "叮咚客服");
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(View.GONE, service.findViewById(R.id.ll_interview).getVisibility());
    }

    @Test
    public void inPersonInvitationChecksContactAndPlace() throws Exception {
        User boss = user("13900000301", 1, "钱总");
        User seeker = user("13900000302", 0, "小明");
        String jobId = job(boss, "PHP开发");
        use(boss);
        talked("{\"jobid\":\"" + jobId + "\"}", seeker.imId);
        InterviewSendActivity form = openInvitation(chatWith(seeker.imId, "小明"));
        pickTomorrow(form);
        String[][] steps = {{"", "", "联系方式不能为空"}, {"12345", "", "请输入正确的手机号"},
                {"13912345678", "", "面试地点不能为空"}};
        for (String[] step : steps) {
            type(form, R.id.contactInfoEditText, step[0]);
            type(form, R.id.locationEditText, step[1]);
            clickSays(form, R.id.submitButton, step[2]);
        }
        type(form, R.id.locationEditText, "北京市海淀区");
        failing(() -> form.findViewById(R.id.submitButton).performClick());
        assertTrue(form.findViewById(R.id.submitButton).isEnabled());
        click(form, R.id.submitButton);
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
        assertEquals("没有获取到参数", toast());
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
        assertText(main, R.id.de_num, "2");
        click(main, R.id.main_message_layout);
        waitFor(() -> main.findViewById(R.id.conversation_listview) != null);
        ListView list = main.findViewById(R.id.conversation_listview);
        assertText(row(list, 0), R.id.conversation_message_tv, "晚");
        assertText(row(list, 1), R.id.conversation_message_tv, "早");
        for (int i = 0; i < 98; i++) {
            im.receiveMessage(Conversation.ConversationType.PRIVATE, "90001_emplyoer", TextMessage.obtain("又" + i));
        }
        waitText(main, R.id.de_num, "...");

        talked("{\"jobid\":\"1\",\"employername\":\"周总\"}", "90001_emplyoer");
        DDCommunicateBossActivity bosses = open(DDCommunicateBossActivity.class, null);
        ListView rows = bosses.findViewById(R.id.communicateboss_listview);
        click(row(rows, 0), R.id.item_layout);
        ConversationActivity chat = openChat(waitForStart(bosses));
        assertText(chat, R.id.center_textview, "周总");
        waitText(main, R.id.de_num, "1");
    }
}

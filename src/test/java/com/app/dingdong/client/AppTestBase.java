package com.app.dingdong.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.*;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.server.StubServer;
import com.google.gson.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.List;
import java.util.concurrent.Callable;
import okhttp3.*;

/** Starts the backend stand-in in-process, points the app at it, and holds the helpers the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static StubServer server;

    interface Act {
        void run(Activity a) throws Exception;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("dingdong.base_url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; 30 s leave room for a busy machine. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    /** Runs act while every request fails (the base URL points at the stand-in's file folder: 404) and waits for the failure's toast. */
    static <T> T failing(Callable<T> act) throws Exception {
        String base = System.getProperty("dingdong.base_url");
        Toast before = ShadowToast.getLatestToast();
        System.setProperty("dingdong.base_url", base + "logo/");
        try {
            T result = act.call();
            waitFor(() -> ShadowToast.getLatestToast() != before);
            return result;
        } finally {
            System.setProperty("dingdong.base_url", base);
        }
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(toast()));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the activity to start another one and returns that intent. */
    static Intent waitForStart(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for from to start cls, tapping tap (if not null) each round; skips other intents. */
    static Intent started(Activity from, Class<?> cls, View tap) throws Exception {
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

    /** Taps the view of from and returns the started intent, checking it opens cls. */
    static Intent tap(Activity from, int id, Class<?> cls) throws Exception {
        from.findViewById(id).performClick();
        return is(waitForStart(from), cls);
    }

    static Intent is(Intent intent, Class<?> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Drops what the activity started so far (the main screen's permission request). */
    static void skipStarts(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T start(Class<? extends T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Clicks the view of from and launches the screen it starts. */
    static <T extends Activity> T open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return launch(waitForStart(from));
    }

    /** Launches request, works in it, and hands its result back to from. */
    static void finishInto(Activity from, Intent request, Act act) throws Exception {
        Activity screen = launch(request);
        act.run(screen);
        waitFor(screen::isFinishing);
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Clicks id of from, works in the screen it starts (of cls if given) and returns its result. */
    static void roundTrip(Activity from, int id, Class<?> cls, Act act) throws Exception {
        from.findViewById(id).performClick();
        finishInto(from, cls == null ? waitForStart(from) : started(from, cls, null), act);
    }

    /** Picks the first job type in DDSelectJobPositionActivity. */
    static final Act pickJobType = a -> {
        GridView grid = a.findViewById(R.id.job_gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        click(grid.getAdapter().getView(0, null, grid), R.id.dd_select_job_position_tv);
    };

    static final Act pickIndustry = a -> clickRow(a.findViewById(R.id.industry_listview), 0);

    /** Types s into DDUpdateInfoActivity's one text field and saves it. */
    static Act typed(String s) {
        return a -> {
            type(a, R.id.et_content, s);
            click(a, R.id.filter_textView);
        };
    }

    /** Logs a new user of that mobile in for a side (0 seeker, 1 employer); returns the hashed password. */
    static String login(String mobile, int side) {
        String hash = server.store().addUser(mobile, "abc_123");
        PreferencesUtils.saveHashedPassword(hash);
        PreferencesUtils.saveMobilePhone(mobile);
        PreferencesUtils.saveVersionForClient(side);
        return hash;
    }

    /** A request of that user to the stand-in (kv: fields, or "file" to upload); must succeed. */
    static JsonObject call(String mobile, String hash, String script, String... kv) throws Exception {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mobile", mobile).addFormDataPart("hashedpassword", hash);
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i].equals("file")) b.addFormDataPart("file", kv[i + 1], RequestBody.create(null, new byte[]{1}));
            else b.addFormDataPart(kv[i], kv[i + 1]);
        }
        String body = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + script)
                .post(b.build()).build()).execute().body().string();
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        assertEquals(body, 1, json.get("code").getAsInt());
        return json;
    }

    /** The same as the logged-in user. */
    static JsonObject post(String script, String... kv) throws Exception {
        return call(PreferencesUtils.getMobilePhone(), PreferencesUtils.getHashedPassword(), script, kv);
    }

    static String jobOf(JsonObject created) {
        return created.getAsJsonObject("data").get("jobid").getAsString();
    }

    static void click(Object root, int id) {
        (root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id)).performClick();
    }

    /** Clicks and checks the toast it shows at once. */
    static void clickSays(Object root, int id, String toast) {
        click(root, id);
        assertEquals(toast, toast());
    }

    static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static void assertText(Object root, int id, String s) {
        assertEquals(s, text(root, id));
    }

    static void waitText(Object root, int id, String s) throws Exception {
        waitFor(() -> s.equals(text(root, id)));
    }

    static void waitCount(AdapterView<?> list, int n) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
    }

    /** Lays out the RelativeLayout around view id 480 px wide; the view must start at its left padding. */
    static void assertAtLeftEdge(View root, int id) {
        View v = root.findViewById(id);
        View box = v;
        while (!(box instanceof RelativeLayout)) box = (View) box.getParent();
        box.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        box.layout(0, 0, 480, box.getMeasuredHeight());
        int left = 0;
        for (View p = v; p != box; p = (View) p.getParent()) left += p.getLeft();
        assertEquals(box.getPaddingLeft(), left);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Waits for the row and clicks it. */
    static void clickRow(ListView list, int index) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > index);
        list.performItemClick(row(list, index), index, index);
    }

    /** The only fragment shown, or null. */
    static Fragment shown(FragmentActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                if (visible != null) return null;
                visible = f;
            }
        }
        return visible;
    }

    /** Clicks a tab of the main screen and waits for its fragment cls to be the one shown. */
    static <T extends Fragment> T tab(FragmentActivity main, int tabId, Class<? extends T> cls) throws Exception {
        main.findViewById(tabId).performClick();
        waitFor(() -> cls.isInstance(shown(main)) && shown(main).getView() != null);
        return cls.cast(shown(main));
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The showing dialog (not the progress one). */
    static Dialog waitDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("DDProgressDialog"));
        return ShadowDialog.getLatestDialog();
    }

    static String remindTitle() throws Exception {
        return text(waitDialog().getWindow().getDecorView(), R.id.dd_remind_title);
    }

    static void confirm() throws Exception {
        waitDialog().findViewById(R.id.dd_remind_right).performClick();
    }

    /** The view of that id in the newest shown window that has one (dialogs, popups). */
    static View windowView(int id) {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null && views.get(i).isShown()) return v;
        }
        return null;
    }

    /** Taps row n (from 0) of the action sheet that is up; returns its text. */
    static String sheetRow(int n) throws Exception {
        waitFor(() -> windowView(R.id.dd_sheet_items) != null);
        ViewGroup items = (ViewGroup) windowView(R.id.dd_sheet_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && n-- == 0) {
                items.getChildAt(i).performClick();
                return ((TextView) items.getChildAt(i)).getText().toString();
            }
        }
        throw new AssertionError("no sheet row");
    }

    static void pickDate(Activity a, int row, int y, int m, int d) throws Exception {
        a.findViewById(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) waitDialog();
        dialog.updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

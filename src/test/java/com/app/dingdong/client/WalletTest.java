package com.app.dingdong.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.dingdong.client.activity.DDAddShareActivity;
import com.app.dingdong.client.activity.DDBalanceActivity;
import com.app.dingdong.client.activity.DDMainActivity;
import com.app.dingdong.client.activity.DDMoneyDetailedActivity;
import com.app.dingdong.client.activity.DDRechargeActivity;
import com.app.dingdong.client.activity.DDShareAccountsActivity;
import com.app.dingdong.client.activity.InvoiceAddActivity;
import com.app.dingdong.client.activity.InvoiceHistoryActivity;
import com.app.dingdong.client.activity.InvoiceHistoryDetailActivity;
import com.app.dingdong.client.activity.InvoiceModifyActivity;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.pullrefresh_library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class WalletTest extends AppTestBase {

    private static void login(String mobile) {
        PreferencesUtils.saveHashedPassword(server.store().addUser(mobile, "abc_123"));
        PreferencesUtils.saveMobilePhone(mobile);
        PreferencesUtils.saveVersionForClient(0);
    }

    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Taps the view and returns the screen it starts, checking its class. */
    private static Intent tap(Activity a, int id, Class<?> expected) throws Exception {
        a.findViewById(id).performClick();
        Intent next = waitForStart(a);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static int imageRes(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int imageRes(Activity a, int id) {
        return imageRes(a.getWindow().getDecorView(), id);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the submit button of a form that closes when the server took it. */
    private static void submit(Activity a, String toast) throws Exception {
        a.findViewById(R.id.submitButton).performClick();
        waitFor(a::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balanceFromTheMineTabOpensEachScreen() throws Exception {
        String mobile = "13800000601";
        login(mobile);
        server.store().addMoneyRecord(mobile, 1, "10.00", "12.00");
        DDMainActivity main = open(DDMainActivity.class);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the main screen
        }
        main.findViewById(R.id.main_mine_layout).performClick();
        waitFor(() -> main.findViewById(R.id.dd_rel_money) != null);
        DDBalanceActivity balance = launch(tap(main, R.id.dd_rel_money, DDBalanceActivity.class));
        waitFor(() -> "12.00".equals(text(balance, R.id.balance_money_tv)));

        tap(balance, R.id.balance_recharge_tv, DDRechargeActivity.class);
        tap(balance, R.id.balance_detail_tv, DDMoneyDetailedActivity.class);
        tap(balance, R.id.balance_invoicehistory_tv, InvoiceHistoryActivity.class);
        tap(balance, R.id.balance_invoice_tv, InvoiceAddActivity.class);
        tap(balance, R.id.balance_share_tv, DDShareAccountsActivity.class);
    }

    @Test
    public void rechargeAsksForOneAmountAndLeavesTheBalance() throws Exception {
        String mobile = "13800000602";
        login(mobile);
        DDRechargeActivity recharge = open(DDRechargeActivity.class);
        ListView prices = recharge.findViewById(R.id.lv_price);
        waitFor(() -> prices.getAdapter() != null);
        assertEquals(3, prices.getAdapter().getCount());
        View second = row(prices, 1);
        assertEquals("50.00元", text(second, R.id.tv_price));
        assertEquals("到账55.00元", text(second, R.id.tv_tag));
        assertEquals(R.drawable.recharge_money_icon1, imageRes(second, R.id.iv_moneyLogo));

        recharge.findViewById(R.id.dd_recharge_btn).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        recharge.findViewById(R.id.rl_alipay).performClick();
        recharge.findViewById(R.id.rl_weChatPay).performClick();
        assertEquals(R.drawable.recharge_pay_selected, imageRes(recharge, R.id.iv_weChatSelected));
        assertEquals(R.drawable.recharge_pay_none, imageRes(recharge, R.id.iv_alipaySelected));

        prices.performItemClick(null, 0, 0);
        prices.performItemClick(null, 2, 2);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 2 ? R.drawable.recharge_pay_selected : R.drawable.recharge_pay_none,
                    imageRes(row(prices, i), R.id.iv_rechargeSelect));
        }
        recharge.findViewById(R.id.dd_recharge_btn).performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
        assertEquals("0.00", server.store().getBalance(mobile));
        DDBalanceActivity balance = open(DDBalanceActivity.class);
        waitFor(() -> "0.00".equals(text(balance, R.id.balance_money_tv)));
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void detailsPageReloadAndFollowTheFilter() throws Exception {
        String mobile = "13800000603";
        login(mobile);
        server.store().addMoneyRecord(mobile, 3, "", "5.00");
        for (int i = 0; i < 21; i++) {
            server.store().addMoneyRecord(mobile, 1, "10.00", "12.00");
        }
        DDMoneyDetailedActivity details = open(DDMoneyDetailedActivity.class);
        PullToRefreshListView pull = details.findViewById(R.id.mlistview);
        ListView list = pull.getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 20);
        View first = row(list, 0);
        assertEquals("充值", text(first, R.id.dd_item_tv_title));
        assertEquals("充值 10.00 到账 12.00", text(first, R.id.dd_item_tv_money));

        server.store().addMoneyRecord(mobile, 4, "", "3.00");
        drag(pull, 10, 400);
        waitFor(() -> "分享收益".equals(text(row(list, 0), R.id.dd_item_tv_title)));
        assertEquals(20, list.getAdapter().getCount());

        list.fling(100000);
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        waitFor(() -> list.getAdapter().getCount() == 23);

        String[] titles = {"收支明细", "支出明细", "收入明细"};
        int[] counts = {20, 1, 20};
        for (int choice = 2; choice >= 0; choice--) {
            details.findViewById(R.id.center_textview).performClick();
            ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.dd_pop_top_list);
            options.performItemClick(null, choice, choice);
            int count = counts[choice];
            waitFor(() -> list.getAdapter().getCount() == count);
            assertEquals(titles[choice], text(details, R.id.center_textview));
            if (choice == 1) {
                assertEquals("-5.00", text(row(list, 0), R.id.dd_item_tv_money));
            }
        }
    }
    private static View find(View root, Class<?> cls, String label, int[] index) {
        if (cls.isInstance(root) && (label == null || label.equals(((TextView) root).getText().toString()))
                && index[0]-- == 0) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), cls, label, index);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void invoiceInfoIsAddedModifiedAndAHistoryEntryDeleted() throws Exception {
        String mobile = "13800000604";
        login(mobile);
        DDBalanceActivity balance = open(DDBalanceActivity.class);
        InvoiceAddActivity add = launch(tap(balance, R.id.balance_invoice_tv, InvoiceAddActivity.class));
        type(add, R.id.invoiceTitleEditText, "叮咚科技");
        type(add, R.id.contactInfoEditText, "13800000604");
        type(add, R.id.locationDetailEditText, "科技园1号");
        add.findViewById(R.id.submitButton).performClick();
        assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.contactEditText, "张三");
        add.findViewById(R.id.submitButton).performClick();
        assertEquals("所在区域不能为空", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.locationLayout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView(), NumberPicker.class, null, new int[]{0}) != null);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) find(picker, NumberPicker.class, null, new int[]{2})).setValue(1);
        find(picker, Button.class, "确定", new int[]{0}).performClick();
        assertEquals("广东省深圳市福田区", text(add, R.id.locationValueTextView));
        submit(add, "保存发票成功");

        InvoiceModifyActivity modify = launch(tap(balance, R.id.balance_invoice_tv, InvoiceModifyActivity.class));
        assertEquals("叮咚科技", text(modify, R.id.invoiceTitleEditText));
        assertEquals("广东省深圳市福田区", text(modify, R.id.locationValueTextView));
        type(modify, R.id.invoiceTitleEditText, "叮咚网络");
        submit(modify, "保存发票成功");
        modify = launch(tap(balance, R.id.balance_invoice_tv, InvoiceModifyActivity.class));
        assertEquals("叮咚网络", text(modify, R.id.invoiceTitleEditText));
        assertEquals("张三", text(modify, R.id.contactEditText));

        for (int i = 0; i < 21; i++) {
            server.store().addInvoiceApply(mobile, String.valueOf(100 + i));
        }
        InvoiceHistoryActivity history = launch(tap(balance, R.id.balance_invoicehistory_tv, InvoiceHistoryActivity.class));
        PullToRefreshListView pull = history.findViewById(R.id.listView);
        ListView rows = pull.getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() == 20);
        rows.setSelection(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(pull, 400, 10);
        waitFor(() -> rows.getAdapter().getCount() == 21);
        assertEquals("120.00", text(row(rows, 0), R.id.invoiceAmountTextView));
        assertEquals("100.00", text(row(rows, 20), R.id.invoiceAmountTextView));
        rows.performItemClick(null, 0, 0);
        InvoiceHistoryDetailActivity detail = launch(waitForStart(history));
        waitFor(() -> "120.00".equals(text(detail, R.id.invoiceAmountTimeTextView)));
        assertEquals("叮咚网络", text(detail, R.id.invoiceTitleTextView));
        assertEquals("广东省深圳市福田区", text(detail, R.id.locationTextView));
        submit(detail, "删除成功");
        history.onResume();
        waitFor(() -> rows.getAdapter().getCount() == 20);
        assertEquals("119.00", text(row(rows, 0), R.id.invoiceAmountTextView));
    }

    @Test
    public void shareAccountIsAddedEditedAndDeleted() throws Exception {
        login("13800000605");
        ActivityController<DDShareAccountsActivity> controller =
                Robolectric.buildActivity(DDShareAccountsActivity.class).setup();
        DDShareAccountsActivity accounts = controller.get();
        waitFor(() -> "暂无数据".equals(text(accounts, R.id.error_tv)));
        DDAddShareActivity add = launch(tap(accounts, R.id.top_right_layout, DDAddShareActivity.class));
        type(add, R.id.addshare_remark_et, "同事");
        type(add, R.id.addshare_mobile_et, "1390000");
        add.findViewById(R.id.addshare_submit_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.addshare_mobile_et, "13900000001");
        add.findViewById(R.id.addshare_submit_btn).performClick();
        waitFor(add::isFinishing);

        controller.pause().resume();
        ListView rows = accounts.findViewById(R.id.xSlideListView);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("13900000001", text(row(rows, 0), R.id.dd_share_mobile));
        rows.performItemClick(null, 0, 0);
        DDAddShareActivity edit = launch(waitForStart(accounts));
        assertEquals("同事", text(edit, R.id.addshare_remark_et));
        type(edit, R.id.addshare_remark_et, "家人");
        edit.findViewById(R.id.addshare_submit_btn).performClick();
        waitFor(edit::isFinishing);

        controller.pause().resume();
        waitFor(() -> "家人".equals(text(row(rows, 0), R.id.dd_share_remark)));
        assertEquals(2, rows.getAdapter().getCount());
        row(rows, 0).findViewById(R.id.dd_share_delete).performClick();
        waitForToast("删除成功");
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.nodata_layout).getVisibility());
    }
}

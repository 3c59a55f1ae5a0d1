/*
 * Robolectric tests for the wallet screens: balance, recharge, money details, invoices and share
 * accounts. Each test logs in its own number and seeds records through `server.store()`, so counts
 * and amounts are known in advance. `drag` sends synthetic touches that pull a list down to
 * refresh or up to load more, and `find` locates widgets inside dialogs that have no ids. Lists
 * load in pages of 20 rows, and the tests check that boundary with 21 or more records.
 */
package com.app.dingdong.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.app.dingdong.client.activity.*;
import com.app.pullrefresh_library.PullToRefreshListView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.time.Duration;

public class WalletTest extends AppTestBase {

    /**
     * Takes either an Activity or a View as the search root and returns the resource id the
     * image's drawable was built from.
     */
    private static int imageRes(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** Taps the submit button of a form that closes when the server took it. */
    private static void submit(Activity a, String toast) throws Exception {
        click(a, R.id.submitButton);
        // The form closes only after the server accepts it, so the toast is compared after waiting
        // for `isFinishing`.
        waitFor(a::isFinishing);
        assertEquals(toast, toast());
    }

    @Test
    public void balanceFromTheMineTabOpensEachScreen() throws Exception {
        login("13800000601", 0);
        // A single type-1 record of 10.00 credited 12.00 is what makes the balance read "12.00".
        server.store().addMoneyRecord("13800000601", 1, "10.00", "12.00");
        DDMainActivity main = start(DDMainActivity.class);
        skipStarts(main);
        click(main, R.id.main_mine_layout);
        // The mine tab builds its view only after the tab click, so the money row is awaited
        // before it is tapped.
        waitFor(() -> main.findViewById(R.id.dd_rel_money) != null);
        DDBalanceActivity balance = launch(tap(main, R.id.dd_rel_money, DDBalanceActivity.class));
        waitText(balance, R.id.balance_money_tv, "12.00");

        tap(balance, R.id.balance_recharge_tv, DDRechargeActivity.class);
        tap(balance, R.id.balance_detail_tv, DDMoneyDetailedActivity.class);
        tap(balance, R.id.balance_share_tv, DDShareAccountsActivity.class);
    }

    @Test
    public void rechargeAsksForOneAmountAndLeavesTheBalance() throws Exception {
        String mobile = "13800000602";
        login(mobile, 0);
        DDRechargeActivity recharge = start(DDRechargeActivity.class);
        ListView prices = recharge.findViewById(R.id.lv_price);
        waitFor(() -> prices.getAdapter() != null);
        // The recharge list offers exactly three amounts; the second row shows its price and the
        // amount credited with its bonus.
        assertEquals(3, prices.getAdapter().getCount());
        View second = row(prices, 1);
        assertText(second, R.id.tv_price, "50.00元");
        assertText(second, R.id.tv_tag, "到账55.00元");
        assertEquals(R.drawable.recharge_money_icon1, imageRes(second, R.id.iv_moneyLogo));

        clickSays(recharge, R.id.dd_recharge_btn, "请选择充值金额");

        click(recharge, R.id.rl_alipay);
        // The last pay method clicked wins: WeChat ends up selected and Alipay cleared.
        click(recharge, R.id.rl_weChatPay);
        assertEquals(R.drawable.recharge_pay_selected, imageRes(recharge, R.id.iv_weChatSelected));
        assertEquals(R.drawable.recharge_pay_none, imageRes(recharge, R.id.iv_alipaySelected));

        prices.performItemClick(null, 0, 0);
        // The amount choice is single: after picking rows 0 and 2, only row 2 shows the selected
        // drawable.
        prices.performItemClick(null, 2, 2);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 2 ? R.drawable.recharge_pay_selected : R.drawable.recharge_pay_none,
                    imageRes(row(prices, i), R.id.iv_rechargeSelect));
        }
        click(recharge, R.id.dd_recharge_btn);
        waitFor(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
        // Starting the WeChat payment changes nothing on the server, so the balance is still
        // "0.00".
        assertEquals("0.00", server.store().getBalance(mobile));
    }

    /**
     * Sends DOWN, ten evenly spaced MOVEs 10 ms apart, then UP at t+110; from 10 to 400 the fifth
     * move lands at y=205. A downward drag pulls to refresh, an upward one pulls to load more.
     */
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
        login(mobile, 0);
        server.store().addMoneyRecord(mobile, 3, "", "5.00");
        // One expense plus 21 type-1 records make 22 in all, so the first page is cut at 20.
        for (int i = 0; i < 21; i++) {
            server.store().addMoneyRecord(mobile, 1, "10.00", "12.00");
        }
        DDMoneyDetailedActivity details = start(DDMoneyDetailedActivity.class);
        PullToRefreshListView pull = details.findViewById(R.id.mlistview);
        ListView list = pull.getRefreshableView();
        waitCount(list, 20);
        View first = row(list, 0);
        assertText(first, R.id.dd_item_tv_title, "充值");
        // Row 0 is the newest record, a recharge, with its title against the left edge.
        assertAtLeftEdge(first, R.id.dd_item_tv_title);
        assertText(first, R.id.dd_item_tv_money, "充值 10.00 到账 12.00");

        server.store().addMoneyRecord(mobile, 4, "", "3.00");
        drag(pull, 10, 400);
        waitFor(() -> "分享收益".equals(text(row(list, 0), R.id.dd_item_tv_title)));
        // Pull-to-refresh reloads only the first page: the newly added record now heads the list
        // and the count stays 20.
        assertEquals(20, list.getAdapter().getCount());

        list.fling(100000);
        // Flinging to the bottom starts loading the next page; the looper is idled up to 50 times
        // 100 ms while the count is still 20.
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // 23 is the full set: 1 expense, 21 recharges and the record added before the refresh.
        waitCount(list, 23);

        String[] titles = {"收支明细", "支出明细", "收入明细"};
        int[] counts = {20, 1, 20};
        // The filters run from index 2 down to 0 so each step changes the count (23, then 20, 1,
        // 20), letting `waitCount` see the reload; the only expense is the 5.00 one.
        for (int choice = 2; choice >= 0; choice--) {
            click(details, R.id.center_textview);
            ListView options = latestPopup().getContentView().findViewById(R.id.dd_pop_top_list);
            options.performItemClick(null, choice, choice);
            int count = counts[choice];
            waitCount(list, count);
            assertText(details, R.id.center_textview, titles[choice]);
            if (choice == 1) {
                assertText(row(list, 0), R.id.dd_item_tv_money, "-5.00");
            }
        }
    }
    /**
     * Pre-order search for the (index+1)-th view of class `cls`, optionally with exact text
     * `label`; `index` is a one-element array so the countdown carries across recursive calls.
     * With {2} the third matching NumberPicker is returned. A label match casts the view to
     * TextView.
     */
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
        login(mobile, 0);
        DDBalanceActivity balance = start(DDBalanceActivity.class);
        InvoiceAddActivity add = launch(tap(balance, R.id.balance_invoice_tv, InvoiceAddActivity.class));
        type(add, R.id.invoiceTitleEditText, "叮咚科技");
        type(add, R.id.contactInfoEditText, "13800000604");
        type(add, R.id.locationDetailEditText, "科技园1号");
        clickSays(add, R.id.submitButton, "联系人不能为空");
        type(add, R.id.contactEditText, "张三");
        // The checks run in order: once the contact is filled in, the next failure is the empty
        // region.
        clickSays(add, R.id.submitButton, "所在区域不能为空");

        click(add, R.id.locationLayout);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView(), NumberPicker.class, null, new int[]{0}) != null);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) find(picker, NumberPicker.class, null, new int[]{2})).setValue(1);
        find(picker, Button.class, "确定", new int[]{0}).performClick();
        assertText(add, R.id.locationValueTextView, "广东省深圳市福田区");
        submit(add, "保存发票成功");

        InvoiceModifyActivity modify = launch(tap(balance, R.id.balance_invoice_tv, InvoiceModifyActivity.class));
        assertText(modify, R.id.invoiceTitleEditText, "叮咚科技");
        assertText(modify, R.id.locationValueTextView, "广东省深圳市福田区");
        type(modify, R.id.invoiceTitleEditText, "叮咚网络");
        submit(modify, "保存发票成功");
        modify = launch(tap(balance, R.id.balance_invoice_tv, InvoiceModifyActivity.class));
        assertText(modify, R.id.invoiceTitleEditText, "叮咚网络");
        assertText(modify, R.id.contactEditText, "张三");

        for (int i = 0; i < 21; i++) {
            // Amounts 100 to 120 make 21 applications, one more than a page.
            server.store().addInvoiceApply(mobile, String.valueOf(100 + i));
        }
        InvoiceHistoryActivity history = launch(tap(balance, R.id.balance_invoicehistory_tv, InvoiceHistoryActivity.class));
        PullToRefreshListView pull = history.findViewById(R.id.listView);
        ListView rows = pull.getRefreshableView();
        waitCount(rows, 20);
        rows.setSelection(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first upward drag right after scrolling is expected to fail; the second one loads
        // the last record.
        failing(() -> {
            drag(pull, 400, 10);
            return null;
        });
        drag(pull, 400, 10);
        waitCount(rows, 21);
        // The newest application comes first: row 0 is 120.00 and row 20 is 100.00.
        assertText(row(rows, 0), R.id.invoiceAmountTextView, "120.00");
        assertText(row(rows, 20), R.id.invoiceAmountTextView, "100.00");
        rows.performItemClick(null, 0, 0);
        InvoiceHistoryDetailActivity detail = launch(waitForStart(history));
        waitText(detail, R.id.invoiceAmountTimeTextView, "120.00");
        assertText(detail, R.id.invoiceTitleTextView, "叮咚网络");
        assertText(detail, R.id.locationTextView, "广东省深圳市福田区");
        submit(detail, "删除成功");
        // Calling `onResume` reloads the history, so after deleting 120.00 the first row is 119.00
        // and 20 remain.
        history.onResume();
        waitCount(rows, 20);
        assertText(row(rows, 0), R.id.invoiceAmountTextView, "119.00");
    }

    @Test
    public void shareAccountIsAddedEditedAndDeleted() throws Exception {
        login("13800000605", 0);
        ActivityController<DDShareAccountsActivity> controller =
                Robolectric.buildActivity(DDShareAccountsActivity.class).setup();
        DDShareAccountsActivity accounts = controller.get();
        waitText(accounts, R.id.error_tv, "暂无数据");
        DDAddShareActivity add = launch(tap(accounts, R.id.top_right_layout, DDAddShareActivity.class));
        type(add, R.id.addshare_remark_et, "同事");
        type(add, R.id.addshare_mobile_et, "1390000");
        // A seven-digit number is rejected; the 11-digit one that follows is accepted.
        clickSays(add, R.id.addshare_submit_btn, "请输入正确的手机号");
        type(add, R.id.addshare_mobile_et, "13900000001");
        click(add, R.id.addshare_submit_btn);
        waitFor(add::isFinishing);

        // The accounts list reloads in `onResume`, so the controller is paused and resumed after
        // each add or edit.
        controller.pause().resume();
        ListView rows = accounts.findViewById(R.id.xSlideListView);
        waitCount(rows, 2);
        assertText(row(rows, 0), R.id.dd_share_mobile, "13900000001");
        rows.performItemClick(null, 0, 0);
        DDAddShareActivity edit = launch(waitForStart(accounts));
        assertText(edit, R.id.addshare_remark_et, "同事");
        type(edit, R.id.addshare_remark_et, "家人");
        click(edit, R.id.addshare_submit_btn);
        waitFor(edit::isFinishing);

        controller.pause().resume();
        waitFor(() -> "家人".equals(text(row(rows, 0), R.id.dd_share_remark)));
        assertEquals(2, rows.getAdapter().getCount());
        row(rows, 0).findViewById(R.id.dd_share_delete).performClick();
        waitForToast("删除成功");
        waitCount(rows, 1);
        // After the delete, the list is down to one row and the no-data layout is shown.
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.nodata_layout).getVisibility());
    }
}

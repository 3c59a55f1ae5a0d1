/*
 * Backend stand-in: money routes of the stub server (money.php and weixin_pay.php acts): wallet
 * balance, recharge options, WeChat pay requests (never paid: WeChat pay is a billing service the
 * stand-in has not got), the income/expense records, invoice infos, invoice applications and
 * share accounts.
 */
package com.app.dingdong.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.app.dingdong.server.Store.map;

final class Money {

    private static final int PAGE_SIZE = 20;

    private Money() {
    }

    static void register(final StubServer s) {
        final Store st = s.store();

        s.route("money.php?act=getQianbao", true, r -> map("money", r.user.balance.toPlainString()));
        s.route("money.php?act=getPayArray", true, r -> map("list", st.list("recharge_options")));
        s.route("weixin_pay.php?act=createOrder", true, r -> {
            String id = r.need("id", "请选择充值金额");
            JsonObject option = null;
            for (JsonElement e : st.list("recharge_options")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    option = e.getAsJsonObject();
                }
            }
            if (option == null) {
                throw new StubServer.Fail("充值选项不存在");
            }
            JsonObject wx = st.ref.getAsJsonObject("wechat");
            // The prepay id is random hex made up here, whereas WeChat Pay issues it from its
            // unified order call, so WeChat has no order behind this id.
            String prepayid = "wx" + st.randomHex(28);
            String noncestr = st.randomHex(32);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String partnerid = wx.get("partnerid").getAsString();
            String sign = Store.md5("appid=" + wx.get("appid").getAsString() + "&noncestr=" + noncestr
                    + "&package=Sign=WXPay&partnerid=" + partnerid + "&prepayid=" + prepayid
                    + "&timestamp=" + timestamp + "&key=" + wx.get("key").getAsString()).toUpperCase();
            return map("partnerid", partnerid, "prepayid", prepayid, "package", "Sign=WXPay",
                    "noncestr", noncestr, "timestamp", timestamp, "sign", sign);
        });
        s.route("money.php?act=getDetailList", true, r -> {
            int type = r.i("type", 0);
            List<Object> rows = new ArrayList<Object>();
            for (Map<String, Object> rec : r.user.moneyRecords) {
                boolean expense = ((Integer) rec.get("type")) == 3;
                if (type == 0 || (type < 0 && expense) || (type > 0 && !expense)) {
                    rows.add(rec);
                }
            }
            return paged(r, rows);
        });

        // ---- invoice infos ----
        s.route("money.php?act=setInvoiceDefault", true, r -> {
            String idStr = r.s("id");
            Map<String, Object> inv;
            if (!idStr.isEmpty() && !"0".equals(idStr)) {
                inv = Accounts.find(r.user.invoices, "id", idStr, "发票信息不存在");
            } else {
                inv = map("id", st.nextId(), "user_id", String.valueOf(r.user.id));
                r.user.invoices.add(inv);
            }
            if (r.s("title").isEmpty()) {
                throw new StubServer.Fail("请输入发票抬头");
            }
            for (String k : new String[]{"name", "title", "link_name", "link_mobile", "province", "city", "dist", "address"}) {
                inv.put(k, r.s(k));
            }
            int state = r.i("state", 0);
            if (state == 1) {
                for (Map<String, Object> o : r.user.invoices) {
                    o.put("state", 0);
                }
            }
            inv.put("state", state);
            return map("id", inv.get("id"));
        });
        s.route("money.php?act=getInvoiceList", true, r -> map("list", r.user.invoices));

        // ---- invoice applications ----
        s.route("money.php?act=invoiceApplyList", true, r -> paged(r, new ArrayList<Object>(r.user.invoiceApplies)));
        s.route("money.php?act=invoiceApplyDetail", true, r -> {
            List<Object> one = new ArrayList<Object>();
            one.add(Accounts.find(r.user.invoiceApplies, "id", r.need("id", "缺少id"), "发票申请不存在"));
            return map("list", one);
        });
        s.route("money.php?act=delInvoiceApply", true, r -> {
            r.user.invoiceApplies.remove(Accounts.find(r.user.invoiceApplies, "id", r.need("id", "缺少id"), "发票申请不存在"));
            return "";
        });

        // ---- share accounts ----
        s.route("money.php?act=getShareAcountList", true, r -> map("list", r.user.shareAccounts));
        s.route("money.php?act=putShareAcount", true, r -> {
            String mobile = r.need("share_mobile", "请输入分享账号手机号");
            if (!mobile.matches("1\\d{10}")) {
                throw new StubServer.Fail("手机号格式不正确");
            }
            Map<String, Object> acc;
            if (!r.s("id").isEmpty()) {
                acc = Accounts.find(r.user.shareAccounts, "id", r.s("id"), "分享账号不存在");
            } else {
                acc = map("id", String.valueOf(st.nextId()));
                r.user.shareAccounts.add(acc);
            }
            acc.put("mobile", mobile);
            acc.put("remark", r.s("remark"));
            return map("id", acc.get("id"));
        });
        s.route("money.php?act=delShareAcount", true, r -> {
            r.user.shareAccounts.remove(Accounts.find(r.user.shareAccounts, "id", r.need("id", "缺少id"), "分享账号不存在"));
            return "";
        });
    }

    static Map<String, Object> paged(StubServer.Req r, List<Object> rows) {
        int page = Math.max(0, r.i("page", 0));
        int from = Math.min(rows.size(), page * PAGE_SIZE);
        int to = Math.min(rows.size(), from + PAGE_SIZE);
        return map("hase_nextpage", to < rows.size() ? 1 : 0, "count", rows.size(),
                "list", new ArrayList<Object>(rows.subList(from, to)));
    }

    /** Files an application of money on the invoice info inv. */
    static void apply(Store st, Store.User u, Map<String, Object> inv, BigDecimal money) {
        int id = st.nextId();
        Map<String, Object> apply = map("id", String.valueOf(id),
                "no", "FP" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id,
                "money", money.toPlainString(), "title", inv.get("title"), "link_name", inv.get("link_name"),
                "link_mobile", inv.get("link_mobile"), "province", inv.get("province"), "city", inv.get("city"),
                "dist", inv.get("dist"), "address", inv.get("address"), "dt", Store.now(), "dealdt", "",
                "number", "1");
        u.invoiceApplies.add(0, apply);
    }

    static Map<String, Object> defaultInvoice(Store.User u) {
        for (Map<String, Object> m : u.invoices) {
            if (Integer.valueOf(1).equals(m.get("state"))) {
                return m;
            }
        }
        return u.invoices.isEmpty() ? null : u.invoices.get(0);
    }
}

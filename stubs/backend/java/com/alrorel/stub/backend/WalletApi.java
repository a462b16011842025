package com.alrorel.stub.backend;

import static com.alrorel.stub.backend.StubServer.fail;
import static com.alrorel.stub.backend.StubServer.ok;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wallet area: balance, funds flow, withdrawal, bank card, coupons. Everything lives in the user's
 * {@link State#extra(String)} (no screen creates a balance or coupons: they come from the initial state or tests):
 * "balance" (fen, a number), "flows" (funds-flow entries, newest first: businessTypeText, createTime, failInfo,
 * status "0" processing / "1" done / "2" failed, balance = fen after it as a String, amount fen, incomeExpend
 * 0 income / 1 expense), "bankCard" {bankCardNo, bankName, realName}, "coupons" (couponId, couponValue,
 * couponType 0 amount / 1 discount, source, sourceName, endTime "yyyy-MM-dd", status 0 unused / 1 used).
 */
public class WalletApi implements StubServer.Api {

    /** Withdrawal fee in percent of the amount (rounded down to the fen). */
    static final int FEE_PERCENT = 1;

    @Override
    public void register(StubServer s) {
        s.on("public/myBalance", true, req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("balance", String.valueOf(balance(req.state, req.user.phone)));
            return ok(data);
        });
        s.on("public/capitalFlow", true, req -> page(flows(req.state, req.user.phone), req));
        s.on("public/payCashout", true, req -> {
            long money;
            try {
                money = Long.parseLong(req.param("moneyOrder"));
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (money <= 0) {
                return fail(30001, "提现金额必须大于0");
            }
            Map<String, Object> card = bankCard(req.state, req.user.phone);
            if (card == null || !req.param("cardNo").equals(card.get("bankCardNo"))) {
                return fail(30002, "请先绑定银行卡");
            }
            long balance = balance(req.state, req.user.phone);
            if (money > balance) {
                return fail(30003, "余额不足");
            }
            long fee = money * FEE_PERCENT / 100;
            setBalance(req.state, req.user.phone, balance - money);
            addFlow(req.state, req.user.phone, "提现", money, 1, "0", "");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fee", fee);
            return ok(data);
        });
        s.on("public/bankCardInfo", true, req -> {
            Map<String, Object> card = bankCard(req.state, req.user.phone);
            if (card == null) {
                return ok();
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bankCardNo", card.get("bankCardNo"));
            data.put("bankName", card.get("bankName"));
            return ok(data);
        });
        s.on("public/bindBankCard", true, req -> {
            String no = req.param("bankCardNo");
            if (req.param("realName").isEmpty() || req.param("bankName").isEmpty() || !no.matches("\\d{16,19}")) {
                return fail(30004, "银行卡信息有误");
            }
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("bankCardNo", no);
            card.put("bankName", req.param("bankName"));
            card.put("realName", req.param("realName"));
            req.state.extra(req.user.phone).put("bankCard", card);
            return ok();
        });
        s.on("public/couponList", true, req -> {
            String status = req.param("status");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : coupons(req.state, req.user.phone)) {
                Map<String, Object> row = new LinkedHashMap<>(c);
                row.put("status", couponStatus(c));
                if (status.isEmpty() || status.equals(String.valueOf(row.get("status")))) {
                    list.add(row);
                }
            }
            return page(list, req);
        });
    }

    /** The rows of page "page" (from 1) of "pageSize" rows. */
    static StubServer.Reply page(List<?> rows, StubServer.Request req) {
        int page;
        int size;
        try {
            page = Integer.parseInt(req.param("page"));
            size = Integer.parseInt(req.param("pageSize"));
        } catch (NumberFormatException e) {
            page = 0;
            size = 0;
        }
        if (page < 1 || size < 1) {
            return fail(30005, "参数错误");
        }
        int from = (int) Math.min((long) (page - 1) * size, rows.size());
        return ok(new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size()))));
    }

    /** The user's balance in fen. */
    public static long balance(State state, String phone) {
        Object b = state.extra(phone).get("balance");
        return b instanceof Number ? ((Number) b).longValue() : b == null ? 0 : Long.parseLong(b.toString());
    }

    public static void setBalance(State state, String phone, long fen) {
        state.extra(phone).put("balance", fen);
    }

    /** The funds flow, newest first (the list itself). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> flows(State state, String phone) {
        return (List<Map<String, Object>>) state.extra(phone).computeIfAbsent("flows", k -> new ArrayList<>());
    }

    /** Adds a funds-flow entry on top, with the balance as it stands now. */
    public static void addFlow(State state, String phone, String type, long amount, int incomeExpend, String status, String failInfo) {
        Map<String, Object> flow = new LinkedHashMap<>();
        flow.put("businessTypeText", type);
        flow.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        flow.put("failInfo", failInfo);
        flow.put("status", status);
        flow.put("balance", String.valueOf(balance(state, phone)));
        flow.put("amount", amount);
        flow.put("incomeExpend", incomeExpend);
        flows(state, phone).add(0, flow);
    }

    /** The bound card, or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> bankCard(State state, String phone) {
        return (Map<String, Object>) state.extra(phone).get("bankCard");
    }

    /** The user's coupons (the list itself); each gets a couponId when it has none. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> coupons(State state, String phone) {
        List<Map<String, Object>> list = (List<Map<String, Object>>) state.extra(phone).computeIfAbsent("coupons", k -> new ArrayList<>());
        for (Map<String, Object> c : list) {
            if (!(c.get("couponId") instanceof Number)) {
                c.put("couponId", state.nextId());
            }
        }
        return list;
    }

    /** 0 usable, 1 used, 2 expired (unused and its endTime day has passed). */
    public static int couponStatus(Map<String, Object> coupon) {
        Object status = coupon.get("status");
        if (status instanceof Number && ((Number) status).intValue() == 1 || "1".equals(status)) {
            return 1;
        }
        String end = String.valueOf(coupon.get("endTime"));
        return end.length() >= 10 && end.substring(0, 10).compareTo(LocalDate.now().toString()) < 0 ? 2 : 0;
    }
}

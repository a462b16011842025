package com.alrorel.stub.backend;

import static com.alrorel.stub.backend.OrderApi.maps;
import static com.alrorel.stub.backend.StubServer.fail;
import static com.alrorel.stub.backend.StubServer.ok;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The 我的 area: the user's full profile, a new portrait (kept for review in "pendingAvatar"), a new phone
 * number, the help list, feedback and the invite share. The help list is the global list "help" (items
 * {ask, sonHelp: [{ask, url}]}): no screen creates it, so it comes from the initial state or tests. Feedback goes
 * to the global list "opinions" ({userId, opinion, opinionPic: [...], createTime}).
 * <p>
 * The 我的 tab's figures in OrderApi's shipper/personal come from what the order area keeps: lists "sources"
 * (owner under "shipperId", "userId" or "packId"), "deletedSources", "orders" (sourceId, status -1 待支付,
 * 0..3 进行中, 4/5 已完成, 10 已取消, realSingleWeight kg, acceptTime, shipperEvaluate) and "trades" (userId,
 * orderId, amount fen, tradeStatus); points are the extra data "integral".
 */
public class MineApi implements StubServer.Api {

    /** Profile fields of public/userInfo besides userLogo and userMob. */
    private static final String[] USER_FIELDS = {"realName", "idNumber", "plateNum", "vehicleType", "carLong",
            "weight", "brandModel", "companyName", "creditCode", "startDate", "endDate"};

    @Override
    public void register(StubServer s) {
        s.on("public/userInfo", true, req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userLogo", text(req.user, "userLogo"));
            data.put("userMob", req.user.phone);
            for (String field : USER_FIELDS) {
                data.put(field, text(req.user, field));
            }
            return ok(data);
        });
        s.on("public/setAvatar", true, req -> {
            String avatar = req.param("avatar");
            if (avatar.isEmpty()) {
                return fail(30005, "参数错误");
            }
            req.user.profile.put("pendingAvatar", avatar);
            return ok();
        });
        // The code is the one common/getCaptcha made for the user's present phone.
        s.on("public/changeMobileNum", true, req -> {
            String phone = req.param("newMobileNum");
            if (!phone.matches("1\\d{10}")) {
                return fail(30005, "手机号格式错误");
            }
            if (req.state.userByPhone(phone) != null) {
                return fail(20003, "该手机号已注册");
            }
            if (!req.state.useCaptcha(req.user.phone, req.param("captcha"))) {
                return fail(20001, "验证码错误");
            }
            req.state.changePhone(req.user, phone);
            req.state.logout(req.user);
            return ok();
        });
        s.on("public/getHelpList", true, req -> ok(new ArrayList<>(req.state.list("help"))));
        s.on("public/addOpinionBack", true, req -> {
            String opinion = req.param("opinion");
            String pics = req.param("opinionPic");
            if (opinion.isEmpty() && pics.isEmpty()) {
                return fail(30005, "参数错误");
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userId", String.valueOf(req.user.id));
            item.put("opinion", opinion);
            item.put("opinionPic", pics.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(pics.split(";"))));
            item.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            req.state.list("opinions").add(item);
            return ok();
        });
        s.on("public/shareConfig", true, req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("type", 1);
            data.put("title", "邀请送现金");
            data.put("subtitle", "注册即得现金奖励");
            data.put("url", "https://app.example/copartner/register.html?inviter=" + req.user.id);
            data.put("sharePic", "");
            data.put("thumb", "");
            return ok(data);
        });
    }

    /** What the shipper's 我的 tab reads besides the profile, balance and coupons (OrderApi's shipper/personal). */
    static Map<String, Object> shipperFigures(State state, State.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("companyName", text(user, "companyName"));
        Object integral = state.extra(user.phone).get("integral");
        data.put("integral", integral == null ? "0" : String.valueOf(integral));
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        int ongoing = 0, waitPay = 0, waitEval = 0, cars = 0;
        double kg = 0;
        for (Map<String, Object> order : maps(state.list("orders"))) {
            if (!String.valueOf(user.id).equals(ownerOf(state, order))) {
                continue;
            }
            int status = (int) DriverApi.status(state, order);
            ongoing += status >= 0 && status <= 3 ? 1 : 0;
            waitPay += status == -1 ? 1 : 0;
            waitEval += (status == 4 || status == 5) && order.get("shipperEvaluate") == null ? 1 : 0;
            String accepted = order.get("acceptTime") == null ? month : String.valueOf(order.get("acceptTime"));
            if (status >= 0 && status != 10 && accepted.startsWith(month)) {
                cars++;
                kg += number(order.get("realSingleWeight"));
            }
        }
        data.put("ongoingNum", ongoing);
        data.put("waitPayNum", waitPay);
        data.put("waitEvalNum", waitEval);
        Map<String, Object> shipping = new LinkedHashMap<>();
        shipping.put("totalWeight", new DecimalFormat("#0.##").format(kg / 1000));
        shipping.put("totalCar", String.valueOf(cars));
        data.put("shippingReport", shipping);
        // Paid: the user's successful trades; to pay: the last unpaid trade of each order not paid since.
        long paid = 0;
        Map<String, Long> waiting = new LinkedHashMap<>();
        for (Map<String, Object> trade : maps(state.list("trades"))) {
            if (!String.valueOf(user.id).equals(String.valueOf(trade.get("userId")))) {
                continue;
            }
            String orderId = String.valueOf(trade.get("orderId"));
            if ("SUCCESS".equals(trade.get("tradeStatus"))) {
                paid += number(trade.get("amount"));
                waiting.put(orderId, 0L);
            } else if (waiting.get(orderId) == null || waiting.get(orderId) != 0L) {
                waiting.put(orderId, (long) number(trade.get("amount")));
            }
        }
        long toPay = 0;
        for (long fen : waiting.values()) {
            toPay += fen;
        }
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("totalPaymentFee", new DecimalFormat("#0.00").format(paid / 100.0));
        payment.put("waitPaymentFee", new DecimalFormat("#0.00").format(toPay / 100.0));
        data.put("paymentFeeReport", payment);
        return data;
    }

    /** The user id of the shipper whose source the order belongs to, or null. */
    private static String ownerOf(State state, Map<String, Object> order) {
        for (String list : new String[] {"sources", "deletedSources"}) {
            for (Map<String, Object> src : maps(state.list(list))) {
                if (String.valueOf(src.get("id")).equals(String.valueOf(order.get("sourceId")))) {
                    for (String key : new String[] {"shipperId", "userId", "packId"}) {
                        if (src.get(key) != null) {
                            return String.valueOf(src.get(key));
                        }
                    }
                }
            }
        }
        return null;
    }

    private static double number(Object v) {
        try {
            return v == null ? 0 : Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(State.User user, String field) {
        Object v = user.profile.get(field);
        return v == null ? "" : String.valueOf(v);
    }
}

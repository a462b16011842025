/*
 * Serves the shipper's and driver's source, order, profile and pay endpoints from the shared
 * in-memory state lists, and reads every order status through DriverApi.status.
 */
package com.alrorel.stub.backend;

import static com.alrorel.stub.backend.StubServer.fail;
import static com.alrorel.stub.backend.StubServer.ok;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Shipper's sources and orders, the shipper's and driver's pay orders, special cars.
 * <p>
 * State it reads and writes (each item a Map):
 * <ul>
 * <li>list "sources": what createOrder stores: "id", the shipper's user id ("shipperId", "userId" or "packId"),
 * "status" and every key the publish form sends; this area also uses "isSuspend" (0 online, 1 offline), "orderType"
 * (0 public, 1 special cars), "specialCar" (";"-joined driver ids), "serviceFee" (driver's fee in fen, default 1000).
 * cancelSource moves a source to list "deletedSources".</li>
 * <li>list "orders": a driver's share of a source: "orderBranchId", "sourceId", "driverId", "status" (-1 待支付, 0 待装货,
 * 1 已装货, 2/3 运输中, 4/5 已完成, 10 已取消) and optional receiveName, receiveMob, realSingleWeight (kg), orderNum,
 * acceptTime, realPackTime, endTime, cancelTime, waybillPhoto, insuranceUrl, trafficXy, shipperEvaluate.</li>
 * <li>a driver is a user; his profile: realName, userLogo, plateNum, carLong, vehicleType, driverScore, renzhenStatus,
 * evaluateInfo (list of {value, evaluatecount}).</li>
 * <li>extra of a phone: "balance" (fen), "coupons" (list of Coupon maps: couponId, couponValue, couponType 0 fixed
 * yuan / 1 percent, status 0 usable, endTime, sourceName), "specialCars" (list of driver user ids).</li>
 * <li>driver/payForServieFee adds the driver's unpaid order (status -1, "createMillis") to "orders", or reuses it;
 * every handler reads a status through DriverApi.status (paid by its trade: 0, past its pay time: 10).</li>
 * <li>list "trades": pay orders: payOrderNo, userId, orderId, sourceId, amount (fen), payPlatform, couponId,
 * tradeStatus. A billing stand-in: a trade stays "NOTPAY"; only tests set "SUCCESS".</li>
 * </ul>
 */
public class OrderApi implements StubServer.Api {

    /** SourceShipper's int fields: numbers from the form ("2500.0") become whole numbers, or are left out. */
    private static final String[] INT_KEYS = {"id", "packId", "status", "packProvince", "packCity", "packCounty",
            "receiveProvince", "receiveCity", "receiveCounty", "oftenflag", "goodsType", "isSuspend", "orderType",
            "carNum", "singleWeight"};
    private static final String[] NAME_KEYS = {"packCityName", "packCountyName", "receiveCityName",
            "receiveCountyName", "goodsTypeName"};

    @Override
    public void register(StubServer s) {
        s.on("shipper/myOrderInfo", true, req -> {
            Map<String, Object> src = ownSource(req, req.param("orderId"));
            return src == null ? fail(30001, "货源不存在") : ok(sourceReply(req.state, src));
        });
        s.on("shipper/cannelSource", true, req -> {
            Map<String, Object> src = ownSource(req, req.param("orderId"));
            if (src == null) {
                return fail(30001, "货源不存在");
            }
            req.state.list("sources").remove(src);
            req.state.list("deletedSources").add(src);
            return ok();
        });
        s.on("shipper/sourceTypeMgr", true, req -> {
            Map<String, Object> src = ownSource(req, req.param("sourceId"));
            if (src == null) {
                return fail(30001, "货源不存在");
            }
            if (!"0".equals(req.param("switch"))) {
                return fail(30003, "参数错误");
            }
            src.put("orderType", 0L);
            return ok();
        });
        s.on("shipper/suspend", true, req -> {
            Map<String, Object> src = ownSource(req, req.param("sourceId"));
            String suspend = req.param("isSuspend");
            if (src == null) {
                return fail(30001, "货源不存在");
            }
            if (!suspend.equals("0") && !suspend.equals("1")) {
                return fail(30003, "参数错误");
            }
            src.put("isSuspend", Long.parseLong(suspend));
            return ok();
        });
        s.on("shipper/orderBranchDetail", true, req -> {
            Map<String, Object> order = ownOrder(req, req.param("orderBranchId"));
            return order == null ? fail(30002, "订单不存在") : ok(orderReply(req.state, order));
        });
        s.on("shipper/cannelOrder", true, req -> {
            Map<String, Object> order = ownOrder(req, req.param("orderId"));
            if (order == null) {
                return fail(30002, "订单不存在");
            }
            if (DriverApi.status(req.state, order) != 0) {
                return fail(30003, "司机已装货，无法取消订单");
            }
            order.put("status", 10L);
            order.put("cancelTime", now());
            return ok(orderResp(order));
        });
        s.on("shipper/confimShipment", true, req -> {
            Map<String, Object> order = ownOrder(req, req.param("orderId"));
            if (order == null) {
                return fail(30002, "订单不存在");
            }
            long status = DriverApi.status(req.state, order);
            if (status != 0 && status != 1) {
                return fail(30003, "订单当前状态不能修改");
            }
            if (req.param("receiveName").isEmpty() || req.param("receiveMob").isEmpty()) {
                return fail(30003, "请填写收货人信息");
            }
            order.put("receiveName", req.param("receiveName"));
            order.put("receiveMob", req.param("receiveMob"));
            if (!req.param("realSingleweight").isEmpty()) {
                order.put("realSingleWeight", req.param("realSingleweight"));
            }
            if (status == 0) {
                order.put("status", 1L);
                order.put("confimWeightTime", now());
            }
            return ok(orderResp(order));
        });
        s.on("shipper/personal", true, req -> {
            Map<String, Object> data = personal(req);
            data.putAll(MineApi.shipperFigures(req.state, req.user));
            return ok(data);
        });
        s.on("driver/personal", true, req -> {
            Map<String, Object> data = personal(req);
            for (String key : new String[]{"plateNum", "vehicleType", "carLong"}) {
                data.put(key, str(req.user.profile.get(key)));
            }
            return ok(data);
        });
        s.on("shipper/payForFreight", true, req -> {
            Map<String, Object> order = ownOrder(req, req.param("orderId"));
            if (order == null) {
                return fail(30002, "订单不存在");
            }
            if (DriverApi.status(req.state, order) == 10) {
                return fail(30003, "订单已取消");
            }
            long amount = req.param("amount").matches("\\d+") ? Long.parseLong(req.param("amount")) : 0;
            if (amount <= 0) {
                return fail(30004, "支付金额有误");
            }
            return payOrder(req, amount, str(order.get("orderBranchId")), str(order.get("sourceId")));
        });
        s.on("driver/payForServieFee", true, req -> {
            Map<String, Object> src = find(req.state.list("sources"), "id", req.param("sourceId"));
            if (src == null) {
                return fail(30001, "货源不存在");
            }
            long fee = src.get("serviceFee") == null ? 1000 : num(src.get("serviceFee"));
            // the driver's share of the source, unpaid until a trade for it succeeds (DriverApi)
            Map<String, Object> order = null;
            for (Map<String, Object> o : maps(req.state.list("orders"))) {
                if (str(o.get("sourceId")).equals(str(src.get("id"))) && str(o.get("driverId")).equals(String.valueOf(req.user.id))
                        && DriverApi.status(req.state, o) == -1) order = o;
            }
            if (order == null && DriverApi.surplus(req.state, src) == 0) {
                return fail(30003, "该货源已被抢光");
            }
            if (order == null) {
                order = new LinkedHashMap<>();
                order.put("orderBranchId", req.state.nextId());
                order.put("sourceId", src.get("id"));
                order.put("driverId", req.user.id);
                order.put("status", -1L);
                order.put("createMillis", System.currentTimeMillis());
                order.put("acceptTime", now());
                req.state.list("orders").add(order);
            }
            return payOrder(req, fee, str(order.get("orderBranchId")), str(src.get("id")));
        });
        s.on("public/queryWXPayTrade", true, req -> {
            Map<String, Object> trade = find(req.state.list("trades"), "payOrderNo", req.param("payOrderNo"));
            if (trade == null || !str(trade.get("userId")).equals(String.valueOf(req.user.id))) {
                return fail(30005, "支付订单不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("tradeStatus", trade.get("tradeStatus"));
            data.put("totalAmount", num(trade.get("amount")));
            data.put("orderId", str(trade.get("orderId")));
            return ok(data);
        });
        s.on("shipper/shipperSeeDriverInfo", true, req -> {
            State.User driver = userById(req.state, req.param("driverId"));
            if (driver == null) {
                return fail(30006, "司机不存在");
            }
            return ok(driverInfo(req, driver));
        });
        s.on("shipper/deleteSpecialCar", true, req -> {
            List<Object> cars = specialCars(req.state, req.user);
            if (!cars.removeIf(id -> str(id).equals(req.param("driverId")))) {
                return fail(30006, "该司机不是您的专车");
            }
            return ok();
        });
    }

    // ---------------------------------------------------------------- replies

    static Map<String, Object> sourceReply(State state, Map<String, Object> src) {
        Map<String, Object> data = new LinkedHashMap<>(src);
        for (String key : INT_KEYS) {
            Long n = whole(src.get(key));
            if (n == null) data.remove(key); else data.put(key, n);
        }
        for (String key : NAME_KEYS) {
            data.put(key, str(src.get(key)));
        }
        data.put("carType", split(src.get("carType")));
        data.put("carLength", split(src.get("carLength")));
        data.putIfAbsent("isSuspend", 0L);
        String id = str(src.get("id"));
        List<Map<String, Object>> drivers = new ArrayList<>();
        long received = 0;
        for (Map<String, Object> order : maps(state.list("orders"))) {
            if (!str(order.get("sourceId")).equals(id)) continue;
            State.User driver = userById(state, str(order.get("driverId")));
            Map<String, Object> d = driverFields(driver);
            long status = DriverApi.status(state, order);
            d.put("status", status);
            d.put("orderBranchId", num(order.get("orderBranchId")));
            drivers.add(d);
            if (status != 10) received++;
        }
        data.put("driverList", drivers);
        data.put("receivedNum", received);
        data.put("surplusNum", Math.max(0, num(src.get("carNum")) - received));
        List<Map<String, Object>> cars = new ArrayList<>();
        for (String driverId : split(src.get("specialCar"))) {
            State.User driver = userById(state, driverId);
            if (driver == null) continue;
            Map<String, Object> car = driverFields(driver);
            car.put("driverId", String.valueOf(driver.id));
            car.put("userMob", driver.phone);
            car.put("brandModel", str(driver.profile.get("brandModel")));
            car.put("status", 0);
            cars.add(car);
        }
        data.put("specialCars", cars);
        return data;
    }

    private static Map<String, Object> orderReply(State state, Map<String, Object> order) {
        Map<String, Object> src = sourceOf(state, order);
        Map<String, Object> data = src == null ? new LinkedHashMap<>() : sourceReply(state, src);
        data.remove("driverList");
        data.remove("specialCars");
        List<Double> lengths = new ArrayList<>();
        for (String l : split(data.get("carLength"))) {
            if (whole(l) != null || l.matches("\\d+(\\.\\d+)?")) lengths.add(Double.parseDouble(l));
        }
        data.put("carLength", lengths);
        data.putAll(order);
        data.put("id", num(order.get("sourceId")));
        data.put("sourceId", num(order.get("sourceId")));
        data.put("status", DriverApi.status(state, order));
        data.put("orderBranchId", num(order.get("orderBranchId")));
        data.put("receiveName", str(order.containsKey("receiveName") ? order.get("receiveName") : data.get("receiveName")));
        data.put("receiveMob", str(order.containsKey("receiveMob") ? order.get("receiveMob") : data.get("receiveMob")));
        State.User driver = userById(state, str(order.get("driverId")));
        Map<String, Object> d = driverFields(driver);
        data.put("driverName", d.get("realName"));
        data.put("driverFace", d.get("userLogo"));
        data.put("driverScore", d.get("driverScore"));
        data.put("plateNum", d.get("plateNum"));
        data.put("carLong", d.get("carLong"));
        data.put("vehicleType", d.get("vehicleType"));
        data.put("driverMob", driver == null ? "" : driver.phone);
        data.put("driverPhone", driver == null ? "" : driver.phone);
        // freight: per ton times the real (else the published) weight, or per car
        String perTon = str(data.get("perTonFee"));
        double tons = (order.get("realSingleWeight") != null ? dbl(order.get("realSingleWeight")) : dbl(data.get("singleWeight"))) / 1000;
        long total = !perTon.isEmpty() ? Math.round(dbl(perTon) * tons) : (long) dbl(data.get("freightFee"));
        data.put("totalFee", String.valueOf(total));
        long paid = 0; // the shipper's freight: the driver's service fee is paid by a trade of the same order
        for (Map<String, Object> trade : maps(state.list("trades"))) {
            if ("SUCCESS".equals(trade.get("tradeStatus")) && str(trade.get("orderId")).equals(str(order.get("orderBranchId")))
                    && !str(trade.get("userId")).equals(str(order.get("driverId")))) {
                paid += num(trade.get("amount"));
            }
        }
        data.put("paymentFee", String.valueOf(paid));
        return data;
    }

    private static Map<String, Object> orderResp(Map<String, Object> order) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", num(order.get("orderBranchId")));
        data.put("status", num(order.get("status")));
        return data;
    }

    private static Map<String, Object> personal(StubServer.Request req) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", String.valueOf(req.user.id));
        data.put("phone", req.user.phone);
        data.put("realName", str(req.user.profile.get("realName")));
        data.put("face", str(req.user.profile.get("userLogo")));
        data.put("balance", String.valueOf(WalletApi.balance(req.state, req.user.phone)));
        long usable = 0;
        for (Map<String, Object> c : WalletApi.coupons(req.state, req.user.phone)) {
            if (WalletApi.couponStatus(c) == 0) usable++;
        }
        data.put("couponNum", usable);
        return data;
    }

    /** A trade for the amount less the coupon, and the pay data the WeChat and Alipay SDKs take. */
    private static StubServer.Reply payOrder(StubServer.Request req, long amount, String orderId, String sourceId) {
        String payPlatform = req.param("payPlatform");
        if (!payPlatform.equals("0") && !payPlatform.equals("1")) {
            return fail(30004, "暂不支持该支付方式");
        }
        if (!req.param("couponId").isEmpty()) {
            Map<String, Object> coupon = find(maps(WalletApi.coupons(req.state, req.user.phone)), "couponId", req.param("couponId"));
            if (coupon == null || WalletApi.couponStatus(coupon) != 0) {
                return fail(30004, "优惠券不可用");
            }
            long value = num(coupon.get("couponValue"));
            if (num(coupon.get("couponType")) == 0) {
                if (value * 100 > amount) {
                    return fail(30004, "支付金额必须大于优惠劵金额");
                }
                amount -= value * 100;
            } else {
                amount = amount * value / 100;
            }
        }
        String payOrderNo = "P" + req.state.nextId();
        Map<String, Object> trade = new LinkedHashMap<>();
        trade.put("payOrderNo", payOrderNo);
        trade.put("userId", String.valueOf(req.user.id));
        trade.put("orderId", orderId);
        trade.put("sourceId", sourceId);
        trade.put("amount", amount);
        trade.put("payPlatform", payPlatform);
        trade.put("couponId", req.param("couponId"));
        trade.put("tradeStatus", "NOTPAY");
        req.state.list("trades").add(trade);

        Map<String, String> wx = new LinkedHashMap<>();
        // The appid and partnerid here are fixed texts. In WeChat Pay's app flow they are the
        // merchant's registered app id and merchant number.
        wx.put("appid", "YOUR_WX_APP_ID");
        wx.put("partnerid", "stub-partner");
        // The prepay id is built locally from the pay order number, and nothing is sent to WeChat.
        // In WeChat Pay's app flow, the prepay id is issued by WeChat's unified order call.
        wx.put("prepayid", "wx" + payOrderNo);
        wx.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("package", "Sign=WXPay");
        wx.put("sign", StubServer.sign(wx, "stub-wx-key"));
        String biz = "{\"out_trade_no\":\"" + payOrderNo + "\",\"total_amount\":\"" + String.format("%.2f", amount / 100.0) + "\",\"subject\":\"运费\"}";
        // The Alipay order string carries only app_id, biz_content and method. Alipay's app pay
        // string also requires charset, sign_type, timestamp and version, and its signature is an
        // RSA signature made with the app's private key, not a signature over a fixed text key.
        String ali = "app_id=stub-alipay&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&method=alipay.trade.app.pay";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("payOrderNo", payOrderNo);
        data.put("amount", amount);
        data.put("orderId", orderId);
        data.put("wxPayRequest", wx);
        data.put("alipayRequestStr", ali + "&sign=" + StubServer.sign(Map.of("content", ali), "stub-ali-key"));
        return ok(data);
    }

    private static Map<String, Object> driverInfo(StubServer.Request req, State.User driver) {
        Map<String, Object> d = driverFields(driver);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("isSpecialCar", specialCars(req.state, req.user).stream().anyMatch(id -> str(id).equals(String.valueOf(driver.id))) ? 1 : 0);
        info.put("driverPic", d.get("userLogo"));
        info.put("driverName", d.get("realName"));
        info.put("driverPhone", driver.phone);
        info.put("renzhenStatus", driver.profile.get("renzhenStatus") == null ? 1 : num(driver.profile.get("renzhenStatus")));
        info.put("plateNum", d.get("plateNum"));
        info.put("carLong", d.get("carLong"));
        info.put("vehicleType", d.get("vehicleType"));
        info.put("driverScore", d.get("driverScore"));
        Set<List<String>> lines = new LinkedHashSet<>();
        for (Map<String, Object> order : maps(req.state.list("orders"))) {
            Map<String, Object> src = sourceOf(req.state, order);
            if (src != null && str(order.get("driverId")).equals(String.valueOf(driver.id))) {
                lines.add(List.of(str(src.get("packCityName")), str(src.get("receiveCityName"))));
            }
        }
        List<Map<String, Object>> commonly = new ArrayList<>();
        for (List<String> line : lines) {
            commonly.add(Map.of("packCityName", line.get(0), "receiveCityName", line.get(1)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("driverInfo", info);
        Object evaluate = driver.profile.get("evaluateInfo");
        data.put("evaluateInfo", evaluate == null ? new ArrayList<>() : evaluate);
        data.put("commonlyLine", commonly);
        return data;
    }

    private static Map<String, Object> driverFields(State.User driver) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String key : new String[]{"userLogo", "realName", "plateNum", "carLong", "vehicleType"}) {
            d.put(key, driver == null ? "" : str(driver.profile.get(key)));
        }
        Object score = driver == null ? null : driver.profile.get("driverScore");
        d.put("driverScore", score == null ? "5.0" : str(score));
        return d;
    }

    // ---------------------------------------------------------------- lookups

    /** The user's own source with that id, or null. */
    private static Map<String, Object> ownSource(StubServer.Request req, String id) {
        Map<String, Object> src = find(req.state.list("sources"), "id", id);
        return src != null && owner(src).equals(String.valueOf(req.user.id)) ? src : null;
    }

    /** The order with that branch id on one of the user's sources, or null. */
    private static Map<String, Object> ownOrder(StubServer.Request req, String orderBranchId) {
        Map<String, Object> order = find(req.state.list("orders"), "orderBranchId", orderBranchId);
        Map<String, Object> src = order == null ? null : sourceOf(req.state, order);
        return src != null && owner(src).equals(String.valueOf(req.user.id)) ? order : null;
    }

    private static Map<String, Object> sourceOf(State state, Map<String, Object> order) {
        Map<String, Object> src = find(state.list("sources"), "id", str(order.get("sourceId")));
        return src != null ? src : find(state.list("deletedSources"), "id", str(order.get("sourceId")));
    }

    /** The shipper's user id, under the key createOrder writes. */
    static String owner(Map<String, Object> src) {
        for (String key : new String[]{"shipperId", "userId", "packId"}) {
            if (src.get(key) != null) return str(src.get(key));
        }
        return "";
    }

    static State.User userById(State state, String id) {
        for (State.User u : state.users()) {
            if (String.valueOf(u.id).equals(id)) return u;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> specialCars(State state, State.User user) {
        return (List<Object>) state.extra(user.phone).computeIfAbsent("specialCars", k -> new ArrayList<>());
    }

    static Map<String, Object> find(List<?> list, String key, String value) {
        for (Map<String, Object> m : maps(list)) {
            if (str(m.get(key)).equals(value)) return m;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(List<?> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list) out.add((Map<String, Object>) o);
        return out;
    }

    // ---------------------------------------------------------------- values

    /** Text of a value; whole numbers without ".0". */
    static String str(Object o) {
        if (o == null) return "";
        Long n = o instanceof Number ? whole(o) : null;
        return n != null ? String.valueOf(n) : String.valueOf(o);
    }

    private static Long whole(Object o) {
        try {
            double d = Double.parseDouble(String.valueOf(o));
            return d == Math.rint(d) ? (long) d : null;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static long num(Object o) {
        Long n = whole(o);
        return n == null ? 0 : n;
    }

    static double dbl(Object o) {
        try {
            return Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static List<String> split(Object o) {
        List<String> out = new ArrayList<>();
        if (o instanceof List) {
            for (Object x : (List<Object>) o) out.add(str(x));
        } else {
            for (String x : str(o).split("[;,]")) if (!x.trim().isEmpty()) out.add(x.trim());
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}

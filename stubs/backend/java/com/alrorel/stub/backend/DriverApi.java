/*
 * Answers the driver's endpoints from the shared State lists "sources", "orders" and "trades",
 * which are read afresh on each request. Only the order-moving endpoints write: they change an
 * order's status and stamp a time.
 */
package com.alrorel.stub.backend;

import static com.alrorel.stub.backend.OrderApi.dbl;
import static com.alrorel.stub.backend.OrderApi.find;
import static com.alrorel.stub.backend.OrderApi.maps;
import static com.alrorel.stub.backend.OrderApi.owner;
import static com.alrorel.stub.backend.OrderApi.split;
import static com.alrorel.stub.backend.OrderApi.str;
import static com.alrorel.stub.backend.OrderApi.userById;
import static com.alrorel.stub.backend.StubServer.fail;
import static com.alrorel.stub.backend.StubServer.ok;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The driver's side: finding sources, special sources, a source's detail and recommendations, the driver's orders.
 * <p>
 * Reads the global list "sources" (what shipper/createOrder stores: "id", "shipperId", "status", region ids
 * packProvince/packCity/packCounty and receive*, singleWeight (kg), carLength, carType, goodsType, perTonFee /
 * freightFee (fen), goodsImg, packLat/packLon...; region names come from the app's regions asset when the source
 * has none; optional "isSuspend" 1 = offline, "orderType" 1 = only for the ";"-joined driver ids in "specialCar",
 * "serviceFee" fen, default 1000, "carNum"). Writes the list "orders" (a driver's share of a source:
 * "orderBranchId", "sourceId", "driverId", "status" -1 待支付, 0 待装货, 1 已装货, 2/3 运输中, 4/5 已完成, 10 已取消,
 * "createMillis"). An unpaid order counts down 15 minutes, then counts as cancelled; a "SUCCESS" trade for it
 * (only tests set one) makes it 待装货.
 */
public class DriverApi implements StubServer.Api {

    static final int PAY_SECONDS = 15 * 60;
    private static final String REGIONS = "src/main/assets/regions.json";
    private static Map<String, String> regionNames;

    @Override
    public void register(StubServer s) {
        s.on("driver/orderList", true, req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> src : open(req)) {
                if (matchesOrigin(req, src) && matches(req, src, "receiveProvince") && matches(req, src, "receiveCity")
                        && matchesLimits(req, src)) {
                    list.add(src);
                }
            }
            return page(req, list);
        });
        s.on("driver/sourceAroundList", true, req -> {
            // around the origin city: the other cities of its province, on the same destination and limits;
            // none around 全国 (packCity "0")
            String city = !req.param("packCity").isEmpty() ? req.param("packCity") : cityId(req.param("packCityName"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> src : open(req)) {
                boolean around = city.length() > 1 && !str(src.get("packCity")).equals(city)
                        && str(src.get("packCity")).startsWith(city.substring(0, 2));
                boolean to = req.param("receiveCity").isEmpty() || str(src.get("receiveCity")).equals(req.param("receiveCity"));
                if (around && to && matchesLimits(req, src)) {
                    list.add(src);
                }
            }
            return page(req, list);
        });
        s.on("driver/myPrivateSource", true, req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> src : sources(req.state)) {
                if (num(src.get("orderType")) == 1 && online(src)
                        && Arrays.asList(str(src.get("specialCar")).split(";")).contains(String.valueOf(req.user.id))) {
                    list.add(src);
                }
            }
            return page(req, list);
        });
        s.on("driver/sourceDetail", true, req -> {
            Map<String, Object> src = find(sources(req.state), "id", req.param("id"));
            return src == null ? fail(30001, "货源不存在") : ok(detail(req, src));
        });
        s.on("driver/getRecommendedSource", true, req -> {
            Map<String, Object> current = find(sources(req.state), "id", req.param("sourceId"));
            List<Map<String, Object>> rows = new ArrayList<>();
            if (current != null) {
                for (Map<String, Object> src : open(req)) {
                    if (src != current && str(src.get("packCity")).equals(str(current.get("receiveCity")))) {
                        rows.add(row(req, src));
                    }
                }
            }
            return ok(rows);
        });
        s.on("driver/driverOrderList", true, req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> orders = maps(req.state.list("orders"));
            for (int i = orders.size() - 1; i >= 0; i--) {
                Map<String, Object> order = orders.get(i);
                if (!str(order.get("driverId")).equals(String.valueOf(req.user.id))) continue;
                long status = status(req.state, order);
                String want = req.param("status");
                boolean match = want.isEmpty() || want.equals(String.valueOf(status))
                        || (want.equals("0") && status == 1) || (want.equals("2") && status == 3) || (want.equals("4") && status == 5);
                if (match) rows.add(orderRow(req.state, order));
            }
            int size = req.param("pageSize").isEmpty() ? 10 : Integer.parseInt(req.param("pageSize"));
            int page = req.param("page").isEmpty() ? 1 : Integer.parseInt(req.param("page"));
            int from = Math.max(0, (page - 1) * size);
            return ok(new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
        });
        s.on("driver/cannelOrder", true, req -> move(req, req.param("orderBranchId"), new long[]{0, 1}, 10, "cancelTime", "司机已装货，无法取消订单"));
        s.on("driver/cancelPayServiceFee", true, req -> move(req, req.param("orderId"), new long[]{-1}, 10, "cancelTime", "订单不是待支付状态"));
        s.on("driver/driverConfimWeight", true, req -> move(req, req.param("orderId"), new long[]{1}, 2, "realPackTime", "货主尚未确认发货"));
        s.on("driver/orderDone", true, req -> move(req, req.param("orderId"), new long[]{2, 3}, 4, "endTime", "订单尚未到达，不能确认收款"));
    }

    // ---------------------------------------------------------------- sources

    private static List<Map<String, Object>> sources(State state) {
        return maps(state.list("sources"));
    }

    private static boolean online(Map<String, Object> src) {
        return num(src.get("status")) == 0 && num(src.get("isSuspend")) != 1;
    }

    /** Public, online sources, newest first (or nearest first for orderby 1), as rows. */
    private static List<Map<String, Object>> open(StubServer.Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> src : sources(req.state)) {
            if (online(src) && num(src.get("orderType")) != 1) list.add(src);
        }
        list.sort(Comparator.comparingLong((Map<String, Object> m) -> -num(m.get("id"))));
        if (req.param("orderby").equals("1")) {
            list.sort(Comparator.comparingDouble((Map<String, Object> m) -> gap(req, m)));
        }
        return list;
    }

    private static boolean matches(StubServer.Request req, Map<String, Object> src, String key) {
        return req.param(key).isEmpty() || str(src.get(key)).equals(req.param(key));
    }

    private static boolean matchesName(StubServer.Request req, Map<String, Object> src) {
        String name = req.param("packCityName");
        return name.isEmpty() || name.equals("全国") || name.equals(name(src, "packCity"));
    }

    private static boolean matchesOrigin(StubServer.Request req, Map<String, Object> src) {
        return matches(req, src, "packProvince") && matches(req, src, "packCity") && matchesName(req, src);
    }

    /** Weight in tons (min/max), one car length, one car type, goods type ids ";"-joined. */
    private static boolean matchesLimits(StubServer.Request req, Map<String, Object> src) {
        double tons = dbl(src.get("singleWeight")) / 1000;
        if (!req.param("minWeight").isEmpty() && tons < dbl(req.param("minWeight"))) return false;
        if (!req.param("maxWeight").isEmpty() && tons > dbl(req.param("maxWeight"))) return false;
        if (!req.param("carLengths").isEmpty() && !split(src.get("carLength")).contains(req.param("carLengths"))) return false;
        if (!req.param("carTypes").isEmpty() && !split(src.get("carType")).contains(req.param("carTypes"))) return false;
        return req.param("goodsTypes").isEmpty()
                || Arrays.asList(req.param("goodsTypes").split(";")).contains(str(src.get("goodsType")));
    }

    private static StubServer.Reply page(StubServer.Request req, List<Map<String, Object>> list) {
        int size = req.param("pageSize").isEmpty() ? 10 : Integer.parseInt(req.param("pageSize"));
        int page = req.param("page").isEmpty() ? 1 : Integer.parseInt(req.param("page"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(page * size, list.size()); i++) {
            rows.add(row(req, list.get(i)));
        }
        return ok(rows);
    }

    /** A FindOrder row. */
    private static Map<String, Object> row(StubServer.Request req, Map<String, Object> src) {
        Map<String, Object> m = names(src);
        State.User shipper = userById(req.state, owner(src));
        m.put("orderId", num(src.get("id")));
        m.put("packId", num(owner(src)));
        m.put("singleWeight", num(src.get("singleWeight")));
        // isThird is always 0 and score always 5.0 here, whatever the source or shipper.
        m.put("isThird", 0);
        m.put("surplusNum", surplus(req.state, src));
        m.put("realName", shipper == null ? "" : str(shipper.profile.get("realName")));
        m.put("companyName", shipper == null ? "" : str(shipper.profile.get("companyName")));
        m.put("userLogo", shipper == null ? "" : str(shipper.profile.get("userLogo")));
        m.put("score", 5.0);
        m.put("typename", goodsTypeName(req.state, src));
        m.put("carType", split(src.get("carType")));
        m.put("carLength", split(src.get("carLength")));
        m.put("gap", String.valueOf(Math.round(gap(req, src))));
        for (String key : new String[]{"perTonFee", "freightFee", "goodsImg", "goodsRemark"}) {
            m.put(key, str(src.get(key)));
        }
        return m;
    }

    private static Map<String, Object> detail(StubServer.Request req, Map<String, Object> src) {
        Map<String, Object> m = row(req, src);
        for (String key : new String[]{"packAddress", "receiveAddress", "packType", "handlingType", "specialTag", "packTime",
                "packTimeSlot", "unloadTime", "unloadTimeSlot", "goodsRemark", "packLat", "packLon", "receiveLat", "receiveLon"}) {
            m.put(key, str(src.get(key)));
        }
        State.User shipper = userById(req.state, owner(src));
        m.put("id", num(src.get("id")));
        m.put("goodsTypeName", m.get("typename"));
        m.put("distance", dbl(src.get("distance")));
        m.put("shipperId", owner(src));
        m.put("shipperName", m.get("realName"));
        m.put("shipperFace", m.get("userLogo"));
        // The shipper's score is the fixed "5.0", and origServiceFee just repeats the fee.
        m.put("shipperScore", "5.0");
        m.put("shipperPhone", shipper == null ? "" : shipper.phone);
        // A source without serviceFee charges 1000 fen.
        long fee = src.get("serviceFee") == null ? 1000 : num(src.get("serviceFee"));
        m.put("serviceFee", fee);
        m.put("origServiceFee", fee);
        m.put("carNum", num(src.get("carNum")));
        String msg = "";
        int taken = 0;
        for (Map<String, Object> order : maps(req.state.list("orders"))) {
            if (!str(order.get("driverId")).equals(String.valueOf(req.user.id))) continue;
            long status = status(req.state, order);
            if (status == -1) {
                msg = "您有一笔待支付的服务费订单，请先支付或取消后再接单";
            }
            // 1: he already has a live order (not cancelled or completed) on this source
            if (str(order.get("sourceId")).equals(str(src.get("id"))) && status < 4) taken = 1;
        }
        m.put("cannotAcceptMsg", msg);
        m.put("isCanAccept", taken);
        return m;
    }

    static long surplus(State state, Map<String, Object> src) {
        long taken = 0;
        for (Map<String, Object> order : maps(state.list("orders"))) {
            if (str(order.get("sourceId")).equals(str(src.get("id"))) && status(state, order) != 10) taken++;
        }
        return Math.max(0, (src.get("carNum") == null ? 1 : num(src.get("carNum"))) - taken);
    }

    /** Distance in km from the driver (lon, lat) to the loading point; 0 when either is unknown. */
    private static double gap(StubServer.Request req, Map<String, Object> src) {
        double lon = dbl(req.param("lon")), lat = dbl(req.param("lat"));
        double lon2 = dbl(src.get("packLon")), lat2 = dbl(src.get("packLat"));
        // Zero for both coordinates counts as unknown, so a point at 0,0 gives a gap of 0. With
        // orderby 1 such sources sort first, and the stable sort keeps them newest first.
        if ((lon == 0 && lat == 0) || (lon2 == 0 && lat2 == 0)) return 0;
        double dLat = Math.toRadians(lat2 - lat), dLon = Math.toRadians(lon2 - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // Haversine distance on a 6371 km sphere; for example, points one degree of latitude apart
        // give about 111 km.
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- orders

    /** The stored status, with an unpaid order paid by a SUCCESS trade (待装货) or past its pay time (已取消). */
    static long status(State state, Map<String, Object> order) {
        long status = num(order.get("status"));
        if (status != -1) return status;
        for (Map<String, Object> trade : maps(state.list("trades"))) {
            if ("SUCCESS".equals(trade.get("tradeStatus")) && str(trade.get("orderId")).equals(str(order.get("orderBranchId")))) {
                return 0;
            }
        }
        // Expiry is worked out when the order is read, not stored: the order keeps status -1 and
        // reads as 10 once 900 seconds have passed.
        return countdown(order) <= 0 ? 10 : -1;
    }

    private static long countdown(Map<String, Object> order) {
        // Without createMillis the order is taken as made now, so its countdown stays at 900 and
        // it never expires.
        long created = order.get("createMillis") == null ? System.currentTimeMillis() : num(order.get("createMillis"));
        return PAY_SECONDS - (System.currentTimeMillis() - created) / 1000;
    }

    private static Map<String, Object> orderRow(State state, Map<String, Object> order) {
        Map<String, Object> src = find(sources(state), "id", str(order.get("sourceId")));
        Map<String, Object> m = src == null ? new LinkedHashMap<>() : names(src);
        if (src != null) {
            State.User shipper = userById(state, owner(src));
            m.put("typename", goodsTypeName(state, src));
            m.put("perTonFee", str(src.get("perTonFee")));
            m.put("freightFee", str(src.get("freightFee")));
            m.put("packId", num(owner(src)));
            m.put("packPhone", shipper == null ? "" : shipper.phone);
            m.put("payOrderAmount", String.valueOf(src.get("serviceFee") == null ? 1000 : num(src.get("serviceFee"))));
        }
        for (String key : new String[]{"acceptTime", "realSingleWeight", "waybillPhoto", "driverEvaluate"}) {
            m.put(key, str(order.get(key)));
        }
        long status = status(state, order);
        m.put("orderBranchId", num(order.get("orderBranchId")));
        m.put("sourceId", num(order.get("sourceId")));
        m.put("status", status);
        m.put("countdown", status == -1 ? String.valueOf(countdown(order)) : "");
        return m;
    }

    /** Moves the driver's own order from one of the allowed statuses to the next; replies OrderResp. */
    private static StubServer.Reply move(StubServer.Request req, String id, long[] from, long to, String timeKey, String refusal) {
        Map<String, Object> order = find(maps(req.state.list("orders")), "orderBranchId", id);
        if (order == null || !str(order.get("driverId")).equals(String.valueOf(req.user.id))) {
            return fail(30002, "订单不存在");
        }
        long status = status(req.state, order);
        if (Arrays.stream(from).noneMatch(s -> s == status)) {
            return fail(30003, refusal);
        }
        order.put("status", to);
        // Times are stamped to the minute, in the JVM's default time zone.
        order.put(timeKey, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", num(order.get("orderBranchId")));
        data.put("status", to);
        return ok(data);
    }

    // ---------------------------------------------------------------- lookups and values

    /** The region names of a source: its own, else the app's regions asset by id. */
    private static Map<String, Object> names(Map<String, Object> src) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[]{"packCity", "packCounty", "receiveCity", "receiveCounty"}) {
            m.put(key + "Name", name(src, key));
        }
        return m;
    }

    private static String name(Map<String, Object> src, String key) {
        if (src.get(key + "Name") != null) return str(src.get(key + "Name"));
        String name = regions().get(str(src.get(key)));
        return name == null ? "" : name;
    }

    private static synchronized Map<String, String> regions() {
        if (regionNames == null) {
            regionNames = new LinkedHashMap<>();
            // The path is relative to the working directory. If reading fails, the empty map stays
            // cached and is not read again, so every lookup by id then gives "".
            try (Reader reader = new FileReader(REGIONS, StandardCharsets.UTF_8)) {
                List<Map<String, Object>> list = new Gson().fromJson(reader, new TypeToken<List<Map<String, Object>>>() {
                }.getType());
                collect(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return regionNames;
    }

    @SuppressWarnings("unchecked")
    private static void collect(List<Map<String, Object>> list) {
        if (list == null) return;
        for (Map<String, Object> region : list) {
            regionNames.put(str(region.get("id")), str(region.get("name")));
            collect((List<Map<String, Object>>) region.get("children"));
        }
    }

    /** The id of a city by its name, or "". */
    private static String cityId(String name) {
        for (Map.Entry<String, String> e : regions().entrySet()) {
            // A city id must end in "00" but not in "0000"; for example "110100" passes and
            // "110000" does not.
            if (e.getValue().equals(name) && e.getKey().endsWith("00") && !e.getKey().endsWith("0000")) return e.getKey();
        }
        return "";
    }

    private static String goodsTypeName(State state, Map<String, Object> src) {
        if (src.get("goodsTypeName") != null) return str(src.get("goodsTypeName"));
        Map<String, Object> type = find(maps(state.list("goodsType")), "goodsTypeId", str(src.get("goodsType")));
        return type == null ? "" : str(type.get("goodsTypeName"));
    }

    /** A value's whole part (OrderApi.num gives 0 for a value that is not whole). */
    private static long num(Object o) {
        return (long) dbl(o);
    }
}

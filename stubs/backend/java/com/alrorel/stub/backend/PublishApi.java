package com.alrorel.stub.backend;

import static com.alrorel.stub.backend.StubServer.fail;
import static com.alrorel.stub.backend.StubServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishing a goods source: the choices of the form (goods/pack/car types, tags), creating the source, the
 * shipper's receivers and special cars.
 * <p>
 * State it keeps: the global list "sources" (one map per published source: "id", "shipperId", "status" 0 =
 * published, "creTime", every key the app sent, as strings, and the names of its regions and goods type); the
 * shipper's "receivers" and "specialCars" in {@link State#extra}. The choices live in the global lists "goodsType",
 * "packType", "vehicleLong", "vehicleType", "specialTag", "weightRange" (filled with a default catalogue when an initial state has none).
 * Special cars are data no screen creates: an initial state or a test puts them into extra(phone).specialCars
 * as maps {driverId, driverName, driverPic, plateNum, carLong, vehicleType}.
 */
public class PublishApi implements StubServer.Api {

    private static final String[] CHOICE_LISTS = {"goodsType", "packType", "vehicleLong", "vehicleType", "specialTag", "weightRange"};

    @Override
    public void register(StubServer s) {
        seedCatalogue(s.state());
        s.on("common/getSearchConditions", true, req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            for (String name : CHOICE_LISTS) {
                data.put(name, new ArrayList<>(req.state.list(name)));
            }
            return ok(data);
        });
        s.on("shipper/createOrder", true, req -> {
            for (String key : new String[]{"packProvince", "packCity", "packCounty", "receiveProvince", "receiveCity",
                    "receiveCounty", "packTime", "unloadTime", "goodsType", "carLength", "carType", "singleWeight", "carNum"}) {
                if (req.param(key).isEmpty()) {
                    return fail(30001, "货源信息不完整：" + key);
                }
            }
            long id = req.state.nextId();
            Map<String, Object> source = new LinkedHashMap<>(req.params);
            source.put("id", id);
            source.put("shipperId", req.user.id);
            source.put("status", 0);
            source.put("creTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            SourceListApi.addNames(req.state, source);
            req.state.list("sources").add(source);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderId", id);
            data.put("status", 0);
            return ok(data);
        });
        s.on("shipper/receiverList", true, req -> ok(receivers(req)));
        s.on("shipper/addShipperReceiver", true, req -> {
            if (req.param("receiver").isEmpty() || req.param("phone").isEmpty()) {
                return fail(30002, "请填写收货人姓名和电话");
            }
            Map<String, Object> receiver = new LinkedHashMap<>();
            receiver.put("id", req.state.nextId());
            receiver.put("receiver", req.param("receiver"));
            receiver.put("phone", req.param("phone"));
            receivers(req).add(receiver);
            return ok();
        });
        s.on("shipper/specialCarList", true, req -> ok(list(req.state.extra(req.user.phone), "specialCars")));
    }

    private static void seedCatalogue(State state) {
        synchronized (state) {
            fill(state.list("goodsType"), goodsType(1, "普货"), goodsType(2, "建材"), goodsType(3, "食品饮料"),
                    goodsType(4, "机械设备"), goodsType(5, "农副产品"));
            fill(state.list("packType"), "散装", "袋装", "箱装", "托盘");
            fill(state.list("vehicleLong"), "13", "4.2", "6.8", "9.6", "17.5");
            fill(state.list("vehicleType"), "平板", "高栏", "厢式", "冷藏");
            fill(state.list("specialTag"), "需要雨布", "需要押车", "禁止拼车", "需要装卸");
            fill(state.list("weightRange"), "1-10", "10-20", "20-40", "40吨以上");
        }
    }

    private static void fill(List<Object> list, Object... items) {
        if (list.isEmpty()) {
            list.addAll(List.of(items));
        }
    }

    private static Map<String, Object> goodsType(int id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goodsTypeId", id);
        m.put("goodsTypeName", name);
        return m;
    }

    private static List<Object> receivers(StubServer.Request req) {
        return list(req.state.extra(req.user.phone), "receivers");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> extra, String key) {
        return (List<Object>) extra.computeIfAbsent(key, k -> new ArrayList<>());
    }
}

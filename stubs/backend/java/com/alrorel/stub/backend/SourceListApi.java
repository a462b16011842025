package com.alrorel.stub.backend;

import static com.alrorel.stub.backend.OrderApi.str;
import static com.alrorel.stub.backend.StubServer.fail;
import static com.alrorel.stub.backend.StubServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shipper's sources tab: his published sources (SourceShipper rows, as {@link OrderApi} answers a source), the
 * history of the last 30 days and the often-used sources (SourceOften rows), and saving a source as often-used.
 * <p>
 * State: the sources createOrder stored (list "sources"; cancelled ones in "deletedSources" still count as history
 * and as often-used). A source is often-used when it has "oftenflag" 1 (setOftenSource) or was published with
 * "isSave" 1. Region names come from the ids through the app's own region data (src/main/assets/regions.json,
 * read from the working directory); {@link #addNames} gives a new source its names when createOrder stores it.
 */
public class SourceListApi implements StubServer.Api {

    private static final String[] SOURCE_OFTEN_INTS = {"id", "packId", "status", "carNum", "singleWeight"};
    private static final String[] SOURCE_OFTEN_DOUBLES = {"packLat", "packLon", "receiveLat", "receiveLon", "distance"};
    private static final String[][] REGION_KEYS = {{"packProvince", "packProvinceName"}, {"packCity", "packCityName"},
            {"packCounty", "packCountyName"}, {"receiveProvince", "receiveProvinceName"}, {"receiveCity", "receiveCityName"},
            {"receiveCounty", "receiveCountyName"}};
    private static Map<String, String> regionNames;

    @Override
    public void register(StubServer s) {
        s.on("shipper/myOrderList", true, req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> src : page(req, own(req, "sources"))) {
                Map<String, Object> row = OrderApi.sourceReply(req.state, src);
                row.put("oftenflag", often(src) ? 1 : 0);
                rows.add(row);
            }
            return ok(rows);
        });
        s.on("shipper/publishSourceHistory", true, req -> {
            long since = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
            List<Map<String, Object>> recent = new ArrayList<>();
            for (Map<String, Object> src : ownAll(req)) {
                if (time(src) >= since) recent.add(src);
            }
            return ok(sourceOftenRows(page(req, recent)));
        });
        s.on("shipper/orderOftenList", true, req -> {
            List<Map<String, Object>> often = new ArrayList<>();
            for (Map<String, Object> src : ownAll(req)) {
                if (often(src)) often.add(src);
            }
            return ok(sourceOftenRows(page(req, often)));
        });
        s.on("shipper/setOftenSource", true, req -> {
            for (Map<String, Object> src : ownAll(req)) {
                if (str(src.get("id")).equals(req.param("sourceId"))) {
                    src.put("oftenflag", 1L);
                    return ok();
                }
            }
            return fail(30001, "货源不存在");
        });
    }

    /** Puts the names of the source's regions and goods type next to their ids, where missing. */
    static void addNames(State state, Map<String, Object> source) {
        for (String[] key : REGION_KEYS) {
            String name = regionNames().get(str(source.get(key[0])));
            if (name != null) source.putIfAbsent(key[1], name);
        }
        for (Object type : state.list("goodsType")) {
            Map<?, ?> t = (Map<?, ?>) type;
            if (str(t.get("goodsTypeId")).equals(str(source.get("goodsType")))) {
                source.putIfAbsent("goodsTypeName", t.get("goodsTypeName"));
            }
        }
    }

    private static boolean often(Map<String, Object> src) {
        return "1".equals(str(src.get("oftenflag"))) || "1".equals(str(src.get("isSave")));
    }

    /** The user's sources in the list, newest first. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> own(StubServer.Request req, String list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : req.state.list(list)) {
            if (OrderApi.owner((Map<String, Object>) o).equals(String.valueOf(req.user.id))) out.add((Map<String, Object>) o);
        }
        Collections.reverse(out);
        return out;
    }

    /** Published and cancelled sources, newest first. */
    private static List<Map<String, Object>> ownAll(StubServer.Request req) {
        List<Map<String, Object>> all = own(req, "sources");
        all.addAll(own(req, "deletedSources"));
        all.sort((a, b) -> Long.compare(time(b), time(a)));
        return all;
    }

    /** Publish time in ms; a source without one counts as just published. */
    private static long time(Map<String, Object> src) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(src.get("creTime"))).getTime();
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    /** Page "page" (from 1) of "pageSize" (default 10) rows. */
    private static List<Map<String, Object>> page(StubServer.Request req, List<Map<String, Object>> all) {
        int page = req.param("page").matches("\\d+") ? Math.max(1, Integer.parseInt(req.param("page"))) : 1;
        int size = req.param("pageSize").matches("\\d+") ? Integer.parseInt(req.param("pageSize")) : 10;
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** SourceOften's shape: ids, names, car types and lengths as text (";"-joined), counts and coordinates as numbers. */
    private static List<Object> sourceOftenRows(List<Map<String, Object>> sources) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> src : sources) {
            Map<String, Object> row = new LinkedHashMap<>();
            src.forEach((k, v) -> row.put(k, str(v)));
            for (String key : SOURCE_OFTEN_INTS) {
                Double d = number(src.get(key));
                if (d == null) row.remove(key); else row.put(key, Math.round(d));
            }
            for (String key : SOURCE_OFTEN_DOUBLES) {
                Double d = number(src.get(key));
                if (d == null) row.remove(key); else row.put(key, d);
            }
            row.put("oftenflag", often(src) ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    private static Double number(Object o) {
        try {
            return Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Region id to name, from the app's region data; empty when the file isn't there. */
    private static synchronized Map<String, String> regionNames() {
        if (regionNames == null) {
            regionNames = new HashMap<>();
            try {
                String json = new String(Files.readAllBytes(new File("src/main/assets/regions.json").toPath()), StandardCharsets.UTF_8);
                collect(JsonParser.parseString(json), regionNames);
            } catch (Exception e) {
                System.out.println("stub: no region names: " + e);
            }
        }
        return regionNames;
    }

    private static void collect(JsonElement regions, Map<String, String> into) {
        for (JsonElement e : regions.getAsJsonArray()) {
            into.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("name").getAsString());
            if (e.getAsJsonObject().has("children")) collect(e.getAsJsonObject().get("children"), into);
        }
    }
}

package com.alrorel.stub.backend;

import static com.alrorel.stub.backend.StubServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Identity verification area: OCR of uploaded cards, the shipper's and the driver's verification forms, and
 * the dictionary of vehicle types and lengths the driver's form picks from.
 */
public class AuthApi implements StubServer.Api {

    /** The OCR result's fields (every card kind uses a few of them). */
    private static final String[] OCR_FIELDS = {"name", "sex", "address", "number", "authority", "startDate",
            "endDate", "companyName", "legalPerson", "regNum", "issueDate", "vehicleType", "validStartDate",
            "validEndDate", "owner", "plateNum", "model", "registerDate"};

    /** Vehicle types (车辆规格) and lengths in metres (车辆长度): fixed data no screen creates. */
    private static final Map<String, String[]> DICTIONARY = new LinkedHashMap<>();

    static {
        DICTIONARY.put("vehicle_type", new String[] {"平板", "高栏", "厢式", "冷藏", "自卸", "危险品"});
        DICTIONARY.put("vehicle_long", new String[] {"4.2", "6.8", "7.6", "9.6", "13", "17.5"});
    }

    @Override
    public void register(StubServer s) {
        // A plain OCR stand-in: it recognises nothing, every field is empty. What a test (or an initial state)
        // puts into the user's extra data under "ocr:<card>" is answered instead, as a recognising server would.
        s.on("public/getScanOcr", true, req -> {
            Object given = req.state.extra(req.user.phone).get("ocr:" + req.param("card"));
            Map<String, Object> data = new LinkedHashMap<>();
            for (String field : OCR_FIELDS) {
                Object v = given instanceof Map ? ((Map<?, ?>) given).get(field) : null;
                data.put(field, v == null ? "" : String.valueOf(v));
            }
            return ok(data);
        });
        s.on("shipper/shipperAuthentication", true, req -> submit(req));
        s.on("driver/driverAuthentication", true, req -> submit(req));
        s.on("common/getDictionaryList", true, req -> {
            List<Map<String, Object>> items = new ArrayList<>();
            String[] values = DICTIONARY.getOrDefault(req.param("group"), new String[0]);
            for (int i = 0; i < values.length; i++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", i + 1);
                item.put("value", values[i]);
                items.add(item);
            }
            return ok(items);
        });
    }

    /** Keeps every field sent in the user's profile; the verification is then under review (2). */
    private static StubServer.Reply submit(StubServer.Request req) {
        req.user.profile.putAll(req.params);
        req.user.profile.put("renzhenStatus", 2);
        req.user.profile.remove("failReason");
        return ok();
    }
}

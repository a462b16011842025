/*
 * Seeds the backend state directly for driver tests. source() builds a source map with fixed
 * goods, car and address fields and appends it to "sources". order() links a driver to a source
 * with a given status and the current time, appending it to "orders", and shipper() creates a
 * named user. Each write holds the state's monitor. Each helper returns the very map it stored, so
 * later puts by a test change what the server sees.
 */
package com.alrorel.driverconsigner.driver;

import com.alrorel.driverconsigner.WalletTestBase;
import com.alrorel.stub.backend.State;

import java.util.LinkedHashMap;
import org.junit.Before;
import java.util.Map;

/** Sources as shipper/createOrder stores them, put into the state directly, and orders of the driver. */
public abstract class DriverTestBase extends WalletTestBase {

    /** Every driver sees every published source: start each test from none. */
    @Before
    public void noSources() {
        synchronized (server.state()) {
            // Both lists are emptied so that counts in a test come only from its own seeding.
            server.state().list("sources").clear();
            server.state().list("orders").clear();
        }
    }

    /** Hangzhou (330100) → a city, weight in kg, goods type id. */
    protected static Map<String, Object> source(State.User shipper, String toCity, int kg, int goodsType) {
        return source(shipper, "330100", toCity, kg, goodsType);
    }

    protected static Map<String, Object> source(State.User shipper, String fromCity, String toCity, int kg, int goodsType) {
        Map<String, Object> s = new LinkedHashMap<>();
        synchronized (server.state()) {
            // The id comes from the state's nextId counter, which order() also draws from.
            s.put("id", server.state().nextId());
            s.put("shipperId", shipper.id);
            s.put("status", 0);
            // packProvince stays 330000 whatever fromCity is; a test that needs another province
            // overwrites it on the returned map.
            s.put("packProvince", "330000");
            s.put("packCity", fromCity);
            // The county follows the city: 330100 gives 330106, 110100 gives 110105, and any other
            // city gives 330212.
            s.put("packCounty", fromCity.equals("330100") ? "330106" : fromCity.equals("110100") ? "110105" : "330212");
            // Any destination other than 110100 gets province 440000 and county 440106.
            s.put("receiveProvince", toCity.equals("110100") ? "110000" : "440000");
            s.put("receiveCity", toCity);
            s.put("receiveCounty", toCity.equals("110100") ? "110105" : "440106");
            // Weight and goods type are stored as strings, not numbers.
            s.put("singleWeight", String.valueOf(kg));
            s.put("goodsType", String.valueOf(goodsType));
            s.put("carLength", "9.6");
            s.put("carType", "平板");
            s.put("perTonFee", "15000");
            s.put("carNum", "1");
            s.put("packAddress", "文三路100号");
            s.put("receiveAddress", "建国路88号");
            server.state().list("sources").add(s);
        }
        return s;
    }

    protected static Map<String, Object> order(State.User driver, Map<String, Object> source, int status) {
        Map<String, Object> o = new LinkedHashMap<>();
        synchronized (server.state()) {
            o.put("orderBranchId", server.state().nextId());
            o.put("sourceId", source.get("id"));
            o.put("driverId", driver.id);
            o.put("status", status);
            // createMillis is the time the payment countdown is checked against.
            o.put("createMillis", System.currentTimeMillis());
            server.state().list("orders").add(o);
        }
        return o;
    }

    protected static State.User shipper() {
        synchronized (server.state()) {
            // A fresh phone number gives a new user on each call.
            State.User u = server.state().login(newPhone());
            u.profile.put("realName", "张货主");
            return u;
        }
    }
}

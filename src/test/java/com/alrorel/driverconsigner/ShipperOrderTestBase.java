/*
 * Base for shipper-side tests. It logs a fresh shipper in before each test and builds sources,
 * orders, drivers and coupons as plain maps in the stub server's State, in the shape that the
 * app's screens would produce. Each builder takes its id from state().nextId() and appends under a
 * lock on the state, because the server reads it from its own threads. source() and coupon() rely
 * on the shipper that loginShipper() sets, so they are instance methods. Posts counts the EventBus
 * refresh tags, and text() and shown() read views.
 */
package com.alrorel.driverconsigner;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.alrorel.driverconsigner.http.ApiFactory;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.stub.backend.State;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/** A logged-in shipper, and sources, orders, drivers and coupons put into the stand-in's state as the screens that make them would. */
public abstract class ShipperOrderTestBase extends AppTestBase {

    /**
     * Set before each test. source() stores its id as shipperId and coupon() files coupons under
     * its phone.
     */
    protected State.User shipper;

    @Before
    public void loginShipper() {
        // JUnit runs the superclass @Before methods first, so the server URL is already set and
        // the token cleared when this login happens.
        shipper = login();
    }

    /** Logs another user in, as login() does. */
    protected static void loginAs(State.User u) {
        synchronized (state()) {
            state().login(u.phone);
        }
        SpManager.saveLoginToken(prefs(), u.signKey, u.token, "" + u.id);
        // The token goes both into the prefs and into ApiFactory, so requests made after this call
        // carry it.
        ApiFactory.apiToken = u.token;
    }

    protected static State state() {
        return server.state();
    }

    protected static State.User driver(String name) {
        // The user is only created on the server, not logged in, so the app holds no token for a
        // driver.
        State.User d = state().user(newPhone());
        d.profile.put("realName", name);
        d.profile.put("userLogo", "");
        // The plate ends in the name's length, e.g. "张三" gives "沪A12342", so drivers with
        // different name lengths get different plates.
        d.profile.put("plateNum", "沪A1234" + name.length());
        d.profile.put("carLong", "9.6");
        d.profile.put("vehicleType", "高栏");
        // Numbers in the profile are longs, matching the long values used in the other maps here.
        d.profile.put("renzhenStatus", 0L);
        return d;
    }

    /** A published source of the shipper, with the keys of the publish form. */
    protected Map<String, Object> source(String... more) {
        Map<String, Object> s = new LinkedHashMap<>();
        // The id is the state's long counter, while the form fields below are strings, as the
        // publish form sends them.
        s.put("id", state().nextId());
        s.put("shipperId", shipper.id);
        s.put("status", 0L);
        String[] kv = {"packCityName", "上海市", "packCountyName", "浦东新区", "packAddress", "张江路1号",
                "receiveCityName", "杭州市", "receiveCountyName", "西湖区", "receiveAddress", "文三路2号",
                "packTime", "2026-12-20", "packTimeSlot", "2", "unloadTime", "2026-12-21", "unloadTimeSlot", "0",
                "goodsTypeName", "钢材", "packType", "", "handlingType", "一装一卸", "specialTag", "",
                "carLength", "9.6;13", "carType", "高栏", "perTonFee", "15000", "carNum", "2",
                "singleWeight", "2500.0", "distance", "180", "goodsRemark", "", "orderType", "0", "isSuspend", "0"};
        for (int i = 0; i < kv.length; i += 2) s.put(kv[i], kv[i + 1]);
        // Extra pairs are applied after the defaults, so they replace them: source("carNum", "1")
        // turns the default "2" into "1". An odd count of arguments throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < more.length; i += 2) s.put(more[i], more[i + 1]);
        synchronized (state()) {
            state().list("sources").add(s);
        }
        return s;
    }

    /** A driver's order on the source. */
    protected Map<String, Object> order(Map<String, Object> source, State.User driver, long status) {
        Map<String, Object> o = new LinkedHashMap<>();
        // The branch id also names the order: an id of 42 gives orderNum "NO42".
        o.put("orderBranchId", state().nextId());
        o.put("sourceId", source.get("id"));
        o.put("driverId", driver.id);
        // Status is given by the caller; the tests pass values such as 2 for an order that can be
        // paid.
        o.put("status", status);
        o.put("receiveName", "王五");
        o.put("receiveMob", "13700000000");
        o.put("orderNum", "NO" + o.get("orderBranchId"));
        o.put("acceptTime", "2026-12-19 10:00");
        synchronized (state()) {
            state().list("orders").add(o);
        }
        return o;
    }

    /**
     * Type 0 gets one name and any other type the other. The coupon is stored in the shipper's
     * extra data under "coupons".
     */
    protected void coupon(long id, long type, long value) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("couponId", id);
        c.put("couponType", type);
        c.put("couponValue", value);
        c.put("status", 0L);
        c.put("endTime", "2027-01-01");
        c.put("sourceName", type == 0 ? "满减券" : "折扣券");
        synchronized (state()) {
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) state().extra(shipper.phone).computeIfAbsent("coupons", k -> new ArrayList<>());
            list.add(c);
        }
    }

    protected static Intent intent(Class<?> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come in key and value pairs, like source(), and are all strings.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    protected static String text(android.app.Activity a, int id) {
        // The view must be a TextView, otherwise the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shown(android.app.Activity a, int id) {
        // Only VISIBLE counts: both INVISIBLE and GONE give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Counts the refresh posts of the screens. */
    public static class Posts {
        /**
         * Each counter goes up once per post of its tag, whatever Boolean the post carries.
         */
        public int publishList, shipperOrder, finishPay;

        public Posts() {
            // Registering in the constructor means a Posts only counts posts made after it was
            // created. AppTestBase clears the bus after each test.
            EventBus.getDefault().register(this);
        }

        /**
         * The tag must match the poster's tag string exactly, or the post is never counted.
         */
        @Subscriber(tag = "refresh_shipper_order_publish_list")
        private void onPublishList(Boolean b) {
            publishList++;
        }

        @Subscriber(tag = "refresh_shipper_order")
        private void onShipperOrder(Boolean b) {
            shipperOrder++;
        }

        @Subscriber(tag = "finish_pay_activity")
        private void onFinishPay(Boolean b) {
            finishPay++;
        }
    }
}

/*
 * Drives the goods-source publishing flow end to end in Robolectric against the stub backend, with
 * every screen opened by hand from the intent the previous screen started. Small helpers each walk
 * one sub-screen (address search and map, time popup, type selection, album picker), and
 * completeForm chains them to fill every field a publish needs. Tests then read the form's labels,
 * the preview's labels, toasts, or the source the stub server stored in its shared "sources" list.
 * That list is read under the server state's lock because the backend answers on its own thread.
 */
package com.alrorel.driverconsigner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.alrorel.driverconsigner.AppTestBase;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.photo.activity.ImageFolderActivity;
import com.alrorel.driverconsigner.bean.SourceOften;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.view.MyGridView;
import com.alrorel.stub.backend.State;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/** Publishing a goods source: the form and the screens it opens, its checks, the preview and createOrder. */
public class OrderPublishTest extends AppTestBase {

    /**
     * Set by openForm and used by tests that seed per-user data on the server, such as the
     * special-car list keyed by phone.
     */
    private State.User user;

    /**
     * Marks the publish guide as already seen before opening, so the form does not start the guide
     * screen and nextStarted() returns only the screens these tests click into. Without this, the
     * first started intent would be the guide, as firstPublishShowsTheGuideOnce shows.
     */
    private OrderPublishActivity openForm(Intent intent) {
        user = login();
        SpManager.saveGuidePublish(prefs(), true);
        OrderPublishActivity form = open(OrderPublishActivity.class, intent);
        android.view.ViewGroup tags = form.findViewById(R.id.ll_specialAsk);
        // The special-ask tag row fills asynchronously, so waiting for a child here keeps tests
        // from clicking tags or reading labels before the form has its choices.
        waitFor(() -> tags.getChildCount() > 0); // the tags come with the form's choices
        return form;
    }

    /**
     * Opens the form with a plain intent carrying no prefill extra.
     */
    private OrderPublishActivity openForm() {
        return openForm(new Intent(RuntimeEnvironment.getApplication(), OrderPublishActivity.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * The most recently shown PopupWindow, which is how the region and time pickers are reached.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Clicks a list row with a null view and the position reused as the id, which is enough to
     * fire the list's item-click listener.
     */
    private static void choose(View root, int listId, int position) {
        ListView list = root.findViewById(listId);
        list.performItemClick(null, position, position);
    }

    /** Address row → region popup, detail address, search, first result → map screen → confirm. */
    private static void pickAddress(Activity form, int row, int province, int city, int district, String detail) {
        // The form starts the address screen, which opens the region popup; the three indexes pick
        // province, city and district in order, since each list fills from the previous choice.
        click(form, row);
        OrderInputAddressActivity address = open(OrderInputAddressActivity.class, nextStarted());
        click(address, R.id.ll_selectLine);
        View pop = popup().getContentView();
        choose(pop, R.id.lv_province, province);
        choose(pop, R.id.lv_city, city);
        choose(pop, R.id.lv_district, district);
        type(address, R.id.edit_inputAddress, detail);
        click(address, R.id.txt_rightText);
        ListView results = address.findViewById(R.id.listView);
        // The search runs asynchronously, so the first result is clicked only after the adapter
        // has rows.
        waitFor(() -> results.getAdapter().getCount() > 0);
        results.performItemClick(null, 0, 0);
        Intent mapIntent = nextStarted();
        MapShowPointActivity map = open(MapShowPointActivity.class, mapIntent);
        click(map, R.id.btn_confirm);
        assertTrue(map.isFinishing());
        // Hands the map's result code back to the address screen with no data, which makes the
        // address screen finish; the form itself is given no activity result here, and settle lets
        // the queued work run before the form is checked.
        shadowOf(address).receiveResult(mapIntent, shadowOf(map).getResultCode(), null);
        assertTrue(address.isFinishing());
        settle();
    }

    /**
     * Day index then slot index. For example, day 0 with slot 1 shows "今天 00:00 ~ 06:00", and day
     * 1 with slot 0 shows "明天 00:00 ~ 24:00", so slot 0 is the whole day.
     */
    private static void pickTime(Activity form, int row, int day, int slot) {
        click(form, row);
        View pop = popup().getContentView();
        choose(pop, R.id.lv_day, day);
        choose(pop, R.id.lv_slot, slot);
        pop.findViewById(R.id.txt_confirm).performClick();
    }

    /** Goods type / car row → OrderPublishSelectionActivity, answered by the local broadcast. */
    private static void select(Activity form, int row, int first, int second) {
        // Used for both the goods-type and the car rows; first and second are indexes into the two
        // lists of the selection screen.
        click(form, row);
        OrderPublishSelectionActivity selection = open(OrderPublishSelectionActivity.class, nextStarted());
        choose(selection.getWindow().getDecorView(), R.id.lv_first, first);
        choose(selection.getWindow().getDecorView(), R.id.lv_second, second);
        click(selection, R.id.txt_rightText);
        // The selection screen finishes on confirm, and settle lets the broadcast reach the form
        // before its labels are read.
        assertTrue(selection.isFinishing());
        settle();
    }

    /**
     * Writes a real 8×8 PNG into the cache directory so image decoding and upload have an actual
     * file; returns its absolute path.
     */
    private static String image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The device's images, as MediaStore lists them. */
    private static void deviceImages(String... paths) {
        // Registers a provider for the media authority whose query ignores uri, projection,
        // selection and sort and returns one DATA row per path, so the album screen lists exactly
        // these files; the other operations do nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (String path : paths) cursor.addRow(new Object[]{path});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /** Add tile → "从相册选取" → ImageFolderActivity: picks the first {@code count} images. */
    private static void pickFromAlbum(Activity form, int count) {
        // The last grid tile is the add tile, hence count minus one; in the dialog it opens, item
        // 1 is the album and item 0 the camera.
        MyGridView grid = form.findViewById(R.id.gridView);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent intent = nextStarted();
        ImageFolderActivity album = open(ImageFolderActivity.class, intent);
        android.widget.GridView images = album.findViewById(R.id.gridView);
        // Ticks the first count images in the album grid before confirming.
        for (int i = 0; i < count; i++) images.performItemClick(null, i, i);
        click(album, R.id.txt_rightText);
        assertTrue(album.isFinishing());
        settle();
    }

    /**
     * Copies the list under the state lock so callers can size and index it while the server
     * thread keeps appending.
     */
    private static List<Object> sources() {
        synchronized (server.state()) {
            return new ArrayList<>(server.state().list("sources"));
        }
    }

    /**
     * Fills every required field in the order the form checks them. The given indexes yield the
     * values publishUploadsPhotosAndStoresTheSource expects, for example region codes
     * 330000/330100/330106 for the loading place and slots 1 and 0 for the two times.
     */
    private void completeForm(OrderPublishActivity form) throws Exception {
        pickAddress(form, R.id.ll_inputFrom, 1, 0, 0, "文三路");
        pickAddress(form, R.id.ll_inputTo, 0, 0, 0, "建国路");
        pickTime(form, R.id.ll_fromTime, 0, 1);
        pickTime(form, R.id.ll_toTime, 1, 0);
        select(form, R.id.ll_selectGoodsType, 0, 1);
        select(form, R.id.ll_selectCarType, 0, 0);
    }

    @Test
    public void formIsFilledThroughItsScreens() throws Exception {
        OrderPublishActivity form = openForm();
        List<Object> cars = new ArrayList<>();
        // Two special cars are seeded on the server under the user's phone before the car screen
        // is opened, so that screen loads exactly two rows.
        for (String[] car : new String[][]{{"501", "李师傅", "浙A12345"}, {"502", "王师傅", "京B67890"}}) {
            cars.add(Map.of("driverId", car[0], "driverName", car[1], "plateNum", car[2], "carLong", "9.6",
                    "vehicleType", "厢式", "driverPic", "http://127.0.0.1/p.png"));
        }
        synchronized (server.state()) {
            server.state().extra(user.phone).put("specialCars", cars);
        }
        completeForm(form);
        assertEquals("文三路100号 西湖区物流中心", text(form, R.id.txt_fillCarAddress));
        assertEquals("建国路88号 朝阳物流园", text(form, R.id.txt_dischargeAddress));
        assertEquals("今天 00:00 ~ 06:00", text(form, R.id.txt_fromTime));
        assertEquals("明天 00:00 ~ 24:00", text(form, R.id.txt_toTime));
        // Goods type 0 with packing 1 gives a goods name and packing joined by spaces; the car
        // label puts the length in metres above the type.
        assertEquals("普货    袋装", text(form, R.id.txt_goodsType));
        assertEquals("4.2(米)\n平板", text(form, R.id.txt_carType)); // lengths sorted by value

        // Number 3 becomes "两装一卸" in the preview, the first tag becomes "需要雨布", and the often
        // toggle is switched on.
        click(form, R.id.txt_fillNumber3);
        ((View) ((android.view.ViewGroup) ((android.view.ViewGroup) form.findViewById(R.id.ll_specialAsk))
                .getChildAt(0)).getChildAt(0)).performClick();
        click(form, R.id.rl_setOften);

        // receiver: added on the receiver screen, then picked from its list
        click(form, R.id.ll_selectReceiver);
        Intent receiverIntent = nextStarted();
        ReceiverListActivity receivers = open(ReceiverListActivity.class, receiverIntent);
        ListView rows = receivers.findViewById(R.id.listView);
        type(receivers, R.id.edit_receiverName, "张三");
        type(receivers, R.id.edit_receiverPhone, "13900001111");
        click(receivers, R.id.btn_add);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        assertTrue(receivers.isFinishing());
        // The receiver screen finishes on the row click, and its result intent carries the name
        // and phone the form fills into its two fields.
        shadowOf(form).receiveResult(receiverIntent, shadowOf(receivers).getResultCode(), shadowOf(receivers).getResultIntent());
        assertEquals("张三", text(form, R.id.edit_receiveName));
        assertEquals("13900001111", text(form, R.id.edit_receivePhone));

        type(form, R.id.edit_carWeight, "25");
        type(form, R.id.edit_inputPrice2, "120");
        type(form, R.id.edit_carNumber, "2");
        type(form, R.id.edit_des, "小心轻放");

        // photos: two from the device's images, one by camera
        deviceImages(image("a.png"), image("b.png"), image("c.png"));
        pickFromAlbum(form, 2);
        MyGridView grid = form.findViewById(R.id.gridView);
        // Position 2 is now the add tile after two album photos; dialog item 0 starts the camera.
        grid.performItemClick(null, 2, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a JPEG to the output uri the camera intent gave, then reports RESULT_OK with no
        // data; the form reads its photo from that uri, giving three photos plus the add tile.
        try (OutputStream out = form.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(4, grid.getAdapter().getCount()); // 3 photos + the add tile

        // a photo opens the gallery at its place
        grid.performItemClick(null, 1, 0);
        Intent galleryIntent = nextStarted();
        // The gallery gets all three paths and opens at the clicked one; position 1 shows as "2/3"
        // because the title counts from one.
        assertEquals(3, galleryIntent.getStringArrayExtra("arr_string").length);
        ViewPagerLargeImageGallery gallery = open(ViewPagerLargeImageGallery.class, galleryIntent);
        assertEquals("2/3", text(gallery, R.id.txt_headTitle));

        // special cars: the second one picked
        click(form, R.id.ll_selectSpecialCar);
        SpecialCarSelectActivity carScreen = open(SpecialCarSelectActivity.class, nextStarted());
        ListView carRows = carScreen.findViewById(R.id.listView);
        waitFor(() -> carRows.getAdapter().getCount() == 2);
        // Picks the second car only, so the count reads 1 and the publish button switches to the
        // special-car wording.
        carRows.performItemClick(null, 1, 1);
        click(carScreen, R.id.txt_rightText);
        assertEquals("发布给专车", text(form, R.id.txt_publish));
        assertEquals("已选专车", text(form, R.id.txt_specialCarTxt));
        assertEquals("1", text(form, R.id.txt_specialCarNumber));

        click(form, R.id.txt_publish);
        // The send-to-special-cars flag is added to the started intent by the test before the
        // preview is opened.
        OrderPublishPreviewActivity preview = open(OrderPublishPreviewActivity.class, nextStarted().putExtra("boolean_isSendSpecialChat", true));
        assertEquals("普货  袋装", text(preview, R.id.txt_goodsType));
        assertEquals("120元/吨", text(preview, R.id.txt_goodsPrice));
        assertEquals("25吨", text(preview, R.id.txt_carWeight));
        assertEquals("2辆", text(preview, R.id.txt_carNumber));
        assertEquals("两装一卸", text(preview, R.id.txt_fillType));
        assertEquals("需要雨布", text(preview, R.id.txt_specialAsk));
        assertEquals("张三", text(preview, R.id.txt_receiveName));
        assertEquals("小心轻放", text(preview, R.id.txt_des));
        android.view.ViewGroup carList = preview.findViewById(R.id.ll_specialCarContainer);
        // Only the chosen car is listed in the preview, confirmed by its driver name.
        assertEquals(1, carList.getChildCount());
        assertEquals("王师傅", ((TextView) carList.findViewById(R.id.txt_driverName)).getText().toString());

        // published to special cars with the send option: the dialog's answer closes the form too and the list refreshes
        PublishListener listener = new PublishListener();
        EventBus.getDefault().register(listener);
        click(preview, R.id.txt_publish2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(preview::isFinishing);
        assertTrue(listener.refreshed);
        assertTrue(form.isFinishing());
    }

    /**
     * Records the refresh event the publish flow posts on the EventBus; a test registers one
     * before publishing and checks the flag afterwards.
     */
    static class PublishListener {
        boolean refreshed;

        @Subscriber(tag = "refresh_shipper_order_publish_list")
        private void refresh(boolean value) {
            refreshed = value;
        }
    }

    @Test
    public void publishUploadsPhotosAndStoresTheSource() throws Exception {
        // Without the send flag, the preview publishes directly; success is shown by a toast, a
        // new stored source, the refresh event and both screens finishing.
        OrderPublishActivity form = openForm();
        completeForm(form);
        type(form, R.id.edit_carWeight, "2.5");
        type(form, R.id.edit_inputPrice1, "3500");
        type(form, R.id.edit_carNumber, "1");
        deviceImages(image("p.png"));
        pickFromAlbum(form, 1);
        click(form, R.id.txt_publish);
        OrderPublishPreviewActivity preview = open(OrderPublishPreviewActivity.class, nextStarted());
        PublishListener listener = new PublishListener();
        EventBus.getDefault().register(listener);
        int before = sources().size();
        ShadowToast.reset();
        click(preview, R.id.txt_publish2);
        // Waits for both the stored source and the toast, since upload and create run
        // asynchronously.
        waitFor(() -> sources().size() > before && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(listener.refreshed);
        assertTrue(form.isFinishing());
        waitFor(preview::isFinishing);

        Map<?, ?> source = (Map<?, ?>) sources().get(sources().size() - 1);
        assertEquals(user.id, source.get("shipperId"));
        // The form's units are converted on the way out. A weight of 2.5 tonnes is stored as
        // "2500", and a price of 3500 as "350000", that is ×1000 and ×100. No number was chosen
        // and no tag clicked, so handling stays "一装一卸". The times are sent as ISO dates with their
        // slot indexes.
        String[][] expected = {{"packProvince", "330000"}, {"packCity", "330100"}, {"packCounty", "330106"},
                {"packAddress", "文三路100号 西湖区物流中心"}, {"receiveCounty", "110105"}, {"goodsType", "1"},
                {"packType", "袋装"}, {"carLength", "4.2"}, {"carType", "平板"}, {"singleWeight", "2500"},
                {"freightFee", "350000"}, {"carNum", "1"}, {"handlingType", "一装一卸"}, {"orderType", "0"},
                {"isSave", "0"}, {"specialTag", ""}, {"packTimeSlot", "1"}, {"unloadTimeSlot", "0"},
                {"packTime", LocalDate.now().toString()}, {"unloadTime", LocalDate.now().plusDays(1).toString()},
                {"packLat", "30.277"}, {"receiveLon", "116.4605"}};
        for (String[] kv : expected) {
            assertEquals(kv[0], kv[1], source.get(kv[0]));
        }
        // The stored distance is the straight-line kilometres between the two picked points,
        // checked only within a range.
        float distance = Float.parseFloat((String) source.get("distance"));
        assertTrue("straight-line km " + distance, distance > 1000 && distance < 1300);
        // The uploaded photo must be retrievable from the stub server under the stored goodsImg
        // value.
        assertNotNull(served(source.get("goodsImg")));
    }

    @Test
    public void checkNamesWhatIsMissingInItsOrder() throws Exception {
        // Each case adds one step to the same form and the publish click then names the next
        // missing or invalid field, so the cases must run in this order and build on each other.
        OrderPublishActivity form = openForm();
        // The two address cases fill the form by posting the same Pair of point and region codes
        // the address screen sends on its EventBus keys.
        PoiItem poi = new PoiItem("", new LatLonPoint(30.2, 120.1), "", "");
        Runnable nothing = () -> { };
        Object[][] cases = {
                {nothing, "请选择装货地"},
                {(Runnable) () -> EventBus.getDefault().post(new Pair<>(poi, new String[]{"330000", "330100", "330106", "甲"}),
                        "select_order_line_from_success"), "请选择卸货地"},
                {(Runnable) () -> EventBus.getDefault().post(new Pair<>(poi, new String[]{"110000", "110100", "110105", "乙"}),
                        "select_order_line_to_success"), "请选择装货时间"},
                {(Runnable) () -> pickTime(form, R.id.ll_fromTime, 1, 2), "请选择卸货时间"},
                {(Runnable) () -> pickTime(form, R.id.ll_toTime, 0, 3), "卸货时间早于装货时间，请重新选择"},
                {(Runnable) () -> pickTime(form, R.id.ll_toTime, 1, 2), "卸货时间早于装货时间，请重新选择"},
                {(Runnable) () -> pickTime(form, R.id.ll_fromTime, 1, 0), "请选择货物类型"}, // 全天 fits any slot
                {(Runnable) () -> select(form, R.id.ll_selectGoodsType, 2, 0), "请选择车长"},
                {(Runnable) () -> select(form, R.id.ll_selectCarType, 1, 1), "请填写所需车辆载重"},
                {(Runnable) () -> type(form, R.id.edit_carWeight, "41"), "车辆载重范围在1~40吨"},
                {(Runnable) () -> type(form, R.id.edit_carWeight, "0.5"), "车辆载重范围在1~40吨"},
                {(Runnable) () -> type(form, R.id.edit_carWeight, "40"), "请输入运货价格"},
                {(Runnable) () -> { type(form, R.id.edit_inputPrice1, "100"); type(form, R.id.edit_inputPrice2, "10"); },
                        "货运价格只需填写一项"},
                {(Runnable) () -> { type(form, R.id.edit_inputPrice1, "0"); type(form, R.id.edit_inputPrice2, ""); },
                        "运费价格不能为0"},
                {(Runnable) () -> type(form, R.id.edit_inputPrice1, "100"), "请填写所需车辆数"},
                {(Runnable) () -> type(form, R.id.edit_carNumber, "0"), "所需车辆数至少为1辆"},
                {(Runnable) () -> type(form, R.id.edit_carNumber, "3"), "请上传至少1张货源图片吧"},
        };
        // A failed check only toasts: no screen may be started, so nextStarted() stays null for
        // every case.
        for (Object[] c : cases) {
            ((Runnable) c[0]).run();
            settle();
            ShadowToast.reset();
            click(form, R.id.txt_publish);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
        }
        // complete, but the photo is gone by the time it is uploaded: nothing is published
        EventBus.getDefault().post("/no/such/photo.png", "imageSelectComplete");
        click(form, R.id.txt_publish);
        OrderPublishPreviewActivity preview = open(OrderPublishPreviewActivity.class, nextStarted());
        int before = sources().size();
        ShadowToast.reset();
        click(preview, R.id.txt_publish2);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("货源图片上传失败", ShadowToast.getTextOfLatestToast());
        // On upload failure nothing is stored and the preview stays open for another try.
        assertEquals(before, sources().size());
        assertFalse(preview.isFinishing());
    }

    @Test
    public void firstPublishShowsTheGuideOnce() {
        // Unlike openForm, the guide flag is not pre-set, so opening the form starts the guide
        // screen.
        login();
        OrderPublishActivity form = open(OrderPublishActivity.class);
        Intent guideIntent = nextStarted();
        assertEquals(GuidePublishActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuidePublishActivity guide = open(GuidePublishActivity.class, guideIntent);
        // The flag is already set once the guide opens, before its button is clicked, so the
        // second form opening below starts nothing.
        assertTrue(SpManager.getGuidePublish(prefs()));
        click(guide, R.id.btn_know);
        assertTrue(guide.isFinishing());
        form.finish();
        open(OrderPublishActivity.class);
        assertNull(nextStarted());
    }

    @Test
    public void oftenSourcePrefillsTheForm() throws Exception {
        // A saved source whose money and weight are stored in the same scaled units the form
        // sends.
        SourceOften often = new SourceOften();
        often.packProvince = "330000"; often.packCity = "330100"; often.packCounty = "330106";
        often.packAddress = "文三路100号"; often.packLat = 30.277; often.packLon = 120.124;
        often.receiveProvince = "440000"; often.receiveCity = "440300"; often.receiveCounty = "440305";
        often.receiveAddress = "港湾大道1号"; often.receiveLat = 22.486; often.receiveLon = 113.913;
        often.goodsType = "4"; often.goodsTypeName = "机械设备"; often.packType = "托盘";
        often.freightFee = "420000"; often.carLength = "9.6"; often.carType = "厢式";
        often.receiveName = "赵六"; often.receiveMob = "13800002222"; often.singleWeight = 12500; often.carNum = 2;
        often.goodsRemark = "再来一单"; often.goodsImg = "alrorel-order/1_a.png;alrorel-order/2_b.png";
        OrderPublishActivity form = openForm(new Intent(RuntimeEnvironment.getApplication(), OrderPublishActivity.class)
                .putExtra("Domain_SourceOften", often));
        assertEquals("文三路100号", text(form, R.id.txt_fillCarAddress));
        assertEquals("港湾大道1号", text(form, R.id.txt_dischargeAddress));
        assertEquals("机械设备  托盘", text(form, R.id.txt_goodsType));
        assertEquals("9.6(米)\n厢式", text(form, R.id.txt_carType));
        // The prefill scales back down: 420000 shows as 4200 and 12500 as 12.5. The two image
        // paths split on ';' give two photos plus the add tile, three tiles in all.
        assertEquals("4200", text(form, R.id.edit_inputPrice1));
        assertEquals("12.5", text(form, R.id.edit_carWeight));
        assertEquals("2", text(form, R.id.edit_carNumber));
        assertEquals("赵六", text(form, R.id.edit_receiveName));
        assertEquals(3, ((MyGridView) form.findViewById(R.id.gridView)).getAdapter().getCount());

        pickTime(form, R.id.ll_fromTime, 0, 0);
        // near the year's end the picker lists January days: such a day lies in the next year
        click(form, R.id.ll_toTime);
        @SuppressWarnings("unchecked")
        ArrayAdapter<String> days = (ArrayAdapter<String>) ((ListView) popup().getContentView().findViewById(R.id.lv_day)).getAdapter();
        // Replaces the seventh day with a January date to check the year chosen for days listed
        // past the year's end.
        days.remove(days.getItem(6));
        days.add("01月02日");
        choose(popup().getContentView(), R.id.lv_day, 6);
        popup().getContentView().findViewById(R.id.txt_confirm).performClick();
        click(form, R.id.txt_publish);
        Map<?, ?> params = (Map<?, ?>) nextStarted().getSerializableExtra("params_map");
        LocalDate january = LocalDate.of(LocalDate.now().getYear(), 1, 2);
        // The expected year is the next one when January 2 of this year has already passed,
        // otherwise this year; the preview's params map carries the prefilled values unchanged.
        assertEquals((january.isBefore(LocalDate.now()) ? january.plusYears(1) : january).toString(), params.get("unloadTime"));
        assertEquals("440305", params.get("receiveCounty"));
        assertEquals("4", params.get("goodsType"));
        assertEquals("420000", params.get("freightFee"));
        assertEquals("12500", params.get("singleWeight"));
        assertEquals("赵六", params.get("receiveName"));

        // With several type ids and names joined by ';', the label shows the names as stored,
        // followed by the packing.
        often.goodsType = "1;4"; // several goods types, as the picker joins them
        often.goodsTypeName = "普货;机械设备";
        OrderPublishActivity again = open(OrderPublishActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderPublishActivity.class)
                .putExtra("Domain_SourceOften", often));
        assertEquals("普货;机械设备  托盘", text(again, R.id.txt_goodsType));
    }

    @Test
    public void addressScreenNeedsRegionAndDetailAndSaysWhenNothingIsFound() {
        login();
        // Type "1" makes this the unloading screen; its checks run in order: region first, then
        // detail address, then the search result.
        OrderInputAddressActivity address = open(OrderInputAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderInputAddressActivity.class)
                        .putExtra("string_type", "1").putExtra("string_event_bus_key", "select_order_line_to_success"));
        assertEquals("卸货地", text(address, R.id.txt_addressTitle));
        click(address, R.id.txt_rightText);
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        click(address, R.id.ll_selectLine);
        View pop = popup().getContentView();
        choose(pop, R.id.lv_province, 0);
        choose(pop, R.id.lv_city, 0);
        choose(pop, R.id.lv_district, 1);
        // For a municipality the province and city names are equal, and the label shows the name
        // once before the district.
        assertEquals("北京市海淀区", text(address, R.id.txt_ssq)); // a municipality's name once
        click(address, R.id.txt_rightText);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        type(address, R.id.edit_inputAddress, "长安街");
        click(address, R.id.txt_rightText);
        settle();
        // A search with no match toasts and leaves the results list empty.
        assertEquals("未获取到有效地址，请确认地址是否有误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) address.findViewById(R.id.listView)).getAdapter().getCount());

        // a region given by the extra has no ids: a result asks for the region popup
        OrderInputAddressActivity given = open(OrderInputAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderInputAddressActivity.class).putExtra("string_type", "0").putExtra("string_address", "北京市朝阳区"));
        type(given, R.id.edit_inputAddress, "建国路");
        click(given, R.id.txt_rightText);
        ListView results = given.findViewById(R.id.listView);
        waitFor(() -> results.getAdapter().getCount() > 0);
        results.performItemClick(null, 0, 0);
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}

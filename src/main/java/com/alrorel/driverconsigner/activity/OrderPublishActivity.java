/*
 * Drives the form for publishing a cargo source. It covers pickup and drop-off addresses, load and
 * unload time slots, goods and vehicle types, price, vehicle count, weight, special tags, chosen
 * drivers and up to five photos. Choices come back from other screens through event-bus
 * subscribers, a local broadcast and activity results, and each writes into paramTemplateLine, the
 * param* fields or dataListPic. When opened with a saved SourceOften, getIntentAndShow replays
 * that record through the same setters so the form starts filled. Publishing runs check(), which
 * validates in a fixed order and copies field text into the param* fields. createParams then turns
 * that state into a string map for OrderPublishPreviewActivity, sent along with the photo list and
 * chosen drivers.
 */
package com.alrorel.driverconsigner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.acfm.PublishTipsDialogFragment;
import com.alrorel.driverconsigner.activity.camera_album.CameraGridActivity;
import com.alrorel.driverconsigner.activity.camera_album.helper.PhotoItem;
import com.alrorel.driverconsigner.activity.photo.activity.ImageFolderActivity;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.Selection;
import com.alrorel.driverconsigner.bean.ShipperReceiver;
import com.alrorel.driverconsigner.bean.ShipperTemplateLine;
import com.alrorel.driverconsigner.bean.SourceOften;
import com.alrorel.driverconsigner.bean.SpecialCar;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.AmapNavManager;
import com.alrorel.driverconsigner.manager.PhotoChooseManager;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.popupwindow.PublishTimePopupWindow;
import com.alrorel.driverconsigner.utils.ADKDisplayUtil;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.BitmapUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.alrorel.driverconsigner.view.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.xiaopan.android.widget.LinearLineWrapLayout;

import org.apache.commons.lang3.StringUtils;
import org.simple.eventbus.Subscriber;

public class OrderPublishActivity extends BaseActivity {
    /**
     * Request code for the combined camera/grid picker; onActivityResult reads its PhotoItem list
     * under this code.
     */
    public static int CAMERA_ALBUM_IN_ONE_REQUEST_CODE = 0x3c;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.img_oftenSource)
    ImageView imgOftenSource;
    @BindView(R.id.rl_setOften)
    View rlSetOften;

    @BindView(R.id.txt_publish)
    TextView btnPublish;

    @BindView(R.id.txt_rightText)
    TextView txtRightText;
    @BindView(R.id.txt_fromTime)
    TextView txtFromTime;
    @BindView(R.id.txt_toTime)
    TextView txtToTime;
    @BindView(R.id.txt_fillCarAddress)
    TextView txtFillCarAddressFrom;
    @BindView(R.id.txt_dischargeAddress)
    TextView txtFillCarAddressTo;
    @BindView(R.id.txt_goodsType)
    TextView txtGoodsType;
    @BindView(R.id.txt_carType)
    TextView txtCarType;

    @BindView(R.id.edit_receiveName)
    TextView editReceiveName;
    @BindView(R.id.edit_receivePhone)
    TextView editReceivePhone;

    @BindView(R.id.edit_carWeight)
    EditText editCarWeight;

    @BindView(R.id.edit_inputPrice1)
    EditText editInputPrice1;
    @BindView(R.id.edit_inputPrice2)
    EditText editInputPrice2;

    @BindView(R.id.edit_carNumber)
    EditText editCarNumber;
    @BindView(R.id.edit_des)
    EditText editDes;

    @BindView(R.id.gridView)
    MyGridView gridView;

    @BindView(R.id.img_back)
    ImageView imgBack;

    @BindView(R.id.ll_inputFrom)
    View llInputFrom;
    @BindView(R.id.ll_inputTo)
    View llInputTo;
    @BindView(R.id.ll_selectGoodsType)
    View llSelectGoodsType;
    @BindView(R.id.ll_selectCarType)
    View llSelectCarType;
    @BindView(R.id.ll_fromTime)
    View llFromTime;
    @BindView(R.id.ll_toTime)
    View llToTime;
    @BindView(R.id.ll_selectReceiver)
    View llSelectReceiver;
    @BindView(R.id.ll_selectSpecialCar)
    LinearLayout llSelectSpecialCar;
    @BindView(R.id.ll_specialAsk)
    LinearLineWrapLayout llSpecialAsk;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    @BindView(R.id.txt_fillNumber1)
    TextView txtFillNumber1;
    @BindView(R.id.txt_fillNumber2)
    TextView txtFillNumber2;
    @BindView(R.id.txt_fillNumber3)
    TextView txtFillNumber3;
    @BindView(R.id.txt_fillNumber4)
    TextView txtFillNumber4;
    @BindView(R.id.txt_specialCarNumber)
    TextView txtSpecialCarNumber;
    @BindView(R.id.txt_specialCarTxt)
    TextView txtSpecialCarTxt;

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.ll_inner)
    View llInner;
    /**
     * The four handling-type buttons, filled in initView; they act as one single-choice group
     * whose selected label lands in paramFillNumber.
     */
    List<TextView> fillNumberList = new ArrayList<>();
    /**
     * Handling type sent as handlingType; this default is used until one of the fillNumberList
     * buttons is tapped.
     */
    private String paramFillNumber = "一装一卸";
    /**
     * Photo paths or http URLs in display order; the grid, the preview screen and the album picker
     * all read it. The grid offers an add cell only while it holds fewer than MAX_NUM entries.
     */
    private List<String> dataListPic = new ArrayList<>();
    private List<String> dataListType = new ArrayList<>();
    /**
     * Photo limit: the grid stops showing the add cell at this count, and the album picker is told
     * how many slots remain below it.
     */
    private final int MAX_NUM = 5;
    /**
     * Absolute path the camera was told to write to; onActivityResult checks that the file exists
     * there before adding it.
     */
    private String cameraFilePath;
    private int CAMERA_REQUEST_CODE = 0x32;
    private PhotoChooseManager photoChooseManager;
    private MyGridViewAdapter adapter;
    /**
     * first carries the map point used for distance and coordinates; second is {province, city,
     * county, street address}, indices 0 to 3, as built in getIntentAndShow.
     */
    private Pair<PoiItem, String[]> paramPairFrom;
    private Pair<PoiItem, String[]> paramPairTo;
    private String paramReceiveName;
    private String paramReceivePhone;
    /**
     * Day label and slot label from the time picker, e.g. {"今天", "06:00 ~ 12:00"}; handlerTime
     * converts them into a date and slot code for createParams.
     */
    private String[] time1Arr;
    private String[] time2Arr;
    private String paramCarWeight;
    private String paramCarNumber;
    private String paramDes;
    private String paramTime1;
    private String paramTime2;
    /**
     * Driving distance in kilometres, written later by caleDistance's callback; it stays 0 until a
     * route result arrives.
     */
    private float paramDistance;
    /**
     * 1 when the save-as-frequent toggle is on, sent as isSave; flipped by the rlSetOften click.
     */
    private int paramOften = 0;
    /**
     * Raw list as returned by the goods-type picker, [List<GoodsTypeBean>, List<String>
     * packTypes]; sent back to that picker so it can show the current choice.
     */
    private List selectGoodsTypeList;
    /**
     * Collects address, goods, vehicle and price choices; check() writes the fee fields here, and
     * the whole object goes to the preview screen.
     */
    private ShipperTemplateLine paramTemplateLine = new ShipperTemplateLine();
    /**
     * Selected special tags joined with ";", rebuilt from all chips on every tag click.
     */
    private String paramSpecialAsk = "";
    /**
     * Options from the server (goods types, vehicle lengths, special tags); null until
     * getSelectionData succeeds.
     */
    private Selection selectionItem;
    /**
     * Picker wheel positions {day, slot} for loading; check() compares them with wheelIndex2 to
     * reject an unload time before the load time.
     */
    private int[] wheelIndex1;
    private int[] wheelIndex2;
    private boolean isSendSpecialChat = false;
    /**
     * [carLength, carType] as returned by the vehicle picker, passed back to it when it is
     * reopened.
     */
    private List selectCarTypeList;
    /**
     * Driver list from the special-car screen; only entries whose isSelect is true count as
     * chosen.
     */
    private List<SpecialCar> selectCarList;
    private int SELECT_RECEIVER = 0x35;

    @Override
    public void onBackPressed() {
        // Routes the back key through the header back button, so both go through
        // headBackDialogListener.
        imgBack.performClick();
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.order_publish;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackDialogListener);
        txtHeadTitle.setText("发布货源");
        txtRightText.setText("功能说明");
        txtRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                PublishTipsDialogFragment publishTipsDialogFragment = new PublishTipsDialogFragment();
                publishTipsDialogFragment.show(fm, "publish_tips");
            }

        });

        // Giving this image focus at start keeps the initial focus off the EditTexts below it, so
        // the soft keyboard is not raised when the screen opens.
        imgOftenSource.setFocusable(true);
        imgOftenSource.setFocusableInTouchMode(true);
        imgOftenSource.requestFocus();

        // Prefills the form when launched with a saved source; it returns at once otherwise.
        getIntentAndShow();

        // 专车下面的数字
        txtSpecialCarNumber.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; the reference is dropped afterwards.
        mBroadcastManager.unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
    }

    @Override
    protected void initView() {
        // Selection results from the goods and vehicle picker arrive on this action, and
        // broadcastReceiver routes them to onSelectSuccess.
        mBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("action_order_publish_filter"));

        rlSetOften.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips paramOften between 0 and 1 and swaps the checkbox icon.
                if (paramOften == 1) {
                    paramOften = 0;
                    imgOftenSource.setImageResource(R.drawable.ic_select_nopress);

                    // The tint is applied to the drawable just loaded by setImageResource, greying
                    // the unchecked icon; the checked branch clears any tint so that icon shows
                    // its own colours.
                    Drawable drawable = imgOftenSource.getDrawable();
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(mContext, R.color.black_4));
                    imgOftenSource.setImageDrawable(drawable);
                } else {
                    paramOften = 1;
                    imgOftenSource.setImageResource(R.drawable.ic_select_press);

                    Drawable drawable = imgOftenSource.getDrawable();
                    DrawableCompat.setTintList(drawable, null);
                    imgOftenSource.setImageDrawable(drawable);
                }
            }

        });

        adapter = new MyGridViewAdapter();
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With fewer than MAX_NUM photos, the last cell is the add cell at index
                // dataListPic.size(). With 2 photos, positions 0–1 open the gallery and position 2
                // opens the camera/album dialog; an empty list has only that one cell.
                if (dataListPic.size() == 0) {
                    showDialog();
                } else {
                    if (position == dataListPic.size()) {
                        showDialog();
                    } else {
                        // The gallery gets every path plus the tapped index, so it opens on that
                        // image.
                        Intent intent = new Intent(mContext, ViewPagerLargeImageGallery.class);
                        intent.putExtra("arr_string", dataListPic.toArray(new String[dataListPic.size()]));
                        intent.putExtra("int_index", position);
                        startActivity(intent);
                    }
                }
            }

        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning true consumes the long press, so it does not also fire the item click.
                return true;
            }
        });

        fillNumberList.add(txtFillNumber1);
        fillNumberList.add(txtFillNumber2);
        fillNumberList.add(txtFillNumber3);
        fillNumberList.add(txtFillNumber4);
        // index is captured per button, so each listener knows which button it belongs to.
        for (int i = 0; i < fillNumberList.size(); i++) {
            final int index = i;
            fillNumberList.get(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // All four are reset to the unselected style before the tapped one is
                    // highlighted, giving single-choice behaviour.
                    for (int i = 0; i < fillNumberList.size(); i++) {
                        TextView txtFillNumber = fillNumberList.get(i);
                        txtFillNumber.setTextColor(ContextCompat.getColor(mContext, R.color.black_8));
                        txtFillNumber.setBackgroundResource(R.drawable.btn_half_corner_black8_12dp);
                    }

                    TextView txtFillNumber = fillNumberList.get(index);
                    txtFillNumber.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    txtFillNumber.setBackgroundResource(R.drawable.btn_corners_gradient_14dp);
                    // The button's own label becomes the value sent as handlingType.
                    paramFillNumber = txtFillNumber.getText().toString().trim();
                }

            });
        }

        // The progress dialog opened here is closed in every branch of getSelectionData's response
        // and error handlers.
        CustomDialog.showProgressDialog(mContext);
        getSelectionData();
    }

    @Override
    protected void bodyMethod() {
        // Singleton used by showDialog to launch the camera.
        photoChooseManager = PhotoChooseManager.getInstance();

        llInputFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderInputAddressActivity.class);
                // string_type "0" marks the pickup side; the event-bus key tells the address
                // screen to post its result to selectFromAddressSuccess.
                intent.putExtra("string_type", "0");
                intent.putExtra("string_event_bus_key", "select_order_line_from_success");
                startActivity(intent);
            }
        });

        llInputTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drop-off side: type "1", with the result delivered to selectToAddressSuccess.
                Intent intent = new Intent(mContext, OrderInputAddressActivity.class);
                intent.putExtra("string_type", "1");
                intent.putExtra("string_event_bus_key", "select_order_line_to_success");
                startActivity(intent);
            }
        });

        llFromTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Popup anchored to the header title; its callback fills the label and keeps both
                // the labels and the wheel positions for check() and createParams.
                PublishTimePopupWindow pw = new PublishTimePopupWindow(mContext, "请选择装货时间");

                pw.show(txtHeadTitle);
                pw.setOnChooseOverListener(new PublishTimePopupWindow.OnChooseOverListener() {

                    @Override
                    public void callback(String[] timeArr, int[] wheelIndex) {
                        // The all-day slot is shown as a full range, but time1Arr keeps the
                        // original label so handlerTime can map it to slot code "0".
                        String txtSecond = timeArr[1].equals("全天") ? "00:00 ~ 24:00" : timeArr[1];
                        txtFromTime.setText(timeArr[0] + " " + txtSecond);

                        time1Arr = timeArr;
                        wheelIndex1 = wheelIndex;
                    }
                });
            }
        });

        llToTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PublishTimePopupWindow pw = new PublishTimePopupWindow(mContext, "请选择卸货时间");
                pw.show(txtHeadTitle);
                pw.setOnChooseOverListener(new PublishTimePopupWindow.OnChooseOverListener() {

                    @Override
                    public void callback(String[] timeArr, int[] wheelIndex) {
                        // Same display rule as the load time; time2Arr and wheelIndex2 feed the
                        // ordering check in check().
                        String txtSecond = timeArr[1].equals("全天") ? "00:00 ~ 24:00" : timeArr[1];
                        txtToTime.setText(timeArr[0] + " " + txtSecond);

                        time2Arr = timeArr;
                        wheelIndex2 = wheelIndex;
                    }
                });
            }
        });

        llSelectGoodsType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderPublishSelectionActivity.class);
                // The picker gets the server options and the previous selection; its result comes
                // back through broadcastReceiver with string_type "0".
                intent.putExtra("Domain_Selection", selectionItem);
                intent.putExtra("list_limit_select_list", (Serializable) selectGoodsTypeList);
                intent.putExtra("string_type", "0");
                startActivity(intent);
                // Zero enter and exit animations, so the picker appears in place.
                OrderPublishActivity.this.overridePendingTransition(0, 0);
            }

        });

        llSelectCarType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderPublishSelectionActivity.class);
                intent.putExtra("Domain_Selection", selectionItem);
                intent.putExtra("list_limit_select_list", (Serializable) selectCarTypeList);
                // Type "1" sends the result to the vehicle branch of onSelectSuccess.
                intent.putExtra("string_type", "1");
                startActivity(intent);
                OrderPublishActivity.this.overridePendingTransition(0, 0);
            }

        });

        llSelectReceiver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReceiverListActivity.class);
                intent.putExtra("boolean_select", true);
                // The chosen receiver comes back in onActivityResult under SELECT_RECEIVER.
                startActivityForResult(intent, SELECT_RECEIVER);
            }
        });

        llSelectSpecialCar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The currently chosen driver ids, joined with ";", let the selection screen show
                // prior choices; no extra is passed when none are chosen.
                String selectSpecialCarIds = getSpecialCarIds();

                Intent intent = new Intent(mContext, SpecialCarSelectActivity.class);
                if (!TextUtils.isEmpty(selectSpecialCarIds)) {
                    intent.putExtra("string_ids", selectSpecialCarIds);
                }
                startActivity(intent);
            }

        });

        btnPublish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // check() both validates and copies the form into the param* fields, so
                // createParams must run after it succeeds.
                if (!check()) {
                    return;
                }
                // With a null image list the map gets no goodsImg entry; the local photo paths
                // travel separately as params_list.
                Map<String, String> map = createParams(null);
                Intent intent = new Intent(mContext, OrderPublishPreviewActivity.class);
                intent.putExtra("params_map", (Serializable) map);
                intent.putExtra("params_list", (Serializable) dataListPic);
                intent.putExtra("List_SpecialCar", (Serializable) selectCarList);
                intent.putExtra("Domain_TemplateLine", paramTemplateLine);
                intent.putExtra("boolean_isSendSpecialChat", isSendSpecialChat);
                startActivity(intent);
            }
        });

        // The guide screen opens over this one whenever the stored flag is false.
        boolean isPublishGuide = SpManager.getGuidePublish(mSetting);
        if (!isPublishGuide) {
            Intent intent = new Intent(mContext, GuidePublishActivity.class);
            startActivity(intent);
            OrderPublishActivity.this.overridePendingTransition(0, 0);
        }
    }

    // 查询货物类型， 车辆车型
    private void getSelectionData() {
        // The request carries no fields beyond its own signature.
        Map<String, String> map = new HashMap<>();
        map.put("sign", HttpSignUtil.signParams(map));
        getApiService().getSelectionData(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        selectionItem = response.data;
                        // Lengths arrive as numeric strings and are sorted by value, not text:
                        // {"13", "4.2", "9.6"} becomes 4.2, 9.6, 13, whereas string order would
                        // put "13" first. A non-numeric entry makes parseFloat throw.
                        Collections.sort(selectionItem.vehicleLong, (o1, o2) -> {
                            float f1 = Float.parseFloat(o1);
                            float f2 = Float.parseFloat(o2);
                            if (f1 > f2) {
                                return 1;
                            }
                            if (f1 < f2) {
                                return -1;
                            }
                            return 0;
                        });
                        // Each special tag becomes a toggle chip; its selected state lives in the
                        // TextView's tag as a Boolean, starting at false.
                        for (int i = 0; i < selectionItem.specialTag.size(); i++) {
                            String txt = selectionItem.specialTag.get(i);
                            View view = View.inflate(mContext, R.layout.item_publish_tag, null);
                            TextView txtTag = view.findViewById(R.id.txt_tag);
                            txtTag.setText(txt);
                            txtTag.setTextColor(ContextCompat.getColor(mContext, R.color.black_8));
                            txtTag.setBackgroundResource(R.drawable.btn_half_corner_black8_12dp);
                            txtTag.setTag(false);
                            txtTag.setOnClickListener(v -> {
                                if (!(boolean) v.getTag()) {
                                    txtTag.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                                    txtTag.setBackgroundResource(R.drawable.btn_corners_gradient_14dp);
                                    txtTag.setTag(true);
                                } else {
                                    txtTag.setTextColor(ContextCompat.getColor(mContext, R.color.black_8));
                                    txtTag.setBackgroundResource(R.drawable.btn_half_corner_black8_12dp);
                                    txtTag.setTag(false);
                                }

                                // After the toggle, the selection is rebuilt by scanning every
                                // chip. This expects each child of llSpecialAsk to be a
                                // LinearLayout whose first child is the tag TextView, as inflated
                                // from item_publish_tag. Selecting chips A and C gives "A;C".
                                List<String> strList = new ArrayList<>();
                                for (int m = 0; m < llSpecialAsk.getChildCount(); m++) {
                                    LinearLayout linearLayout = (LinearLayout) llSpecialAsk.getChildAt(m);
                                    View ve = linearLayout.getChildAt(0);
                                    boolean isSelect = (boolean) ve.getTag();
                                    if (isSelect) {
                                        TextView txtTx = (TextView) ve;
                                        strList.add(txtTx.getText().toString());
                                    }
                                }

                                paramSpecialAsk = StringUtils.join(strList, ";");
                            });
                            llSpecialAsk.addView(view);
                        }
                        CustomDialog.closeProgressDialog();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                        CustomDialog.closeProgressDialog();
                        // The error is reported first, then the screen closes 1500 ms later.
                        finishDelayed(1500);
                    }
                }, throwable -> {
                    // A request failure only closes the spinner; the form stays open with
                    // selectionItem still null.
                    throwable.printStackTrace();
                    CustomDialog.closeProgressDialog();
                });
    }

    // 货物类型, 车辆车型选择结果
    private void onSelectSuccess(List selectList, String type) {
        // Type "0" is the goods picker, whose list is [List<GoodsTypeBean>, List<String>
        // packTypes]; any other type is the vehicle picker, whose list is [length, type].
        if (type.equals("0")) {
            this.selectGoodsTypeList = selectList;
            List<Selection.GoodsTypeBean> goodsTypes = (List<Selection.GoodsTypeBean>) selectList.get(0);
            StringBuilder goodsTypeId = new StringBuilder();
            StringBuilder goodsTypeName = new StringBuilder();
            for (int i = 0; i < goodsTypes.size(); i++) {
                goodsTypeId.append(goodsTypes.get(i).goodsTypeId);
                goodsTypeId.append(";");

                goodsTypeName.append(goodsTypes.get(i).goodsTypeName);
                goodsTypeName.append(";");
            }

            // Both builders end in a separator, so the last character is cut: ids 3 and 7 build
            // "3;7;" and are stored as "3;7". An empty goods list leaves nothing to cut, and
            // substring throws.
            paramTemplateLine.goodsType = goodsTypeId.toString().substring(0, goodsTypeId.length() - 1);
            paramTemplateLine.goodstypeName = goodsTypeName.toString().substring(0, goodsTypeName.length() - 1);

            List<String> packTypes = (List<String>) selectList.get(1);
            // Only the first pack type is kept; with none, packType keeps its previous value.
            if (packTypes.size() > 0) {
                paramTemplateLine.packType = packTypes.get(0);
            }

            txtGoodsType.setText(paramTemplateLine.goodstypeName + "    " + paramTemplateLine.packType);
        } else {
            selectCarTypeList = selectList;
            paramTemplateLine.carLength = (String) selectList.get(0);
            paramTemplateLine.carType = (String) selectList.get(1);
            // Shown as the length in metres above the type on a second line.
            txtCarType.setText(paramTemplateLine.carLength + "(米)\n" + paramTemplateLine.carType);
        }
    }

    private String getSpecialCarIds() {
        // Returns "" when there is no list or no entry is selected.
        String ids = "";
        if (selectCarList != null && selectCarList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectCarList.size(); i++) {
                if (selectCarList.get(i).isSelect) {
                    sb.append(selectCarList.get(i).driverId);
                    sb.append(";");
                }
            }

            ids = sb.toString();
            if (!TextUtils.isEmpty(ids)) {
                // Drops the trailing ";": drivers 12 and 30 selected give "12;30".
                ids = ids.substring(0, ids.length() - 1);
            }
        }
        return ids;
    }

    private void getIntentAndShow() {
        Intent intent = getIntent();
        // Everything below runs only for a saved source passed in by the caller.
        if (!intent.hasExtra("Domain_SourceOften")) return;
        // When boolean_is_sourceoften_in is present, the save-as-frequent row and its divider line
        // are hidden.
        if (intent.hasExtra("boolean_is_sourceoften_in")) {
            findViewById(R.id.view_topLine).setVisibility(View.GONE);
            findViewById(R.id.rl_setOften).setVisibility(View.GONE);
        }
        intentItem = (SourceOften) intent.getSerializableExtra("Domain_SourceOften");

        paramTemplateLine.packProvince = intentItem.packProvince;
        paramTemplateLine.packCity = intentItem.packCity;
        paramTemplateLine.packCounty = intentItem.packCounty;
        paramTemplateLine.packProvinceName = intentItem.packProvinceName;
        paramTemplateLine.packCityName = intentItem.packCityName;
        paramTemplateLine.packCountyName = intentItem.packCountyName;

        paramTemplateLine.receiveProvince = intentItem.receiveProvince;
        paramTemplateLine.receiveCity = intentItem.receiveCity;
        paramTemplateLine.receiveCounty = intentItem.receiveCounty;
        paramTemplateLine.receiveProvinceName = intentItem.receiveProvinceName;
        paramTemplateLine.receiveCityName = intentItem.receiveCityName;
        paramTemplateLine.receiveCountyName = intentItem.receiveCountyName;

        paramTemplateLine.goodsType = intentItem.goodsType;
        paramTemplateLine.goodstypeName = intentItem.goodsTypeName;
        paramTemplateLine.packType = intentItem.packType;
        paramTemplateLine.perTonFee = intentItem.perTonFee;
        paramTemplateLine.freightFee = intentItem.freightFee;
        // A per-ton fee means pricing unit 0; otherwise the total freight fee is used, unit 1.
        // showOrderAgainInfo and check() apply the same rule.
        if (!TextUtils.isEmpty(intentItem.perTonFee)) {
            paramTemplateLine.priceUnit = 0;
        } else {
            paramTemplateLine.priceUnit = 1;
        }
        paramTemplateLine.carType = intentItem.carType;
        paramTemplateLine.carLength = intentItem.carLength;

        // Rebuilds the pickers' raw lists in the shapes onSelectSuccess receives, so reopening the
        // goods or vehicle picker shows the saved choice.
        selectGoodsTypeList = new ArrayList();
        List<Selection.GoodsTypeBean> goodsTypes = new ArrayList<>();
        // goodsType holds one id or several joined with ";", as onSelectSuccess builds it; the
        // names are joined the same way.
        String[] typeIds = intentItem.goodsType.split(";");
        String[] typeNames = TextUtils.isEmpty(intentItem.goodsTypeName) ? new String[0] : intentItem.goodsTypeName.split(";");
        for (int i = 0; i < typeIds.length; i++) {
            // Names pair with ids by position, and a missing name becomes null; each id must parse
            // as an int or parseInt throws.
            goodsTypes.add(new Selection.GoodsTypeBean(Integer.parseInt(typeIds[i]), i < typeNames.length ? typeNames[i] : null));
        }
        selectGoodsTypeList.add(goodsTypes);

        // packTypes is appended only when present, so this list may have a single element.
        if (!TextUtils.isEmpty(intentItem.packType)) {
            List<String> packTypes = new ArrayList<>();
            packTypes.add(intentItem.packType);
            selectGoodsTypeList.add(packTypes);
        }

        selectCarTypeList = new ArrayList();
        selectCarTypeList.add(intentItem.carLength);
        selectCarTypeList.add(intentItem.carType);

        // Shows the goods, vehicle and price text and sets priceUnit from the saved fees.
        showOrderAgainInfo();

        //from
        LatLonPoint latLongPoint = new LatLonPoint(intentItem.packLat, intentItem.packLon);
        // Replays the stored pickup point through the same handler the address screen's event
        // uses, so paramPairFrom is set and distance can be computed; the array follows {province,
        // city, county, address}.
        PoiItem poiItem = new PoiItem("", latLongPoint, "", "");
        String[] address = new String[4];
        address[0] = intentItem.packProvince;
        address[1] = intentItem.packCity;
        address[2] = intentItem.packCounty;
        address[3] = intentItem.packAddress;
        Pair<PoiItem, String[]> pair = new Pair<>(poiItem, address);
        selectFromAddressSuccess(pair);

        //to
        latLongPoint = new LatLonPoint(intentItem.receiveLat, intentItem.receiveLon);
        poiItem = new PoiItem("", latLongPoint, "", "");
        address = new String[4];
        address[0] = intentItem.receiveProvince;
        address[1] = intentItem.receiveCity;
        address[2] = intentItem.receiveCounty;
        address[3] = intentItem.receiveAddress;
        pair = new Pair<>(poiItem, address);
        // With both ends now set, this second call is the one that gets past caleDistance's null
        // check and starts the route.
        selectToAddressSuccess(pair);

        paramReceiveName = intentItem.receiveName;
        paramReceivePhone = intentItem.receiveMob;
        // The stored weight is divided by 1000 for the form: 12500 shows as "12.5".
        paramCarWeight = intentItem.singleWeight / 1000f + "";
        paramCarNumber = intentItem.carNum + "";
        paramDes = intentItem.goodsRemark;

        editReceiveName.setText(paramReceiveName);
        editReceivePhone.setText(paramReceivePhone);
        editCarWeight.setText(paramCarWeight);
        editCarNumber.setText(paramCarNumber);
        editDes.setText(paramDes);

        if (!TextUtils.isEmpty(intentItem.goodsImg)) {
            // Stored images are joined with ";"; each part may be a URL or a path, and the grid
            // decides how to load it.
            if (intentItem.goodsImg.contains(";")) {
                String[] arr = intentItem.goodsImg.split(";");
                for (int i = 0; i < arr.length; i++) {
                    dataListPic.add(arr[i]);
                }
            } else {
                dataListPic.add(intentItem.goodsImg);
            }

            // A fresh adapter is set here so the grid shows the restored photos.
            adapter = new MyGridViewAdapter();
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }


    }

    private void showOrderAgainInfo() {
        txtGoodsType.setText(paramTemplateLine.goodstypeName + "  " + paramTemplateLine.packType);
        txtCarType.setText(paramTemplateLine.carLength + "(米)\n" + paramTemplateLine.carType);

        if (!TextUtils.isEmpty(paramTemplateLine.perTonFee)) {
            // Fees are stored in hundredths and shown whole: "35000" shows as 350, and integer
            // division drops any remainder, so "35050" also shows 350.
            int perTonFee = Integer.parseInt(paramTemplateLine.perTonFee) / 100;
            editInputPrice2.setText(perTonFee + "");
            paramTemplateLine.priceUnit = 0;
        } else {
            int freightFee = Integer.parseInt(paramTemplateLine.freightFee) / 100;
            editInputPrice1.setText(freightFee + "");
            paramTemplateLine.priceUnit = 1;
        }
    }

    /**
     * Receives the driver list from the special-car screen; it counts the selected entries and
     * switches the button text between publishing to the lobby and publishing to the chosen
     * drivers.
     */
    @Subscriber(tag = "select_special_car_success")
    private void onSelectSpecialCarEvent(List<SpecialCar> selectCarList) {
        this.selectCarList = selectCarList;
        int num = 0;
        for (int i = 0; i < selectCarList.size(); i++) {
            if (selectCarList.get(i).isSelect) {
                num++;
            }
        }

        if (num > 0) {
            txtSpecialCarTxt.setText("已选专车");
            txtSpecialCarNumber.setText(num + "");
            txtSpecialCarNumber.setVisibility(View.VISIBLE);
            btnPublish.setText("发布给专车");
        } else {
            txtSpecialCarTxt.setText("指定专车");
            txtSpecialCarNumber.setVisibility(View.GONE);
            btnPublish.setText("发布到大厅");
        }
    }

    /**
     * Runs check() on every text change of the given field.
     */
    private void addEditListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                check();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Subscriber(tag = "select_order_line_from_success")
    private void selectFromAddressSuccess(Pair<PoiItem, String[]> pair) {
        // Pickup address: the district parts go into paramTemplateLine and the street address into
        // the label; the pair is kept for coordinates in createParams.
        paramPairFrom = pair;
        paramTemplateLine.packProvince = pair.second[0];
        paramTemplateLine.packCity = pair.second[1];
        paramTemplateLine.packCounty = pair.second[2];
        txtFillCarAddressFrom.setText(pair.second[3]);

        // 计算路程
        caleDistance();
    }

    @Subscriber(tag = "select_order_line_to_success")
    private void selectToAddressSuccess(Pair<PoiItem, String[]> pair) {
        // Drop-off address: handled the same way as the pickup side, then the distance is
        // recomputed.
        paramPairTo = pair;
        paramTemplateLine.receiveProvince = pair.second[0];
        paramTemplateLine.receiveCity = pair.second[1];
        paramTemplateLine.receiveCounty = pair.second[2];
        txtFillCarAddressTo.setText(pair.second[3]);

        // 计算路程
        caleDistance();
    }

    @Subscriber(tag = "imageSelectComplete")
    private void imageSelectComplete(String images) {
        // The picker returns paths joined with ";"; paths already in the grid are skipped, so
        // reselecting an image does not duplicate it.
        String[] imageArr = images.split(";");
        Log.e(TAG, "imageSelectComplete  imageArr.length = " + imageArr.length);
        for (String item : imageArr) {
            if (!isExist(dataListPic, item)) {
                dataListPic.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear scan with equals, so matching is by exact path string.
     */
    protected boolean isExist(List<String> list, String item) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adapter for the photo grid: one cell per path, plus a trailing add cell while under MAX_NUM.
     * mode 1 shows delete buttons on photo cells and 0 hides them.
     */
    class MyGridViewAdapter extends BaseAdapter {
        int mode = 1;
        private int wh;
        private int imgWH;

        MyGridViewAdapter() {
            super();
            int paddingDp = 40; //  左右padding的距离
            DisplayMetrics dm = ADKDisplayUtil.getDisplayMetrics(mContext);
            int paddingPx = ADKDisplayUtil.dip2px(mContext, paddingDp);
            // Four cells per row across the screen width minus 40dp of padding. On a 1080px screen
            // where 40dp is 120px, each cell is 240px square, with the image 6dp smaller.
            wh = (dm.widthPixels - paddingPx) / 4;
            imgWH = wh - ADKDisplayUtil.dip2px(mContext, 6);
        }

        @Override
        public int getCount() {
            // 3 photos give 4 cells, the last being the add cell; 5 photos give 5 cells and no add
            // cell.
            return dataListPic.size() < MAX_NUM ? dataListPic.size() + 1 : dataListPic.size();
        }

        @Override
        public Object getItem(int position) {
            // Cells are addressed by position in dataListPic, so no item object or id is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_publish_pic, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                // Sizes are set once when a cell is created; recycled cells keep them.
                holder.rlContainer.setLayoutParams(new RelativeLayout.LayoutParams(wh, wh));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWH, imgWH);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.imgPic.setLayoutParams(params);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final int index = position;
            // The listener is reset on every bind because a recycled view may now sit at a
            // different position.
            holder.imgDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removing shifts later photos down; notifyDataSetChanged rebinds the cells,
                    // so each delete button captures its new index.
                    dataListPic.remove(index);
                    adapter.notifyDataSetChanged();

                    if (dataListPic.size() == 0) {
                        mode = 1;
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            if (position < dataListPic.size()) {
                String path = dataListPic.get(position);
                String tag = (String) holder.imgPic.getTag();
                // The loaded path is cached in the view's tag, so a recycled cell already showing
                // the same image is not reloaded. The add cell writes a different tag, so a photo
                // later bound to that view is loaded.
                if (TextUtils.isEmpty(tag) || !path.equals(tag)) {
                    // Strings containing "http" are loaded as URLs; others are treated as local
                    // file paths.
                    if (path.contains("http"))
                        holder.imgPic.setImageURI(Uri.parse(path));
                    else
                        holder.imgPic.setImageURI(Uri.parse("file:///" + path));
                    holder.imgPic.setTag(path);
                }

                if (mode == 0) {
                    holder.imgDel.setVisibility(View.GONE);
                } else {
                    holder.imgDel.setVisibility(View.VISIBLE);
                }
            } else {
                // Add cell: a bundled drawable, with no delete button.
                holder.imgPic.setImageURI(Uri.parse("res:///" + R.drawable.ic_add_pic_2x));
                holder.imgPic.setTag("R.drawable.ic_add_pic_2x");
                holder.imgDel.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.rl_container)
            RelativeLayout rlContainer;
            @BindView(R.id.img_pic)
            SimpleDraweeView imgPic;
            @BindView(R.id.img_del)
            ImageView imgDel;

            ViewHolder(View view) {
                super();
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Item 0 launches the camera into a new timestamped file. Item 1 opens the album picker,
     * telling it how many more images fit and which are already chosen.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(new String[]{"拍照", "从相册选取"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    String path = BitmapUtils.getPicFileDir(mContext);
                    String fileName = System.currentTimeMillis() + ".jpg";
                    File file = new File(path, fileName);
                    cameraFilePath = file.getAbsolutePath();
                    photoChooseManager.startCamera(mContext, CAMERA_REQUEST_CODE, cameraFilePath);
                } else {
                    String imageDir = "";
                    if (dataListPic.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < dataListPic.size(); i++) {
                            sb.append(dataListPic.get(i));
                            sb.append(";");
                        }
                        imageDir = sb.toString();
                        // The trailing ";" is removed: {"/a.jpg", "/b.jpg"} becomes
                        // "/a.jpg;/b.jpg".
                        imageDir = imageDir.substring(0, imageDir.length() - 1);
                    }

                    Intent intent = new Intent(mContext, ImageFolderActivity.class);
                    // For example, 2 photos already in the grid leave 3 slots.
                    intent.putExtra("int_max_number", MAX_NUM - dataListPic.size());
                    intent.putExtra("string_path", imageDir);
                    startActivity(intent);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Opens the combined camera/grid picker with the current photo count; onActivityResult reads
     * its result under CAMERA_ALBUM_IN_ONE_REQUEST_CODE.
     */
    private void startAlbumAndCamera() {
        Intent intent = new Intent(mContext, CameraGridActivity.class);
        intent.putExtra("boolean_finish", true);
        intent.putExtra("int_pic_number", dataListPic.size());
        startActivityForResult(intent, CAMERA_ALBUM_IN_ONE_REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CAMERA_REQUEST_CODE) {
            // The result code is not read; a photo is added only if a file now exists at
            // cameraFilePath.
            File file = new File(cameraFilePath);
            if (file.exists()) {
                Log.e(TAG, cameraFilePath);
                dataListPic.add(cameraFilePath);
                // dataListType records the list size after each camera photo.
                dataListType.add("" + dataListPic.size());
                adapter.notifyDataSetChanged();
            }
        }
        if (requestCode == CAMERA_ALBUM_IN_ONE_REQUEST_CODE) {
            if (data == null)
                return;
            // These items are appended without the duplicate check used in imageSelectComplete.
            ArrayList<PhotoItem> photoItems = data.getParcelableArrayListExtra("entity_ArrayList_PhotoItem");
            if (photoItems != null) {
                for (int i = 0; i < photoItems.size(); i++) {
                    PhotoItem item = photoItems.get(i);
                    dataListPic.add(item.getImageUri());
                }
                adapter.notifyDataSetChanged();
            }
        }

        if (requestCode == SELECT_RECEIVER) {
            // The receiver's name and phone go into the form fields, and check() reads them from
            // there.
            if (data != null && data.hasExtra("Domain_shipperReceiver")) {
                ShipperReceiver shipperReceiver = (ShipperReceiver) data.getSerializableExtra("Domain_shipperReceiver");
                editReceiveName.setText(shipperReceiver.receiver);
                editReceivePhone.setText(shipperReceiver.phone);
            }
        }
    }

    /**
     * Validates in order and stops at the first problem with a toast, so the user sees one message
     * at a time. Along the way it copies form text into the param* fields and writes the fee and
     * priceUnit into paramTemplateLine, which createParams relies on.
     */
    private boolean check() {
        ADKSystemUtils.hideKeyboard(this);

        if (paramPairFrom == null) {
            ToastUtil.showShort(mContext, "请选择装货地");
            return false;
        }

        if (paramPairTo == null) {
            ToastUtil.showShort(mContext, "请选择卸货地");
            return false;
        }

        // Receiver name and phone are optional; they are only captured here.
        paramReceiveName = editReceiveName.getText().toString();
        paramReceivePhone = editReceivePhone.getText().toString();

        // The time labels are checked before the wheel positions, which are set only once a time
        // has been picked.
        paramTime1 = txtFromTime.getText().toString().trim();
        if (TextUtils.isEmpty(paramTime1)) {
            ToastUtil.showShort(mContext, "请选择装货时间");
            return false;
        }

        paramTime2 = txtToTime.getText().toString().trim();
        if (TextUtils.isEmpty(paramTime2)) {
            ToastUtil.showShort(mContext, "请选择卸货时间");
            return false;
        }

        // Element 0 of each wheel array is the day position and element 1 the slot position; a
        // later load day is rejected outright.
        if (wheelIndex1[0] > wheelIndex2[0]) {
            ToastUtil.showLong(mContext, "卸货时间早于装货时间，请重新选择");
            return false;
        }
        // On the same day, the unload slot must come after the load slot unless the load slot
        // index is 0. For example, load slot 2 with unload slot 2 is rejected, while unload slot 3
        // passes.
        if ((wheelIndex1[0] == wheelIndex2[0]) && (wheelIndex1[1] != 0) && (wheelIndex1[1] >= wheelIndex2[1])) {
            ToastUtil.showLong(mContext, "卸货时间早于装货时间，请重新选择");
            return false;
        }

        if (TextUtils.isEmpty(paramTemplateLine.goodsType)) {
            ToastUtil.showShort(mContext, "请选择货物类型");
            return false;
        }
        if (TextUtils.isEmpty(paramTemplateLine.carLength)) {
            ToastUtil.showShort(mContext, "请选择车长");
            return false;
        }
        if (TextUtils.isEmpty(paramTemplateLine.carType)) {
            ToastUtil.showShort(mContext, "请选择车型");
            return false;
        }

        paramCarWeight = editCarWeight.getText().toString();
        if (TextUtils.isEmpty(paramCarWeight)) {
            ToastUtil.showShort(mContext, "请填写所需车辆载重");
            return false;
        }
        // Weight is in tonnes and must be 1 to 40 inclusive; text that is not a number makes
        // parseDouble throw.
        if ((Double.parseDouble(paramCarWeight) > 40) || (Double.parseDouble(paramCarWeight) < 1)) {
            ToastUtil.showShort(mContext, "车辆载重范围在1~40吨");
            return false;
        }

        String inputPrice1 = editInputPrice1.getText().toString().trim();
        String inputPrice2 = editInputPrice2.getText().toString().trim();

        // Exactly one price must be filled: field 1 is a total freight fee, field 2 a per-ton fee.
        if (TextUtils.isEmpty(inputPrice1) && TextUtils.isEmpty(inputPrice2)) {
            ToastUtil.showShort(mContext, "请输入运货价格");
            return false;
        } else if (!TextUtils.isEmpty(inputPrice1) && !TextUtils.isEmpty(inputPrice2)) {
            ToastUtil.showShort(mContext, "货运价格只需填写一项");
            return false;
        } else {
            if (!TextUtils.isEmpty(inputPrice1)) {
                if (inputPrice1.equals("0")) {
                    ToastUtil.showShort(mContext, "运费价格不能为0");
                    return false;
                }
                // Stored in hundredths: typing 350 stores "35000". Only the exact text "0" is
                // rejected.
                paramTemplateLine.freightFee = Integer.parseInt(inputPrice1) * 100 + "";
                paramTemplateLine.priceUnit = 1;
            } else {
                if (inputPrice2.equals("0")) {
                    ToastUtil.showShort(mContext, "运费价格不能为0");
                    return false;
                }
                paramTemplateLine.perTonFee = Integer.parseInt(inputPrice2) * 100 + "";
                paramTemplateLine.priceUnit = 0;
            }
        }

        paramCarNumber = editCarNumber.getText().toString();
        if (TextUtils.isEmpty(paramCarNumber)) {
            ToastUtil.showShort(mContext, "请填写所需车辆数");
            return false;
        }
        // A count of 0 is rejected; the field must hold an integer for parseInt.
        if (Integer.parseInt(paramCarNumber) == 0) {
            ToastUtil.showShort(mContext, "所需车辆数至少为1辆");
            return false;
        }

        if (dataListPic.size() == 0) {
            ToastUtil.showShort(mContext, "请上传至少1张货源图片吧");
            // Scrolls the form to its end before returning false.
            scrollToBottom(scrollView, llInner);
            return false;
        }
        paramDes = editDes.getText().toString();

        return true;
    }

    private void scrollToBottom(final View scroll, final View inner) {
        // Posted, so the scroll runs after pending layout work, when the measured heights are
        // current.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // The scroll distance is content height minus viewport height, clamped at 0:
                // 2400px of content in a 1600px view scrolls to 800.
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        });
    }

    private void caleDistance() {
        // Needs both ends; the first address chosen returns here, and the second triggers the
        // route.
        if (paramPairFrom == null || paramPairTo == null) {
            return;
        }

        AmapNavManager manager = AmapNavManager.getInstance(mContext);
        // The result arrives later through this listener; a failed route leaves paramDistance
        // unchanged.
        manager.setOnCaleDistanceListener(new AmapNavManager.OnCaleDistanceListener() {

            @Override
            public void onCaleDriveRouteSuccess(float distance, long time) {
                // Distance comes in metres and is stored in km: 152300 becomes 152.3.
                paramDistance = distance / 1000;
            }

            @Override
            public void onCaleDriveRouteError() {

            }
        });
        manager.caleDistance(paramPairFrom.first.getLatLonPoint(), paramPairTo.first.getLatLonPoint());

    }

    /**
     * Builds the publish map from state that check() filled, such as the times, weight and car
     * count. A non-empty netImgPath becomes the goodsImg value joined with ";".
     */
    private Map<String, String> createParams(List<String> netImgPath) {
        Map<String, String> map = new HashMap<>();
        map.put("packProvince", paramTemplateLine.packProvince);
        map.put("packCity", paramTemplateLine.packCity);
        map.put("packCounty", paramTemplateLine.packCounty);
        map.put("packAddress", paramPairFrom.second[3]);
        map.put("packLat", paramPairFrom.first.getLatLonPoint().getLatitude() + "");
        map.put("packLon", paramPairFrom.first.getLatLonPoint().getLongitude() + "");

        map.put("receiveProvince", paramTemplateLine.receiveProvince);
        map.put("receiveCity", paramTemplateLine.receiveCity);
        map.put("receiveCounty", paramTemplateLine.receiveCounty);
        map.put("receiveAddress", paramPairTo.second[3]);
        map.put("receiveLat", paramPairTo.first.getLatLonPoint().getLatitude() + "");
        map.put("receiveLon", paramPairTo.first.getLatLonPoint().getLongitude() + "");

        map.put("packTimeShow", paramTime1);
        map.put("unloadTimeShow", paramTime2);

        map.put("packType", paramTemplateLine.packType);
        map.put("handlingType", paramFillNumber);
        map.put("specialTag", paramSpecialAsk);

        // Turns the picker labels into a date string and a slot code; see handlerTime.
        String[] packTimeAndSlot = handlerTime(time1Arr);
        String[] unloadTimeAndSlot = handlerTime(time2Arr);
        map.put("packTime", packTimeAndSlot[0]);
        map.put("packTimeSlot", packTimeAndSlot[1]);
        map.put("unloadTime", unloadTimeAndSlot[0]);
        map.put("unloadTimeSlot", unloadTimeAndSlot[1]);

        map.put("distance", paramDistance + "");

        if (!TextUtils.isEmpty(paramReceiveName)) {
            map.put("receiveName", paramReceiveName);
        }
        if (!TextUtils.isEmpty(paramReceivePhone)) {
            map.put("receiveMob", paramReceivePhone);
        }

        String selectSpecialCarIds = getSpecialCarIds();
        // Any selected driver makes this a designated order (orderType 1) listing those driver
        // ids; otherwise it is type 0.
        if (!TextUtils.isEmpty(selectSpecialCarIds)) {
            map.put("orderType", "1");
            map.put("specialCar", selectSpecialCarIds);
        } else {
            map.put("orderType", "0");
        }

        map.put("isSave", paramOften + "");

        if (netImgPath != null && netImgPath.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < netImgPath.size(); i++) {
                sb.append(netImgPath.get(i)).append(";");
            }
            String str = sb.toString();
            map.put("goodsImg", str.substring(0, str.length() - 1));
        }
        map.put("goodsType", paramTemplateLine.goodsType + "");
        map.put("goodsRemark", paramDes);

        // Only the fee matching priceUnit is sent; a restored perTonFee left in paramTemplateLine
        // after switching to a total fee is not sent.
        if (paramTemplateLine.priceUnit == 0) {
            map.put("perTonFee", paramTemplateLine.perTonFee);
        } else {
            map.put("freightFee", paramTemplateLine.freightFee);
        }
        map.put("carNum", paramCarNumber);
        // Both weight keys carry the same converted value of the typed tonnes.
        map.put("singleWeight", ADKSystemUtils.multiply1000(paramCarWeight) + "");
        map.put("singleWeightShow", ADKSystemUtils.multiply1000(paramCarWeight) + "");
        map.put("carLength", paramTemplateLine.carLength);
        map.put("carType", paramTemplateLine.carType);

        return map;
    }

    // 处理时间字段
    private String[] handlerTime(String[] arr) {
        // Returns {date as yyyy-MM-dd, slot code "0" to "4"}.
        String[] a = new String[2];
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy年");
        String year = format3.format(new Date(System.currentTimeMillis()));

        // Today and tomorrow are computed from the clock; tomorrow adds 24 hours.
        if (arr[0].equals("今天")) {
            a[0] = format1.format(new Date(System.currentTimeMillis()));
        } else if (arr[0].equals("明天")) {
            a[0] = format1.format(new Date(System.currentTimeMillis() + (long) 24 * 60 * 60 * 1000));
        } else {
            try {
                // Other day labels hold only month and day in the 月/日 form, so the current year is
                // prefixed before parsing; on a ParseException a[0] stays null.
                a[0] = format1.format(format2.parse(year + arr[0]));
                // The picker lists days from today on, so a month and day before today's (January
                // chosen in late December) belong to next year.
                if (a[0].compareTo(format1.format(new Date(System.currentTimeMillis()))) < 0) {
                    a[0] = format1.format(format2.parse((Integer.parseInt(year.replace("年", "")) + 1) + "年" + arr[0]));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Slot codes: all day is 0, then the four six-hour ranges are 1 to 4; a label matching
        // none leaves a[1] null.
        if (arr[1].equals("全天")) {
            a[1] = "0";
        } else if (arr[1].equals("00:00 ~ 06:00")) {
            a[1] = "1";
        } else if (arr[1].equals("06:00 ~ 12:00")) {
            a[1] = "2";
        } else if (arr[1].equals("12:00 ~ 18:00")) {
            a[1] = "3";
        } else if (arr[1].equals("18:00 ~ 24:00")) {
            a[1] = "4";
        }

        return a;
    }

    @Subscriber(tag = "finish_order_publish")
    private void finishPage(boolean isFinish) {
        finish();
    }

    // 暂存产品信息
    private SourceOften intentItem;

    /**
     * Carries picker results, the raw selection list and its type ("0" goods, otherwise vehicle),
     * and hands them straight to onSelectSuccess.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            List list = (List) intent.getSerializableExtra("list_limit_success");
            String type = intent.getStringExtra("string_type");
            onSelectSuccess(list, type);
        }
    };

}

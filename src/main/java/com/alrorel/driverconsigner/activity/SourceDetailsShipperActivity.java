/*
 * Shows a shipper the details of one cargo source, identified by an id in the launching intent,
 * and lets them delete it, make a dedicated-car source public, or take it offline or back online.
 * bodyMethod shows a progress dialog and calls getDataFromServer, whose success stores the
 * response in itemData and has fillData render it. Each action first asks for confirmation in a
 * dialog, then shows progress and sends a signed request. On success it posts the
 * "refresh_shipper_order_publish_list" event; deletion then closes the page after a delay, while
 * the other two actions re-fetch the details so the buttons redraw.
 */
package com.alrorel.driverconsigner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.adapter.SourcePhotoAdapter;
import com.alrorel.driverconsigner.base.BaseLoadUnloadActivity;
import com.alrorel.driverconsigner.bean.DriverInfo;
import com.alrorel.driverconsigner.bean.SourceShipper;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.http.response.HttpResponse;
import com.alrorel.driverconsigner.manager.AlrorelDataManager;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class SourceDetailsShipperActivity extends BaseLoadUnloadActivity {

    @BindView(R.id.txt_toTime)
    TextView txtToTime;
    @BindView(R.id.view_iconLine)
    View viewIconLine;
    @BindView(R.id.img_iconFrom)
    ImageView imgIconFrom;
    @BindView(R.id.txt_cityFrom)
    TextView txtCityFrom;
    @BindView(R.id.txt_addressDetailFrom)
    TextView txtAddressDetailFrom;
    @BindView(R.id.txt_fromTime)
    TextView txtFromTime;
    @BindView(R.id.img_iconTo)
    ImageView imgIconTo;
    @BindView(R.id.txt_cityTo)
    TextView txtCityTo;
    @BindView(R.id.txt_addressDetailTo)
    TextView txtAddressDetailTo;
    @BindView(R.id.txt_goodsInfo)
    TextView txtGoodsInfo;
    @BindView(R.id.txt_fillNumber)
    TextView txtFillNumber;
    @BindView(R.id.txt_specialAsk)
    TextView txtSpecialAsk;
    @BindView(R.id.txt_carInfo)
    TextView txtCarInfo;
    @BindView(R.id.ll_desView)
    LinearLayout llDesView;
    @BindView(R.id.txt_freight)
    TextView txtFreight;
    @BindView(R.id.txt_distance)
    TextView txtDistance;
    @BindView(R.id.btn_downUpSource)
    TextView btnDownUpSource;
    @BindView(R.id.btn_cancelSource)
    TextView btnCancelSource;
    @BindView(R.id.btn_changeToPublic)
    TextView btnChangeToPublic;
    @BindView(R.id.rl_bottom)
    View rlBottom;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.txt_rightText)
    TextView txtRightText;
    @BindView(R.id.fl_top)
    View flTop;
    @BindView(R.id.txt_topTips)
    TextView txtTopTips;

    @BindView(R.id.include_drivers)
    View includeDrivers;
    @BindView(R.id.include_photos)
    View includePhotos;
    @BindView(R.id.ll_driverContainer)
    LinearLayout llDriverContainer;
    @BindView(R.id.ll_photoContainer)
    LinearLayout llPhotoContainer;

    @BindView(R.id.txt_seeNav)
    TextView txtSeeNav;

    @BindView(R.id.txt_des)
    TextView txtDes;
    @BindView(R.id.view_content)
    View viewContent;

    @BindView(R.id.include_specialCarNumber)
    View includeSpecialCar;
    @BindView(R.id.txt_specialCarNumber)
    TextView txtSpecialCarNumber;

    /**
     * Read from the "string_source_id" extra. It is sent as "orderId" for the detail and delete
     * calls and as "sourceId" for the public and offline/online calls.
     */
    private String intentSourceId;
    /**
     * When true, fillData hides the top and bottom bars and the arrow on each driver row, and
     * driver rows ignore clicks.
     */
    private boolean isOverPage; // 是否是从已完成页面跳转过来
    /**
     * Null until the first response with code 0. The click handlers set in initView read it
     * without a null check.
     */
    private SourceShipper itemData;

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("货源详情");
        txtRightText.setText("");
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        intentSourceId = intent.getStringExtra("string_source_id");

        // Without this extra, isOverPage keeps its default of false.
        if (intent.hasExtra("boolean_is_over")) {
            isOverPage = intent.getBooleanExtra("boolean_is_over", false);
        }

        txtSeeNav.setOnClickListener((View v) -> {
            Intent navIntent = new Intent(mContext, MapNavShipperActivity.class);
            // Coordinates are appended to "" and so travel as strings, even though the keys start
            // with "double_".
            navIntent.putExtra("double_from_lat", itemData.packLat + "");
            navIntent.putExtra("double_from_lng", itemData.packLon + "");
            navIntent.putExtra("double_to_lat", itemData.receiveLat + "");
            navIntent.putExtra("double_to_lng", itemData.receiveLon + "");

            navIntent.putExtra("string_from_city_name", itemData.packCityName);
            navIntent.putExtra("string_to_city_name", itemData.receiveCityName);
            navIntent.putExtra("string_from_city_detail_address", itemData.packAddress);
            navIntent.putExtra("string_to_city_detail_address", itemData.receiveAddress);
            startActivity(navIntent);
        });

        includeSpecialCar.setOnClickListener((View v) -> {
            Intent specialCarIntent = new Intent(mContext, SourceSpecialCarListActivity.class);
            // putExtra needs a Serializable, so the list is cast. fillData hides this row when
            // specialCars is null or empty, so it can only be clicked when there is a list.
            specialCarIntent.putExtra("Domain_sourceSpecial", (Serializable) itemData.specialCars);
            startActivity(specialCarIntent);
        });
        // INVISIBLE keeps the layout space but hides the details until fillData has filled them.
        // getDataFromServer makes them visible only after a successful response.
        viewContent.setVisibility(View.INVISIBLE);

        btnCancelSource.setOnClickListener((View v) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("删除货源后，您可以在发货历史当中重新发送。是否删除货源？");
            builder.setNegativeButton("返回", null);
            // The progress dialog opened here is closed by cancelSource in both its success and
            // error callbacks.
            builder.setPositiveButton("删除", (DialogInterface dialog, int which) -> {
                CustomDialog.showProgressDialog(mContext, "正在删除");
                cancelSource();
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        });

        btnChangeToPublic.setOnClickListener((View v) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("是否将专车货源改为公开货源？");
            builder.setNegativeButton("返回", null);
            builder.setPositiveButton("设为公开", (DialogInterface dialog, int which) -> {
                CustomDialog.showProgressDialog(mContext);
                change2PublicSource();
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        });

        btnDownUpSource.setOnClickListener((View v) -> {
            // isSuspend 0 means the source is online, so the button offers to take it offline by
            // sending 1. Any other value offers to put it back online by sending 0, matching the
            // parameter rule of downAndUpSource.
            if (itemData.isSuspend == 0) {
                // 让其下线
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("下线货源后，司机将无法查看该货源，已接订单不受影响。下线后，可随时上线该货源。\n是否下线该货源？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("下线", (DialogInterface dialog, int which) -> {
                    CustomDialog.showProgressDialog(mContext);
                    downAndUpSource(1);
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // 让其上线
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("是否确定上线该货源？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("上线", (DialogInterface dialog, int which) -> {
                    CustomDialog.showProgressDialog(mContext);
                    downAndUpSource(0);
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_source_details_shipper;
    }

    @Override
    protected void bodyMethod() {
        // The dialog is closed by getDataFromServer on a server response of either kind and on a
        // network error.
        CustomDialog.showProgressDialog(mContext);
        getDataFromServer();
    }

    /**
     * 获取货源详情
     */
    private void getDataFromServer() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", intentSourceId);
        // The signature is computed from the map as it stands before "sign" is put into it.
        map.put("sign", HttpSignUtil.signParams(map));
        // The request runs on the IO scheduler and the result is delivered on the main thread, so
        // the callbacks can touch views directly.
        getApiService().getSourceDetailByShipper(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((HttpResponse<SourceShipper> response) -> {
                    if (response.code == 0) {
                        // itemData must be set before fillData, which reads only this field.
                        itemData = response.data;

                        fillData();
                        viewContent.setVisibility(View.VISIBLE);
                    } else {
                        // A non-zero code is passed to the shared error handler, and the content
                        // stays invisible if this was the first load.
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();

                });
    }

    /**
     * 删除货源
     */
    private void cancelSource() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", intentSourceId);
        map.put("sign", HttpSignUtil.signParams(map));
        getApiService().cancelSource(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        // The tagged event tells subscribers of the publish list to reload.
                        // finishDelayed leaves time for the toast to be seen.
                        EventBus.getDefault().post(true, "refresh_shipper_order_publish_list");

                        ToastUtil.showShort(mContext, "删除货源成功");
                        finishDelayed(1000L);
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }

                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 专车转为公开
     */
    private void change2PublicSource() {
        Map<String, String> map = new HashMap<>();
        // This endpoint takes the id under "sourceId", not "orderId" as the detail and delete
        // calls do.
        map.put("sourceId", intentSourceId);
        map.put("switch", "0");// 0：转为公开货源
        map.put("sign", HttpSignUtil.signParams(map));
        getApiService().change2PublicSource(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        // The re-fetch redraws the page, for example hiding the change-to-public
                        // button once fillData sees the new orderType.
                        getDataFromServer();
                        ToastUtil.showShort(mContext, "货源已公开");
                        EventBus.getDefault().post(true, "refresh_shipper_order_publish_list");
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }

                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 下线上线货源
     *
     * @param isSuspend 1 表示下线  0 表示上线
     */
    private void downAndUpSource(int isSuspend) {
        Map<String, String> map = new HashMap<>();
        map.put("sourceId", intentSourceId);
        map.put("isSuspend", isSuspend + "");
        map.put("sign", HttpSignUtil.signParams(map));
        getApiService().downAndUpSource(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        // The toast follows the value that was requested, not a value read back
                        // from the server.
                        if (isSuspend == 0) {
                            ToastUtil.showShort(mContext, "货源已上线");
                        } else {
                            ToastUtil.showShort(mContext, "货源已下线");
                        }

                        EventBus.getDefault().post(true, "refresh_shipper_order_publish_list");
                        // The refreshed data flips the button text. On success the progress dialog
                        // is left open here and is closed by the callbacks of getDataFromServer;
                        // on an error code it is closed just below.
                        getDataFromServer();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                        CustomDialog.closeProgressDialog();
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 数据展示
     */
    private void fillData() {
        // City and county are joined with no separator.
        txtCityFrom.setText(itemData.packCityName + itemData.packCountyName);
        txtCityTo.setText(itemData.receiveCityName + itemData.receiveCountyName);
        txtAddressDetailFrom.setText(itemData.packAddress);
        txtAddressDetailTo.setText(itemData.receiveAddress);
        // For orderType 0 the top tips and the change-to-public button are hidden. For 1 their
        // visibility is decided by the layout and by the receivedNum check further down.
        if (itemData.orderType == 0) {
            //0-普通 1-专车
            flTop.setVisibility(View.GONE);
            txtTopTips.setVisibility(View.GONE);
            btnChangeToPublic.setVisibility(View.GONE);
        }

        // For example, singleWeight 12500 gives 12500 / 1000f = 12.5 and the text "12.5吨".
        String singleWeight = (itemData.singleWeight / 1000f) + "吨";
        if (TextUtils.isEmpty(itemData.packType)) {
            txtGoodsInfo.setText(itemData.goodsTypeName + " / " + singleWeight);
        } else {
            txtGoodsInfo.setText(itemData.goodsTypeName + " / " + itemData.packType + " / " + singleWeight);
        }

        // Both times are shown only when packTime is non-empty. unloadTime itself is not checked
        // before formatting.
        if (!TextUtils.isEmpty(itemData.packTime)) {
            txtFromTime.setText(formatLoadUnloadTime(itemData.packTime, itemData.packTimeSlot) + " 装货");
            txtToTime.setText(formatLoadUnloadTime(itemData.unloadTime, itemData.unloadTimeSlot) + " 卸货");
        } else {
            txtFromTime.setText("");
            txtToTime.setText("");
        }

        // The whole row, not only the value, is hidden by hiding the label's parent.
        if (TextUtils.isEmpty(itemData.handlingType)) {
            ((View) txtFillNumber.getParent()).setVisibility(View.GONE);
        } else {
            txtFillNumber.setText(itemData.handlingType);
        }

        if (TextUtils.isEmpty(itemData.specialTag)) {
            ((View) txtSpecialAsk.getParent()).setVisibility(View.GONE);
        } else {
            // Semicolon-separated tags are shown with slashes, for example "a;b" becomes "a / b".
            txtSpecialAsk.setText(itemData.specialTag.replace(";", " / "));
        }

        // String--车长/ 车类型（如果有）
        StringBuilder carTypeStringBuilder = new StringBuilder();
        // Each type is followed by " / ". For example ["A", "B"] gives "A / B / ", trim gives "A /
        // B /", and removing the last character and trimming again gives "A / B". An empty list
        // stays "" and skips the substring.
        for (int i = 0; i < itemData.carType.size(); i++) {
            carTypeStringBuilder.append(itemData.carType.get(i));
            carTypeStringBuilder.append(" / ");
        }
        String carTypeString = carTypeStringBuilder.toString().trim(); // 去掉首尾空格
        if (!TextUtils.isEmpty(carTypeString)) {
            carTypeString = carTypeString.substring(0, carTypeString.length() - 1).trim(); // 去掉尾部的 /
        }

        StringBuilder carLengthStringBuilder = new StringBuilder();
        for (int i = 0; i < itemData.carLength.size(); i++) {
            // Lengths are built the same way with "米" added, for example ["9.6", "13"] becomes
            // "9.6米 / 13米".
            carLengthStringBuilder.append(itemData.carLength.get(i) + "米");
            carLengthStringBuilder.append(" / ");
        }
        String carLengthString = carLengthStringBuilder.toString().trim();
        if (!TextUtils.isEmpty(carLengthString)) {
            carLengthString = carLengthString.substring(0, carLengthString.length() - 1).trim();
        }

        // Length comes first, then type. If one list is empty the text starts or ends with the
        // bare separator, for example " / A".
        txtCarInfo.setText(MessageFormat.format("{0} / {1}", carLengthString, carTypeString));

        txtFreight.setText(AlrorelDataManager.formatFreightMoney(itemData.perTonFee, itemData.freightFee));
        txtDistance.setText("约" + itemData.distance + "公里");

        if (!TextUtils.isEmpty(itemData.goodsRemark)) {
            txtDes.setText(itemData.goodsRemark);
        } else {
            txtDes.setText("无");
        }

        // Once every car has been taken (receivedNum equals carNum and is above zero), the
        // change-to-public button is hidden whatever the orderType. Otherwise a dedicated-car
        // source shows it.
        if (itemData.receivedNum > 0 && itemData.receivedNum == itemData.carNum) {
            // 隐藏专车转为公开
            btnChangeToPublic.setVisibility(View.GONE);
        } else if (itemData.orderType == 1) {
            // 专车显示转为公开
            btnChangeToPublic.setVisibility(View.VISIBLE);
        }

        // 所有车辆都已接单时, 不显示上线或下线按钮
        if (itemData.receivedNum != itemData.carNum) {
            // The label matches the branch the click handler in initView takes for the same
            // isSuspend value.
            btnDownUpSource.setVisibility(View.VISIBLE);
            if (itemData.isSuspend == 0) {
                btnDownUpSource.setText("下线货源");
            } else {
                btnDownUpSource.setText("上线货源");
            }
        } else {
            btnDownUpSource.setVisibility(View.GONE);
        }

        if (itemData.specialCars != null && itemData.specialCars.size() > 0) {
            includeSpecialCar.setVisibility(View.VISIBLE);
            // The count is shown with a unit suffix, for example 3 cars gives "3辆".
            txtSpecialCarNumber.setText(itemData.specialCars.size() + "辆");
        } else {
            includeSpecialCar.setVisibility(View.GONE);
        }

        if (itemData.driverList != null && itemData.driverList.size() > 0) {
            // Clearing first keeps rows from being duplicated when the details are re-fetched
            // after an action.
            llDriverContainer.removeAllViews();
            includeDrivers.setVisibility(View.VISIBLE);

            for (int i = 0; i < itemData.driverList.size(); i++) {
                DriverInfo info = itemData.driverList.get(i);
                View itemView = View.inflate(mContext, R.layout.item_driver_info, null);
                SimpleDraweeView imgIconclPortrait = itemView.findViewById(R.id.img_iccl_portrait);
                TextView txtDriverName = itemView.findViewById(R.id.txt_driverName);
                TextView txtDriverScore = itemView.findViewById(R.id.txt_driverScore);
                TextView txtDriverInfo = itemView.findViewById(R.id.txt_driverInfo);
                TextView txtTripStatus = itemView.findViewById(R.id.txt_status);
                View imgArrow = itemView.findViewById(R.id.img_arrow);

                if (isOverPage) {
                    imgArrow.setVisibility(View.INVISIBLE);
                }

                // Each row is inflated from item_driver_info with no parent and then added to the
                // container below.
                imgIconclPortrait.setImageURI(Uri.parse(info.userLogo));
                txtDriverName.setText(info.realName);
                txtDriverInfo.setText(info.plateNum + " / " + info.carLong + "米" + " / " + info.vehicleType);

                // Statuses 2 and 3 both show in-transit text and 4 and 5 both show completed text.
                // Any value not listed shows an empty label.
                if (info.status == 0) txtTripStatus.setText("待装货");
                else if (info.status == 1) txtTripStatus.setText("未确认装货");
                else if (info.status == 2) txtTripStatus.setText("运输中");
                else if (info.status == 3) txtTripStatus.setText("运输中");
                else if (info.status == 4) txtTripStatus.setText("已完成");
                else if (info.status == 5) txtTripStatus.setText("已完成");
                else if (info.status == 10) txtTripStatus.setText("已取消");
                else if (info.status == -1) txtTripStatus.setText("待支付");
                else txtTripStatus.setText("");

                llDriverContainer.addView(itemView);

                // The lambda captures this iteration's info, and isOverPage is checked when the
                // row is clicked rather than when it is built.
                itemView.setOnClickListener((View v) -> {
                    if (isOverPage) return;
                    Intent intent = new Intent(mContext, OrderDetailShipperActivity.class);
                    intent.putExtra("string_id", "" + info.orderBranchId);
                    startActivity(intent);
                });
            }
        } else {
            includeDrivers.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(itemData.goodsImg)) {
            includePhotos.setVisibility(View.GONE);
        } else {
            String[] pictures;
            // String.split drops trailing empty strings, so "a;b;" gives two pictures. A value
            // with no ";" becomes a one-element array.
            if (itemData.goodsImg.contains(";")) {
                pictures = itemData.goodsImg.split(";");
            } else {
                pictures = new String[1];
                pictures[0] = itemData.goodsImg;
            }
            SourcePhotoAdapter adapter = new SourcePhotoAdapter(mContext, pictures);
            // The adapter is used only to build views: each getView result is added straight to
            // the linear container, which is cleared first so a re-fetch does not stack photos.
            llPhotoContainer.removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                View itemView = adapter.getView(i, null, null);
                llPhotoContainer.addView(itemView);
            }
        }

        // This runs last so that it overrides any visibility set above for the top and bottom
        // bars.
        if (isOverPage) {
            rlBottom.setVisibility(View.GONE);
            flTop.setVisibility(View.GONE);
        }
    }

}

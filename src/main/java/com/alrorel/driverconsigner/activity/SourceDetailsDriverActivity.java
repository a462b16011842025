/*
 * Shows one freight source to a driver. It reads the source id from the launching intent and
 * fetches the details with a signed request each time the activity starts. It then fills the page
 * and fetches recommended follow-up sources into inflated rows. The base activity supplies the
 * layout hook, the head and view set-up hooks and the body hook; bodyMethod hides the content and
 * opens a progress dialog, which the detail request closes on success, server error or network
 * failure. The ask, pay, navigation, call and share handlers read itemData, the last fetched
 * details, to open other screens or to build an image card for a mini-program share.
 */
package com.alrorel.driverconsigner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.adapter.SourcePhotoAdapter;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.base.BaseLoadUnloadActivity;
import com.alrorel.driverconsigner.bean.Auth;
import com.alrorel.driverconsigner.bean.FindOrder;
import com.alrorel.driverconsigner.bean.SourceDriver;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.AlrorelDataManager;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.utils.ADKDialogUtils;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.AlrorelUtils;
import com.alrorel.driverconsigner.utils.CreatePicUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceDetailsDriverActivity extends BaseLoadUnloadActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.view_iconLine)
    View viewIconLine;
    @BindView(R.id.img_iconFrom)
    ImageView imgIconFrom;
    @BindView(R.id.txt_cityFrom)
    TextView txtCityFrom;
    @BindView(R.id.txt_fromTime)
    TextView txtFromTime;
    @BindView(R.id.img_iconTo)
    ImageView imgIconTo;
    @BindView(R.id.txt_cityTo)
    TextView txtCityTo;
    @BindView(R.id.txt_toTime)
    TextView txtToTime;
    @BindView(R.id.txt_addressDetailFrom)
    TextView txtAddressDetailFrom;
    @BindView(R.id.txt_addressDetailTo)
    TextView txtAddressDetailTo;
    @BindView(R.id.img_chat)
    ImageView imgChat;
    @BindView(R.id.img_callTel)
    ImageView imgCallTel;
    @BindView(R.id.txt_goodsInfo)
    TextView txtGoodsInfo;
    @BindView(R.id.ll_recommendContainer)
    LinearLayout llRecommendContainer;
    @BindView(R.id.txt_fillNumber)
    TextView txtFillNumber;
    @BindView(R.id.txt_specialAsk)
    TextView txtSpecialAsk;
    @BindView(R.id.txt_carInfo)
    TextView txtCarInfo;
    @BindView(R.id.txt_freight)
    TextView txtFreight;
    @BindView(R.id.txt_distance)
    TextView txtDistance;
    @BindView(R.id.txt_des)
    TextView txtDes;
    @BindView(R.id.img_podsi_portrait)
    SimpleDraweeView imgPortrait;
    @BindView(R.id.txt_shipperName)
    TextView txtShipperName;
    @BindView(R.id.txt_shipperScore)
    TextView txtShipperScore;
    @BindView(R.id.txt_shipperCompanyName)
    TextView txtShipperCompanyName;
    @BindView(R.id.include_photos)
    View includePhotos;
    @BindView(R.id.ll_photoContainer)
    LinearLayout llPhotoContainer;
    @BindView(R.id.view_content)
    View viewContent;
    @BindView(R.id.btn_askService)
    View btnAskService;
    @BindView(R.id.btn_payServiceMoney)
    Button btnPayServiceMoney;
    @BindView(R.id.txt_rightText)
    TextView txtRightText;
    @BindView(R.id.txt_doingTips)
    TextView txtDoingTips;
    @BindView(R.id.ll_bottomView)
    View llBottomView;
    @BindView(R.id.txt_seeNav)
    TextView txtSeeNav;
    @BindView(R.id.txt_recommendTitle)
    View txtRecommendTitle;
    @BindView(R.id.img_seeTips)
    ImageView imgSeeTips;
    @BindView(R.id.ll_desView)
    LinearLayout llDesView;

    /**
     * Source id read from the string_source_id extra; it keys the detail request, the
     * recommendation request, the mini-program share path and the pay screen.
     */
    private String intentSourceId;
    /**
     * Details from the last successful detail response; null until then, which is why the share
     * handler returns early while it is unset.
     */
    private SourceDriver itemData;

    /**
     * Recommended sources currently rendered; cleared and refilled on each recommendation response
     * so entries match the rows in llRecommendContainer one to one.
     */
    private List<FindOrder> recommendList = new ArrayList<>();

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_source_details_driver;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("货源详情");

        txtRightText.setText("分享货源");
        // Builds a WEIXIN mini-program share: a card image is rendered from the current details
        // and saved to a file whose path becomes the thumbnail, and the mini-program page path
        // carries the source id.
        txtRightText.setOnClickListener(v -> {
            // 货源详情还没有获取到时无法生成分享图片
            if (itemData == null) {
                return;
            }
            //生成分享图片
            String path = createSharePic();
            // With id 123 the path becomes /pages/goodsInfo/index?id=123&start=1.
            String miniAppPath = "/pages/goodsInfo/index?id=" + intentSourceId + "&start=1";
            Log.e(TAG, "mini app path = " + miniAppPath);
            UMMin umMin = new UMMin("http://www.freight-demo.example/");
            umMin.setTitle("示例物流货源详情");
            umMin.setPath(miniAppPath);
            umMin.setUserName("YOUR_MINI_PROGRAM_ID");
            UMImage image = new UMImage(mContext, new File(path));
            image.compressStyle = UMImage.CompressStyle.SCALE;
            umMin.setThumb(image);
            new ShareAction((Activity) mContext).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(new UMShareListener() {
                        // The progress dialog opened when sharing starts is closed by whichever of
                        // result, error or cancel arrives.
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            CustomDialog.showProgressDialog(mContext, "正在生成分享信息");
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            CustomDialog.closeProgressDialog();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            CustomDialog.closeProgressDialog();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            CustomDialog.closeProgressDialog();
                        }
                    }).share();
        });
        // The id is persisted through SpManager; concatenating with an empty string turns a
        // missing extra into the text null rather than a null value.
        intentSourceId = getIntent().getStringExtra("string_source_id");
        SpManager.saveCurrentSourceId(mSetting, "" + intentSourceId);
    }

    @Override
    protected void initView() {
        // Opens the service-fee enquiry screen, keyed by this source's shipper id.
        btnAskService.setOnClickListener(v -> {
            //问服务费
            Intent intent = new Intent(mContext, SourceDetailAskServiceActivity.class);
            intent.putExtra("string_id", itemData.shipperId);
            startActivity(intent);
        });
        btnPayServiceMoney.setOnClickListener(v -> {
            // Payment needs the cached user_auth record: only renzhenStatus 0 goes on, and any
            // other status is handed to the auth dialog together with the action label.
            Auth auth = (Auth) App.getInstance().getCache4Key("user_auth");
            if (auth.renzhenStatus == 0) {
                // A non-empty cannotAcceptMsg from the server blocks payment and is shown as a tip
                // dialog instead.
                if (!TextUtils.isEmpty(itemData.cannotAcceptMsg)) {
                    ADKDialogUtils.showTipsDialog(mContext, itemData.cannotAcceptMsg);
                    return;
                }
                Intent intent = new Intent(mContext, PayActivity.class);
                // Fees are divided by 100 as floats and sent as strings, e.g. serviceFee 1250
                // becomes 12.5 and 500 becomes 5.0.
                intent.putExtra("string_money", "" + (float) itemData.serviceFee / 100);
                intent.putExtra("string_money_orig", "" + (float) itemData.origServiceFee / 100);
                intent.putExtra("string_source_id", intentSourceId);
                startActivity(intent);
            } else {
                ADKDialogUtils.showAuthDialog(mContext, auth.renzhenStatus, "支付服务费");
            }
        });
        txtSeeNav.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, MapNavShipperActivity.class);
            // Coordinates go out as String extras even under double_ keys, built by concatenation,
            // e.g. packLat 30.5 becomes the string 30.5.
            intent.putExtra("double_from_lat", "" + itemData.packLat);
            intent.putExtra("double_from_lng", "" + itemData.packLon);

            intent.putExtra("double_to_lat", "" + itemData.receiveLat);
            intent.putExtra("double_to_lng", "" + itemData.receiveLon);

            intent.putExtra("string_from_city_name", itemData.packCityName);
            intent.putExtra("string_to_city_name", itemData.receiveCityName);

            intent.putExtra("string_from_city_detail_address", itemData.packAddress);
            intent.putExtra("string_to_city_detail_address", itemData.receiveAddress);
            startActivity(intent);
        });
        imgSeeTips.setOnClickListener(v -> {
            // Explains the recommendation section; the negative button only dismisses because its
            // listener is null.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("“智能推荐”是平台根据当前货源目的地、装卸货时间以及车型，为您智能优选出的下一单货源。");
            builder.setNegativeButton("我知道了", null);
            builder.create().show();
        });
    }

    @Override
    protected void bodyMethod() {
        // Content stays INVISIBLE, keeping its layout space, until the detail response arrives;
        // fillData and getRecommendSource then decide the final visibility of each part.
        viewContent.setVisibility(View.INVISIBLE);
        llBottomView.setVisibility(View.INVISIBLE);
        txtDoingTips.setVisibility(View.INVISIBLE);
        txtRecommendTitle.setVisibility(View.INVISIBLE);
        imgSeeTips.setVisibility(View.INVISIBLE);
        CustomDialog.showProgressDialog(mContext);
    }

    /**
     * Inflates the share card layout without a parent, fills route, goods name, weight and freight
     * from itemData, renders it to a bitmap and returns the saved file path; it reads itemData, so
     * callers must make sure it is non-null first.
     */
    private String createSharePic() {
        View inflate = getLayoutInflater().inflate(R.layout.share_local_miniapp, null);
        TextView txtCityFrom = inflate.findViewById(R.id.txt_cityFrom);
        TextView txtCityTo = inflate.findViewById(R.id.txt_cityTo);
        TextView txtGoodsName = inflate.findViewById(R.id.txt_goodsName);
        TextView txtGoodsWeight = inflate.findViewById(R.id.txt_goodsWeight);
        TextView txtGoodsMoney = inflate.findViewById(R.id.txt_goodsMoney);
        txtCityFrom.setText(itemData.packCityName + itemData.packCountyName);
        txtCityTo.setText(itemData.receiveCityName + itemData.receiveCountyName);
        txtGoodsName.setText(itemData.goodsTypeName);
        // Weight is divided by 1000 in float, e.g. singleWeight 2500 shows 2.5 followed by the ton
        // unit.
        txtGoodsWeight.setText("" + ((float) itemData.singleWeight) / 1000 + "吨");
        txtGoodsMoney.setText(AlrorelDataManager.formatFreightMoney(itemData.perTonFee, itemData.freightFee));
        Bitmap bitmap = CreatePicUtils.view2Bitmap(inflate);
        return new CreatePicUtils().saveBitmap(mContext, bitmap);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refetching on every start reloads details and recommendations when the driver comes back
        // from payment, navigation or a recommended source.
        getDataFromServer();
    }

    /**
     * Requests details on the io scheduler and handles the reply on the main thread; on code 0 it
     * stores itemData, fills and reveals the content, then chains the recommendation request.
     */
    private void getDataFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("id", intentSourceId);
        // The signature is computed over the map before sign is put into it, so it covers only id.
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().getSourceDetailByDriver(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        itemData = response.data;
                        fillData();
                        viewContent.setVisibility(View.VISIBLE);
                        // Recommendations are requested only after the details succeed, so a
                        // failed detail load leaves the recommendation section hidden.
                        getRecommendSource();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    // The dialog opened in bodyMethod is closed in every branch: success, server
                    // error and network error.
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * Requests recommended sources for the current id and rebuilds the recommendation rows; each
     * row shows route, shipper, a goods summary and one of two tags.
     */
    private void getRecommendSource() {
        Map<String, String> params = new HashMap<>();
        params.put("sourceId", intentSourceId);
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().getRecommendedSource(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        // Null or empty data hides the title, tip icon and container with GONE,
                        // freeing their space.
                        if (response.data == null || response.data.size() <= 0) {
                            txtRecommendTitle.setVisibility(View.GONE);
                            imgSeeTips.setVisibility(View.GONE);
                            llRecommendContainer.setVisibility(View.GONE);
                        } else {
                            txtRecommendTitle.setVisibility(View.VISIBLE);
                            imgSeeTips.setVisibility(View.VISIBLE);
                            llRecommendContainer.setVisibility(View.VISIBLE);
                        }
                        // Old entries and rows are removed before adding, so repeated onStart
                        // calls do not duplicate rows.
                        recommendList.clear();
                        llRecommendContainer.removeAllViews();
                        if (response.data != null) {
                            recommendList.addAll(response.data);
                        }
                        for (int i = 0; i < recommendList.size(); i++) {
                            View inflate = View.inflate(mContext, R.layout.item_recommend_source, null);
                            TextView txtFrom = inflate.findViewById(R.id.txt_from);
                            TextView txtTo = inflate.findViewById(R.id.txt_to);
                            TextView txtGoodsInfo = inflate.findViewById(R.id.txt_goodsInfo);
                            TextView txtShipperName = inflate.findViewById(R.id.txt_shipperName);
                            TextView txtShipperScore = inflate.findViewById(R.id.txt_shipperScore);
                            TextView txtTag1 = inflate.findViewById(R.id.txt_tag1);
                            TextView txtTag2 = inflate.findViewById(R.id.txt_tag2);
                            FindOrder order = recommendList.get(i);
                            llRecommendContainer.addView(inflate);
                            // Each row opens another instance of this activity for the recommended
                            // order id, which then loads its own details.
                            inflate.setOnClickListener(v -> {
                                Intent intent = new Intent(mContext, SourceDetailsDriverActivity.class);
                                intent.putExtra("Domain_FindOrder", order);
                                intent.putExtra("string_source_id", "" + order.orderId);

                                startActivity(intent);
                            });
                            txtFrom.setText(order.packCityName + order.packCountyName);
                            txtTo.setText(order.receiveCityName + order.receiveCountyName);
                            txtShipperName.setText(order.realName);
                            txtShipperScore.setText("" + order.score);

                            //车型车长处理
                            StringBuilder sbCarType = new StringBuilder();
                            // Joins entries with " / " then trims and drops the final slash: [A,
                            // B] gives "A / B / ", trimmed to "A / B /", cut to "A / B ", trimmed
                            // to "A / B"; an empty list stays empty.
                            for (int j = 0; j < order.carType.size(); j++) {
                                sbCarType.append(order.carType.get(j));
                                sbCarType.append(" / ");
                            }
                            String resultCarType = sbCarType.toString().trim();
                            if (!TextUtils.isEmpty(resultCarType)) {
                                resultCarType = resultCarType.substring(0, resultCarType.length() - 1).trim();
                            }
                            StringBuilder sbCarLength = new StringBuilder();
                            for (int j = 0; j < order.carLength.size(); j++) {
                                // Lengths get a metre suffix, so [4.2, 6.8] ends up as 4.2米 / 6.8米
                                // after the same trimming.
                                sbCarLength.append(order.carLength.get(j) + "米");
                                sbCarLength.append(" / ");
                            }
                            String resultCarLen = sbCarLength.toString().trim();
                            if (!TextUtils.isEmpty(resultCarLen)) {
                                resultCarLen = resultCarLen.substring(0, resultCarLen.length() - 1).trim();
                            }
                            String money = "";
                            // Per-ton price wins over per-vehicle price; values are parsed as
                            // doubles and divided by 100, so perTonFee 15000 shows 150.0 after the
                            // per-ton label, and with neither set a no-price text is used.
                            if (!TextUtils.isEmpty(order.perTonFee)) {
                                money = "每吨" + Double.parseDouble(order.perTonFee) / 100 + "元";
                            } else if (!TextUtils.isEmpty(order.freightFee)) {
                                money = "每车" + Double.parseDouble(order.freightFee) / 100 + "元";
                            } else {
                                money = "暂无价格";
                            }
                            // Weight becomes a float string, e.g. 1500 gives 1.5; passing it
                            // pre-formatted keeps MessageFormat from applying its own number
                            // formatting.
                            String singleWeight = "" + order.singleWeight / 1000f;
                            txtGoodsInfo.setText(MessageFormat.format("{0} / {1}吨 / {2} / {3} / {4}",
                                    order.typename, singleWeight, money, resultCarLen, resultCarType));
                            // isThird 0 shows the first tag and any other value the second, so
                            // exactly one tag is visible per row.
                            if (order.isThird == 0) {
                                txtTag1.setVisibility(View.VISIBLE);
                                txtTag2.setVisibility(View.GONE);
                            } else {
                                txtTag1.setVisibility(View.GONE);
                                txtTag2.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Server errors go to the shared error manager; network errors are only
                        // printed, leaving the section as it was.
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Copies itemData into the main views; it is called only after a successful detail response,
     * so itemData is set here.
     */
    private void fillData() {
        txtCityFrom.setText(itemData.packCityName + itemData.packCountyName);
        txtCityTo.setText(itemData.receiveCityName + itemData.receiveCountyName);
        txtAddressDetailFrom.setText(AlrorelUtils.formatAddress(itemData.packAddress));
        txtAddressDetailTo.setText(AlrorelUtils.formatAddress(itemData.receiveAddress));

        txtSeeNav.setVisibility(View.VISIBLE);
        // Chat is removed and the call icon hidden but kept in layout, while navigation is shown.
        imgChat.setVisibility(View.GONE);
        imgCallTel.setVisibility(View.INVISIBLE);

        String weight = "" + ((float) itemData.singleWeight) / 1000 + "吨";
        // Pack type is inserted only when present: goods / pack / weight, otherwise goods /
        // weight.
        if (TextUtils.isEmpty(itemData.packType)) {
            txtGoodsInfo.setText(itemData.goodsTypeName + " / " + weight);
        } else {
            txtGoodsInfo.setText(itemData.goodsTypeName + " / " + itemData.packType + " / " + weight);
        }

        // Both load and unload lines depend on packTime alone; when it is empty both are cleared.
        if (!TextUtils.isEmpty(itemData.packTime)) {
            txtFromTime.setText(formatLoadUnloadTime(itemData.packTime, itemData.packTimeSlot) + " 装货");
            txtToTime.setText(formatLoadUnloadTime(itemData.unloadTime, itemData.unloadTimeSlot) + " 卸货");
        } else {
            txtFromTime.setText("");
            txtToTime.setText("");
        }
        // An empty value hides the whole parent row rather than only the text.
        if (TextUtils.isEmpty(itemData.handlingType)) {
            ((View)txtFillNumber.getParent()).setVisibility(View.GONE);
        } else {
            txtFillNumber.setText(itemData.handlingType);
        }
        if (TextUtils.isEmpty(itemData.specialTag)) {
            ((View)txtSpecialAsk.getParent()).setVisibility(View.GONE);
        } else {
            // Semicolon-separated tags are shown with slashes, so a;b becomes a / b.
            txtSpecialAsk.setText(itemData.specialTag.replace(";", " / "));
        }

        //车型处理
        StringBuilder sbCarType = new StringBuilder();
        for (int i = 0; i < itemData.carType.size(); i++) {
            sbCarType.append(itemData.carType.get(i));
            sbCarType.append(" / ");
        }
        String resultCarType = sbCarType.toString().trim();
        if (!TextUtils.isEmpty(resultCarType)) {
            resultCarType = resultCarType.substring(0, resultCarType.length() - 1).trim();
        }
        //车长处理
        StringBuilder sbCarLength = new StringBuilder();
        for (int i = 0; i < itemData.carLength.size(); i++) {
            sbCarLength.append(itemData.carLength.get(i) + "米");
            sbCarLength.append(" / ");
        }
        String resultCarLen = sbCarLength.toString().trim();
        if (!TextUtils.isEmpty(resultCarLen)) {
            resultCarLen = resultCarLen.substring(0, resultCarLen.length() - 1).trim();
        }
        // With no lengths or types this still shows the bare separator " / ".
        txtCarInfo.setText(MessageFormat.format("{0} / {1}", resultCarLen, resultCarType));

        txtFreight.setText(AlrorelDataManager.formatFreightMoney(itemData.perTonFee, itemData.freightFee));
        txtDistance.setText("约" + itemData.distance + "公里");
        if (!TextUtils.isEmpty(itemData.goodsRemark)) {
            txtDes.setText(itemData.goodsRemark);
        } else {
            txtDes.setText("无");
        }

        // isCanAccept 0 shows the ask and pay bar; any other value shows the tip text instead.
        if (itemData.isCanAccept == 0) {
            llBottomView.setVisibility(View.VISIBLE);
            txtDoingTips.setVisibility(View.GONE);
        } else {
            llBottomView.setVisibility(View.GONE);
            txtDoingTips.setVisibility(View.VISIBLE);
        }
        imgPortrait.setImageURI(Uri.parse(itemData.shipperFace));
        txtShipperName.setText(itemData.shipperName);
        // Parsing and printing again normalises the score, e.g. 4.50 shows as 4.5.
        txtShipperScore.setText("" + Double.parseDouble(itemData.shipperScore));
        txtShipperCompanyName.setText(itemData.companyName);
        txtShipperCompanyName.setVisibility(View.GONE);
        // Dials only when a phone number is present.
        imgCallTel.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(itemData.shipperPhone)) {
                ADKSystemUtils.callNumberDIAL(mContext, itemData.shipperPhone);
            }
        });
        if (TextUtils.isEmpty(itemData.goodsImg)) {
            //没有货物照片
            includePhotos.setVisibility(View.GONE);
        } else {
            String[] imgs;
            // Holds one image or a semicolon-separated list: "a.jpg;b.jpg" yields two entries, and
            // split drops trailing empty entries.
            if (itemData.goodsImg.contains(";")) {
                imgs = itemData.goodsImg.split(";");
            } else {
                imgs = new String[1];
                imgs[0] = itemData.goodsImg;
            }
            SourcePhotoAdapter adapter = new SourcePhotoAdapter(mContext, imgs);
            // The adapter only produces views, which are added straight to the LinearLayout after
            // clearing earlier ones, so reloads on onStart do not stack photos.
            llPhotoContainer.removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                llPhotoContainer.addView(adapter.getView(i, null, null));
            }
        }

        // The mere presence of the boolean_is_over extra, whatever its value, hides both the
        // bottom bar and the tip; it runs last, so it overrides the isCanAccept choice.
        if (getIntent().hasExtra("boolean_is_over")) {
            llBottomView.setVisibility(View.GONE);
            txtDoingTips.setVisibility(View.GONE);
        }
    }
}

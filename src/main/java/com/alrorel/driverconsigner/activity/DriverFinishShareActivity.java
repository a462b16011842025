/*
 * Builds a share card for a finished haul and hands it to a share popup. A tap on the share button
 * shows a progress dialog and requests the driver's details. On success, a card layout is inflated
 * off screen and filled from three sources: the order passed in the intent, the returned driver
 * details and the user info read in bodyMethod. Two image loads then start, and each posts a
 * message to UIHandler, which sets its flag and calls saveAndShare. Only when both flags are set
 * is the card drawn to a bitmap, saved to a file and passed to the popup, after which the flags
 * are cleared for the next tap.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.BltUser;
import com.alrorel.driverconsigner.bean.OrderShipper;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.AlrorelDataManager;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.popupwindow.ShareOrderPopupWindow;
import com.alrorel.driverconsigner.utils.CreatePicUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.FrescoDownloader;
import com.alrorel.driverconsigner.utils.QRCodeUtil;
import com.alrorel.driverconsigner.utils.ShareUtils;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class DriverFinishShareActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.img_shareOrder)
    TextView imgShareOrder;


    /**
     * Order passed in by the caller; its goods type, freight fields and weight fill the card.
     */
    private OrderShipper intentItem;
    /**
     * City names shown both in the share sentence and in the route row of the card.
     */
    private String intentFrom;
    private String intentTo;
    /**
     * Read from saved user info in bodyMethod: the phone goes into the QR address, the name into
     * the share sentence, and the portrait address into both image loads.
     */
    private String intentPhone;
    private String intentName;
    private String intentPortrait;
    /**
     * Driver details from the last successful request; fillShareData reads the name and vehicle
     * fields from it.
     */
    private BltUser bltUser;

    /**
     * Looked up again each time a card is filled, so the QR callbacks draw into the current card.
     */
    private ImageView imgQR;

    private String qrUrl = "https://api.haulshare.example/common/invited?";
    /**
     * Card inflated for the latest request; it is not added to the activity's layout here, and
     * saveAndShare draws it to a bitmap.
     */
    private View shareView;

    private UIHandler handler;

    /**
     * Picasso holds its target only weakly, so the QR code's target is kept here until it is
     * called back.
     */
    private Target qrTarget;


    /**
     * Set by UIHandler as each load reports and cleared after sharing; picIsShow needs both true.
     */
    private boolean isSyncSuccessImgPortrait;
    private boolean isSyncSuccessImgQr;

    /**
     * 1：头像加载完成，2：二维码生成完成
     */
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The two messages may arrive in either order; whichever comes second finds both flags
            // set and lets saveAndShare go on.
            switch (msg.what) {
                case 1:
                    isSyncSuccessImgPortrait = true;
                    saveAndShare();
                    break;

                case 2:
                    isSyncSuccessImgQr = true;
                    saveAndShare();
                    break;

            }
        }
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_driver_finish_share;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {

        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("已完成");

        Intent intent = getIntent();
        intentItem = (OrderShipper) intent.getSerializableExtra("Domain_OrderShipper");

        intentFrom = intent.getStringExtra("string_from_city_name");
        intentTo = intent.getStringExtra("string_to_city_name");

    }


    @Override
    protected void initView() {

        // The progress dialog is closed in saveAndShare once both images have arrived, or in
        // getDriverInfo when the request or the filling of the card fails.
        imgShareOrder.setOnClickListener((View view) -> {
            CustomDialog.showProgressDialog(mContext, "正在生成分享图片");
            getDriverInfo();
        });

    }

    @Override
    protected void bodyMethod() {

        // Created before any tap can reach fillShareData, which passes it to both image loads.
        handler = new UIHandler();

        // The array is read by position: 0 is the phone, 1 the name, 2 the portrait address.
        String[] userMineInfo = SpManager.getUserMineInfo(mSetting);
        intentPhone = userMineInfo[0];
        intentName = userMineInfo[1];
        intentPortrait = userMineInfo[2];

    }

    public void getDriverInfo() {
        Map<String, String> paramsMap = new HashMap<>();
        // The request has no fields of its own, so the map is signed while empty and then holds
        // only the sign.
        paramsMap.put("sign", HttpSignUtil.signParams(paramsMap));

        getApiService().getDriverInfo(paramsMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only code 0 builds the card. Other codes and request errors end the flow
                    // here and close the progress dialog.
                    if (response.code == 0) {
                        bltUser = response.data;
                        createSharePicView();

                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                        CustomDialog.closeProgressDialog();
                    }

                }, (Throwable throwable) -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    private void createSharePicView() {

         // A fresh card is inflated on every successful request, so a repeated tap never reuses
         // text or images from an earlier card.
         shareView = getLayoutInflater().inflate(R.layout.share_local_create_view, null);
        fillShareData(shareView);
    }

    private void fillShareData(View view) {

        SimpleDraweeView imgPortrait = view.findViewById(R.id.img_portrait);
        imgQR = view.findViewById(R.id.img_qr);
        TextView txtDriverName = view.findViewById(R.id.txt_driverName);
        TextView txtCarInfo = view.findViewById(R.id.txt_carInfo);

        TextView txtCityFrom = view.findViewById(R.id.txt_cityFrom);
        TextView txtCityTo = view.findViewById(R.id.txt_cityTo);
        TextView txtShareContent = view.findViewById(R.id.txt_shareContent);

        TextView txtGoodsName = view.findViewById(R.id.txt_goodsName);
        TextView txtGoodsWeight = view.findViewById(R.id.txt_goodsWeight);
        TextView txtGoodsMoney = view.findViewById(R.id.txt_goodsMoney);

        txtShareContent.setText(MessageFormat.format("我是{0}，我通过博拉途完成了一单从{1}到{2}的运输，" +
                "感觉很不错，你也快来试试吧", intentName, intentFrom, intentTo));
        txtDriverName.setText(bltUser.realName);

        // With no plate, length or type the line is blank; otherwise the three are joined with
        // slashes and the metre unit after the length.
        if (TextUtils.isEmpty(bltUser.plateNum) && TextUtils.isEmpty(bltUser.carLong) && TextUtils.isEmpty(bltUser.vehicleType)) {
            txtCarInfo.setText("");
        } else {
            txtCarInfo.setText(MessageFormat.format("{0} / {1}米 / {2}", bltUser.plateNum, bltUser.carLong, bltUser.vehicleType));
        }

        txtCityFrom.setText(intentFrom);
        txtCityTo.setText(intentTo);

        // Falls back to goodsTypeName when typename is empty.
        txtGoodsName.setText(TextUtils.isEmpty(intentItem.typename) ? intentItem.goodsTypeName : intentItem.typename);
        txtGoodsMoney.setText(AlrorelDataManager.formatFreightMoney(intentItem.perTonFee, intentItem.freightFee));
        // The card shows a thousandth of realSingleWeight as tons with one decimal: "25500"
        // becomes 25.5 and shows "25.5吨"; an empty value or zero hides the field.
        if (!TextUtils.isEmpty(intentItem.realSingleWeight)) {
            if (Float.parseFloat(intentItem.realSingleWeight) == 0) {
                txtGoodsWeight.setVisibility(View.GONE);
            } else {
                float realWeight = Float.parseFloat(intentItem.realSingleWeight) / 1000;
                txtGoodsWeight.setText(new DecimalFormat("#0.0").format(realWeight) + "吨");
                txtGoodsWeight.setVisibility(View.VISIBLE);
            }
        } else {
            txtGoodsWeight.setVisibility(View.GONE);
        }

        // Both loads start only after the text is set, so whichever finishes last captures a fully
        // filled card.
        shareQr();

        FrescoDownloader downloader = new FrescoDownloader();
        // The handler and code 1 go to the downloader, and UIHandler treats message 1 as the
        // portrait being in imgPortrait.
        downloader.loadUri(handler, Uri.parse(intentPortrait), 1, imgPortrait);

    }

    private void shareQr() {


        // The QR content is the invite address followed by the user's phone as a query value.
        final String qrStr = qrUrl + "phone=" + intentPhone;

        // The portrait is fetched with all caching off, and its bitmap is not used. The QR code is
        // generated once this load ends, whether it succeeds or fails, and then message 2 is sent.
        // Without a portrait address there is nothing to load, so the QR code is generated at once.
        if (TextUtils.isEmpty(intentPortrait)) {
            imgQR.setImageBitmap(QRCodeUtil.createQRCode(qrStr));
            handler.sendEmptyMessage(2);
            return;
        }
        Picasso.with(mContext).load(intentPortrait)
                .priority(Picasso.Priority.HIGH)
                .tag(TAG)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(qrTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        imgQR.setImageBitmap(QRCodeUtil.createQRCode(qrStr));
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // A failed load takes the same path as success, so the QR code is still
                        // drawn and message 2 still sent.
                        onBitmapLoaded(null, null);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });

    }


    /**
     * 保存截图，并调用分享功能
     */
    private void saveAndShare() {

        // Called for each message; it returns until both images have reported.
        if (!picIsShow())  return;

        Bitmap bitmap = CreatePicUtils.view2Bitmap(shareView);

        CreatePicUtils createPicUtils = new CreatePicUtils();
        // The saved file's path is what the popup shares; it is passed in two of the init
        // arguments.
        String filePath = createPicUtils.saveBitmap(mContext, bitmap);
        Log.e("-----", "分享的图片已经保存了");

        // On the success path the dialog from the tap closes only here, after the file is written.
        CustomDialog.closeProgressDialog();


        ShareOrderPopupWindow shareOrderPopupWindow = new ShareOrderPopupWindow(mContext);
        shareOrderPopupWindow.init(DriverFinishShareActivity.this, 0, "", "", filePath,
                "", filePath, new ShareUtils.ShareListener() {
                    @Override
                    public void onShareSuccess() {
                        ToastUtil.showShort(mContext, "分享成功");
                    }

                    @Override
                    public void onShareCancel() {
                    }

                    @Override
                    public void onShareError() {
                    }
                });
        // The popup is anchored to the back button.
        shareOrderPopupWindow.show(imgBack);
        // Clearing both flags makes the next tap wait for both of its own messages; left set, the
        // first message of the next run would share a card whose other image had not yet loaded.
        isSyncSuccessImgPortrait = false;
        isSyncSuccessImgQr = false;



    }

    /**
     * 判断两张图片是否已经加载到截图控件里面了，如果没有就等着，等加载完了调用saveAndShare()
     */
    private boolean picIsShow() {
        if (!isSyncSuccessImgPortrait) return false;
        if (!isSyncSuccessImgQr) return false;
        return true;
    }

}

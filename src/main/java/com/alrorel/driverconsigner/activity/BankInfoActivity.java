/*
 * Shows the user's bound bank card: its bank name, the number masked to the last four digits, and
 * a bank logo. onStart fetches the card through getBankInfo only while refreshData is set. The
 * flag starts true and is cleared after each fetch, and refreshBankInfo sets it again so that the
 * next onStart reloads. The progress dialog opened in onStart is closed in both the success and
 * the error handler.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.BankCard;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.utils.BankUtil;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class BankInfoActivity extends BaseActivity{
    @BindView(R.id.btn_addAgain)
    Button btnAddAgain;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_bankLogo)
    SimpleDraweeView imgBankLogo;
    /**
     * Read from the intent extra in initView, then replaced by the server's card when getBankInfo
     * succeeds.
     */
    BankCard intentBankCard;
    @BindView(R.id.txt_bankCardNo)
    TextView txtBankCardNo;
    @BindView(R.id.txt_bankName)
    TextView txtBankName;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    /**
     * Starts true so the first onStart fetches. Once cleared, coming back to this screen does not
     * reload unless refreshBankInfo has set it again.
     */
    boolean refreshData = true;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_bank_info;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("银行卡");
    }

    @Override
    protected void initView() {
        intentBankCard = (BankCard) getIntent().getSerializableExtra("Domain_BankCard");
    }

    @Override
    protected void bodyMethod() {
        btnAddAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BalanceAddBankCardActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (refreshData){
            CustomDialog.showProgressDialog(mContext);
            getBankInfo();
            refreshData = false;
        }
    }

    /**
     * 获取银行卡信息
     */
    public void getBankInfo(){
        Map<String, String> params = new HashMap<>();
        // The sign is computed over the map before the sign key is added, so it does not cover
        // itself.
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().getBankInfo(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.code == 0){
                intentBankCard = response.data;
                // The text views are filled only for a card that has both a bank name and a
                // number. Otherwise only the generic logo is set.
                if (intentBankCard != null && !TextUtils.isEmpty(intentBankCard.bankName) && !TextUtils.isEmpty(intentBankCard.bankCardNo)) {
                    txtBankName.setText(intentBankCard.bankName);

                    int cardLength = intentBankCard.bankCardNo.length();
                    // Keeps the last four characters. For "1234567890123456", cardLength is 16, so
                    // substring(12, 16) gives "3456" and the text becomes "**** **** **** 3456".
                    String showCard = MessageFormat.format("**** **** **** {0}", intentBankCard.bankCardNo.substring(cardLength - 4, cardLength));
                    txtBankCardNo.setText(showCard);

                    // The logo comes from the bank name that BankUtil derives from the card
                    // number, not from the server's bankName. That name is cut just after "银行"
                    // before the logo lookup.
                    String bankName = BankUtil.getNameOfBank(intentBankCard.bankCardNo);
                    if (!TextUtils.isEmpty(bankName)){
                        bankName = bankName.substring(0, bankName.indexOf("银行") + 2);
                        String bankLogo = BankUtil.getBankLogo(bankName);
                        if (!TextUtils.isEmpty(bankLogo)){
                            imgBankLogo.setImageURI(Uri.parse("asset:///bank/" + bankLogo));
                        } else {
                            imgBankLogo.setImageURI(Uri.parse("res:///" + R.drawable.bank_card));
                        }
                    } else {
                        imgBankLogo.setImageURI(Uri.parse("res:///" + R.drawable.bank_card));
                    }
                } else {
                    imgBankLogo.setImageURI(Uri.parse("res:///" + R.drawable.bank_card));
                }
            } else {
                mErrorManager.serverResponseErrorHandler(response.code, response.message);
            }
            CustomDialog.closeProgressDialog();
        }, (e) -> {
            e.printStackTrace();
            ToastUtil.showShort(mContext, "网络异常，请稍后再试");
            CustomDialog.closeProgressDialog();
        });
    }

    @Subscriber(tag = "refresh_bank_card_info")
    private void refreshBankInfo(boolean refresh){
        refreshData = true;
    }
}

/*
 * Lets the user withdraw balance to the bound bank card. onStart loads the card when refreshData
 * is set, and bodyMethod loads the balance into the shared bankCard and balance fields. The
 * withdraw button checks the input against both fields, converts yuan to fen and calls withdraw.
 * On success it opens BalanceWithdrawResultActivity, posts "refresh_balance" and finishes. The
 * event-bus subscribers either flag the card for reload on the next onStart or reload the balance
 * at once.
 */
package com.alrorel.driverconsigner.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.BankCard;
import com.alrorel.driverconsigner.bean.MyBalance;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.BankUtil;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 余额提现
 */

public class BalanceWithdrawActivity extends BaseActivity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.ll_addBankCard)
    LinearLayout llAddBankCard;
    @BindView(R.id.img_bankLogo)
    SimpleDraweeView imgBankLogo;
    @BindView(R.id.txt_bankInfo)
    TextView txtBankInfo;
    @BindView(R.id.txt_callService)
    TextView txtCallService;
    @BindView(R.id.txt_usableMoney)
    TextView txtUsableMoney;
    @BindView(R.id.edit_withdrawMoney)
    EditText editWithdrawMoney;
    @BindView(R.id.txt_withdrawAll)
    TextView txtWithdrawAll;
    @BindView(R.id.btn_withdraw)
    Button btnWithdraw;

    /**
     * Stays null until getBankInfo succeeds; the card row, the withdraw checks and withdraw all
     * read it.
     */
    private BankCard bankCard;
    private String usableMoney;
    /**
     * Starts true so the first onStart loads the card; the refresh_bank_card_info event sets it
     * back to true.
     */
    private boolean refreshData = true;
    /**
     * Holds the balance in fen as a string; null until getBalance succeeds, which blocks
     * withdraw-all and withdraw.
     */
    private MyBalance balance;

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);

        txtHeadTitle.setText("提现");
    }

    @Override
    protected void initView() {
        // A bound card opens BankInfoActivity with the card as an extra; no card, or an empty card
        // number, opens the add-card screen.
        llAddBankCard.setOnClickListener(v -> {

            /**
             *  1、检查是否已绑定银行卡
             */
            if (bankCard != null && !TextUtils.isEmpty(bankCard.bankCardNo)) {
                Intent intent = new Intent(mContext, BankInfoActivity.class);
                intent.putExtra("Domain_BankCard", bankCard);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, BalanceAddBankCardActivity.class);
                startActivity(intent);
            }
        });

        //联系客服
        txtCallService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拨号
                ADKSystemUtils.callNumberDIAL(mContext, "12345678901");
            }
        });

        //全部提现
        txtWithdrawAll.setOnClickListener(v -> {
            // Does nothing until getBalance has loaded the balance. Fen becomes yuan as a plain
            // double string, so "12345" fills "123.45" without DecimalFormat.
            if (balance == null) {
                return;
            }
            double fen = Double.parseDouble(balance.balance);
            double yuan = fen / 100;

            editWithdrawMoney.setText("" + yuan);
        });

        //提现
        btnWithdraw.setOnClickListener(v -> {
            // Input is in yuan and trimmed; the checks below run in order: empty input, no card,
            // no balance, unparsable number, too large.
            String moneyStr = editWithdrawMoney.getText().toString().trim();
            if (TextUtils.isEmpty(moneyStr)) {
                /// 弹出输入金额

                ADKSystemUtils.hideKeyboard((Activity) mContext);
                ToastUtil.showShort(mContext, "请输入提现金额");

                return;
            }

            if (bankCard == null || TextUtils.isEmpty(bankCard.bankCardNo)) {
                ADKSystemUtils.hideKeyboard((Activity) mContext);
                ToastUtil.showShort(mContext, "请绑定银行卡");

                return;
            }

            // 余额还没有获取到时不能提现
            if (balance == null) {
                ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                return;
            }
            // 余额单位为分，输入金额单位为元
            double balanceNum = Double.parseDouble(balance.balance) / 100;
            double money;
            try {
                money = Double.parseDouble(moneyStr);
            } catch (NumberFormatException e) {
                ToastUtil.showShort(mContext, "请输入正确的提现金额");
                return;
            }
            if (money > balanceNum) {
                ToastUtil.showShort(mContext, "您的提现金额超过了您的余额");

                return;
            }

            // withdraw takes fen as a string. The yuan input is multiplied by 100 and rounded to
            // int, so 50.5 becomes "5050" and 2.1 becomes "210".
            if (!TextUtils.isEmpty(moneyStr)) {
                CustomDialog.showProgressDialog(mContext, "正在申请提现中");
                // 申请提现请求
                this.withdraw("" + Math.round(money * 100));
            }
        });
    }

    @Override
    protected void bodyMethod() {
        getBalance();
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_balance_withdraw;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Card loading is tied to onStart instead of bodyMethod, so it can run again whenever the
        // flag was set while the screen was away.
        if (refreshData) {
            // The dialog opened here is closed in both callbacks of getBankInfo.
            CustomDialog.showProgressDialog(mContext);
            getBankInfo();
            refreshData = false;
        }
    }

    /**
     * 获取卡包（银行卡）信息
     */
    public void getBankInfo() {
        Map<String, String> params = new HashMap<>();
        // No business parameters; the sign is computed over the empty map.
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().getBankInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        // Replaced even when the response carries no card, which makes later
                        // checks treat the card as unbound.
                        bankCard = response.data;
                        if (bankCard != null && !TextUtils.isEmpty(bankCard.bankCardNo)) {
                            int length = bankCard.bankCardNo.length();
                            // Shows only the last four digits, e.g. a number ending in 1234 shows
                            // "bankName(1234)".
                            String lastFourDigits = bankCard.bankCardNo.substring(length - 4, length);
                            txtBankInfo.setText(MessageFormat.format("{0}({1})", bankCard.bankName, lastFourDigits));

                            String bankName = BankUtil.getNameOfBank(bankCard.bankCardNo);
                            if (!TextUtils.isEmpty(bankName)) {
                                // Keeps the text up to and including the first "银行". If "银行" is
                                // absent, indexOf returns -1 and the cut keeps just the first
                                // character.
                                bankName = bankName.substring(0, bankName.indexOf("银行") + 2);
                                String picName = BankUtil.getBankLogo(bankName);
                                if (!TextUtils.isEmpty(picName)) {
                                    // Logos load by Fresco URI from assets/bank; a name with no
                                    // logo falls back to the bank_card drawable.
                                    imgBankLogo.setImageURI(Uri.parse("asset:///bank/" + picName));
                                } else {
                                    imgBankLogo.setImageURI(Uri.parse("res:///" + R.drawable.bank_card));
                                }
                            } else {
                                imgBankLogo.setImageURI(Uri.parse("res:///" + R.drawable.bank_card));
                            }
                        } else {
                            // 没有卡包数据
                            imgBankLogo.setImageURI(Uri.parse("res:///" + R.drawable.bank_card_2));
                        }
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }

                    CustomDialog.closeProgressDialog();
                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");

                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 获取司机余额信息
     */
    private void getBalance() {
        Map<String, String> params = new HashMap<>();
        params.put("sign", HttpSignUtil.signParams(params));

        getApiService().myBalance(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        // Stored before the display step, so withdraw-all and withdraw can use it.
                        balance = response.data;

                        // The exact string "0" shows "0元" without decimals; any other value is fen
                        // shown as yuan with two decimals.
                        if (!balance.balance.equals("0")) {
                            double fen = Double.parseDouble(balance.balance);
                            double yuan = fen / 100;
                            String yuer = new DecimalFormat("#0.00").format(yuan);
                            txtUsableMoney.setText("可提现金额" + yuer + "元");
                        } else {
                            txtUsableMoney.setText("可提现金额" + "0" + "元");
                        }
                    } else {
                        // On error, balance keeps its earlier value, which is null on the first
                        // load.
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                });
    }

    /**
     * 申请提现
     *
     * @param money 提现金额，单位为分
     */
    private void withdraw(final String money) {
        ADKSystemUtils.hideKeyboard(this);

        Map<String, String> params = new HashMap<>();
        // moneyOrder is the amount in fen as a string; the card number and bank name come from the
        // loaded card.
        params.put("moneyOrder", money);
        params.put("cardNo", bankCard.bankCardNo);
        params.put("bankName", bankCard.bankName);
        params.put("sign", HttpSignUtil.signParams(params));

        getApiService().withdraw(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        Intent intent = new Intent(mContext, BalanceWithdrawResultActivity.class);
                        // The fen string and the server fee go to the result screen, which does
                        // its own conversion to yuan.
                        intent.putExtra("string_money", money);
                        intent.putExtra("Domain_BankCard", bankCard);
                        intent.putExtra("int_service_fee", response.data.fee);
                        startActivity(intent);

                        // Tells subscribers of "refresh_balance" that the balance has changed.
                        EventBus.getDefault().post(true, "refresh_balance");

                        // Finishing removes the form, so pressing back from the result screen does
                        // not return to it.
                        finish();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }

                    // Runs after both success and failure codes, so the dialog from the withdraw
                    // button always closes here or in the error callback.
                    CustomDialog.closeProgressDialog();
                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 更新卡包（银行卡）信息
     */
    @Subscriber(tag = "refresh_bank_card_info")
    private void refreshBankInfo(boolean refresh) {
        refreshData = true;
    }

    /**
     * 刷新余额
     */
    @Subscriber(tag = "refresh_balance")
    private void refreshBalance(boolean refresh) {
        getBalance();
    }
}

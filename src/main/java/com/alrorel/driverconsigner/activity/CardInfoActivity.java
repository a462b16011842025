/*
 * Shows summaries of the user's ID card and company certificate from the "Domain_BltUserAll"
 * extra, and opens a detail screen for each row. initView reads the extra into intentUser, fills
 * the summary texts and hides the driver-info and driver-license rows. bodyMethod then attaches
 * click listeners that forward that same object, so it relies on initView having run first.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.BltUserAll;

/**
 * 证件信息
 */
public class CardInfoActivity extends BaseActivity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.rl_idCard)
    RelativeLayout rlIdCard;
    @BindView(R.id.rl_companyInfo)
    RelativeLayout rlCompanyInfo;
    @BindView(R.id.rl_driverInfo)
    RelativeLayout rlDriverInfo;
    @BindView(R.id.rl_driverLicense)
    RelativeLayout rlDriverLicense;
    @BindView(R.id.txt_carNumber)
    TextView txtCarNumber;
    @BindView(R.id.txt_carInfo)
    TextView txtCarInfo;
    @BindView(R.id.txt_driverNumber)
    TextView txtDriverNumber;
    @BindView(R.id.txt_driverInfo)
    TextView txtDriverInfo;
    @BindView(R.id.txt_idCardNumber)
    TextView txtIdCardNumber;
    @BindView(R.id.txt_idCardInfo)
    TextView txtIdCardInfo;
    @BindView(R.id.txt_companyName)
    TextView txtCompanyName;
    @BindView(R.id.txt_companyInfo)
    TextView txtCompanyInfo;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;

    /**
     * Shared by initView for the summary texts and by every row listener as the extra handed to
     * the next screen.
     */
    private BltUserAll intentUser;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_card_info;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("证件信息");
    }

    @Override
    protected void initView() {
        intentUser = (BltUserAll) getIntent().getSerializableExtra("Domain_BltUserAll");
        // Both rows are hidden here, although bodyMethod still attaches listeners to them; a GONE
        // view receives no clicks.
        rlDriverInfo.setVisibility(View.GONE);
        rlDriverLicense.setVisibility(View.GONE);
        txtIdCardNumber.setText(intentUser.idNumber);
        // Built as name, start date, "-", end date. For example, realName "A", startDate "S" and
        // endDate "E" produce "AS-E".
        txtIdCardInfo.setText(intentUser.realName + intentUser.startDate + "-" + intentUser.endDate);
        txtCompanyName.setText(intentUser.companyName);
        txtCompanyInfo.setText("统一社会信用代码:" + intentUser.creditCode);
    }

    @Override
    protected void bodyMethod() {
        rlIdCard.setOnClickListener((view)->{
            Intent intent = new Intent(mContext, CardIdCardInfoActivity.class);
            // Forwards the object under the same key this screen read it from. The other three
            // listeners do the same.
            intent.putExtra("Domain_BltUserAll", intentUser);
            startActivity(intent);
        });
        rlCompanyInfo.setOnClickListener((view)->{
            Intent intent = new Intent(mContext, CardCompanyInfoActivity.class);
            intent.putExtra("Domain_BltUserAll", intentUser);
            startActivity(intent);
        });
        rlDriverInfo.setOnClickListener((view)->{
            Intent intent = new Intent(mContext, CardDriverInfoActivity.class);
            intent.putExtra("Domain_BltUserAll", intentUser);
            startActivity(intent);
        });
        rlDriverLicense.setOnClickListener((view)->{
            Intent intent = new Intent(mContext, CardDriverLicenseInfoActivity.class);
            intent.putExtra("Domain_BltUserAll", intentUser);
            startActivity(intent);
        });
    }
}

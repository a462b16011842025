/*
 * Shows one page from a fixed set of agreement and rule pages in a WebView. The "int_index" extra
 * picks both the header title from arrTitle and the address from arrUrl. initHeadView reads that
 * index before bodyMethod loads the page. bodyMethod opens a progress dialog, and the chrome
 * client closes it when progress reaches 100. Links starting with http or https stay inside the
 * WebView, and any other scheme is handed to the system.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.utils.CustomDialog;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.webView)
    WebView webView;


    /**
     * arrTitle and arrUrl are parallel 13-entry arrays, and the same index selects the title and
     * the page. For example, index 4 pairs 隐私政策 with the fifth URL. An index outside 0 to 12
     * throws ArrayIndexOutOfBoundsException.
     */
    String[] arrTitle = {"用户服务协议", "注销须知", "软件使用协议", "货物运输协议", "隐私政策",
            "违规处理规则", "软件介绍", "软件介绍", "法律条款与平台规则", "提现规则说明",
            "平台保险投保相关说明", "平安物责险及附加盗窃责任条款", "订单取消规则"};
    String[] arrUrl = {"https://api.platform.example/protocol/fuwuxieyi",
            "https://api.platform.example/protocol/zhuxiaoxuzhi",
            "https://api.platform.example/protocol/shiyongxieyi",
            "https://api.platform.example/protocol/yunshuxieyi",
            "https://api.platform.example/protocol/yinsizhengce",
            "https://api.platform.example/protocol/weiguichuli",
            "https://api.platform.example/common/shipper_synopsis",
            "https://api.platform.example/common/driver_synopsis",
            "https://api.platform.example/protocol/all",
            "https://api.platform.example/protocol/cashout_protocol",
            "https://api.platform.example/protocol/insurance_explain",
            "https://api.platform.example/protocol/insurance_fujia",
            "https://api.platform.example/protocol/cancel_rule"};

    /**
     * The index defaults to 0, the first title and URL, when the intent carries no "int_index".
     */
    private int pageIndex;


    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        pageIndex = intent.getIntExtra("int_index", 0);

        // The back arrow first steps back through the WebView's history and closes the screen only
        // when no earlier page is left.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 后退网页
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        txtHeadTitle.setText(arrTitle[pageIndex]);

    }

    @Override
    protected void initView() {

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //支持内容重新布局

        // DOM storage is enabled alongside JavaScript so that pages which use localStorage can
        // run.
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");


        // 添加客户端支持
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // For a scheme other than http or https, the URL goes to ACTION_VIEW. If no app
                // can take it, startActivity throws, and returning false lets the WebView handle
                // it instead.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    //不是http或https开头
                    Log.e(TAG, "---------不是http或https开头, url = " + url);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }

                //是http或https开头
                Log.e(TAG, "--是http或https开头------------");
                // Loading the http or https link here and returning true keeps navigation inside
                // this WebView rather than an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 加载完成，关闭进度框
                if (newProgress == 100) {
                    CustomDialog.closeProgressDialog();
                }
            }
        });
    }

    @Override
    protected void bodyMethod() {

        CustomDialog.showProgressDialog(mContext);
        webView.loadUrl(arrUrl[pageIndex]);
        Log.e(TAG, "--> " + arrUrl[pageIndex]);
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_webview;
    }
}

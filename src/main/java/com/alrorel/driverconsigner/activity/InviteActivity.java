/*
 * Shows the invite-for-cash page in a WebView and lets that page trigger native sharing.
 * bodyMethod configures the WebView and registers JsObject under the name android. It keeps
 * navigation to INVITE_HOST inside the view, hands other links to the system, then loads the
 * invite URL with the API token and the stored phone number. The page's JavaScript calls
 * JsObject.invite with share data as JSON, and the parsed ShareInfo goes through handler so that
 * showSharePopup runs on the main thread. The progress dialog is closed when the page finishes,
 * fails, reaches 100% or after five seconds, whichever comes first.
 */
package com.alrorel.driverconsigner.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.ShareInfo;
import com.alrorel.driverconsigner.http.ApiFactory;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.popupwindow.SharePopupWindow;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ShareUtils;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * >>>>>>>>>>>>>>>>>>邀请送现金页面>>>>>>>>>>>>>>>>>
 */
public class InviteActivity extends BaseActivity {

    /**
     * 邀请页所在的域名
     */
    private static final String INVITE_HOST = "app.example";

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Created on the main thread together with the activity, so handleMessage runs on that thread.
     * Every message it receives must carry a ShareInfo in obj, which it shows as a share popup.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showSharePopup((ShareInfo) msg.obj);
        }
    };


    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("邀请送现金");
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_invite;
    }

    @Override
    protected void initView() {

    }

    @Override
    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void bodyMethod() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 是否让webview支持JavaScript
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 设置进来的html默认的编码
        //        baseUrl：  WebView中加载网页内容(data)时，WebView的url内容，这有助于请求标头(报头)Referer 的生成
        //        data：要显示的数据（必须是字符串） 可能是乱码，因此data可以用Base64 encoding 或者 URL-encoded 编码
        //        encoding：数据编码
        //        historyUrl：存放于WebView历史记录中的url，如果不用可以简单地将其设置为空字符串

        webView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null);
        // Caching is off, so each visit fetches the invite page again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts reach JsObject's annotated methods as window.android, for example
        // window.android.invite(json).
        webView.addJavascriptInterface(new JsObject(), "android");   // 安卓与js交互的桥梁

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在本页面加载邀请页所在域名的链接，其他链接交给系统打开，不能调用 js 桥梁
                if (INVITE_HOST.equals(Uri.parse(url).getHost())) {
                    // A link on the invite host is loaded explicitly in this same WebView, so the
                    // JavaScript bridge stays available to it.
                    view.loadUrl(url);
                } else {
                    try {
                        // Any other host goes to the system as an ACTION_VIEW intent. So does a
                        // URL without a host, such as a tel: link, because getHost() returns null
                        // and equals fails. If no app can handle it, the exception is only logged
                        // and nothing opens.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true in both branches tells WebView not to load the URL on its own;
                // in-host links are loaded by the explicit loadUrl above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closing the dialog here, in onReceivedError and at progress 100 covers both
                // normal and failed loads.
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 加载完成时关闭加载动画的dialog
                if (newProgress == 100) {
                    CustomDialog.closeProgressDialog();
                }
            }
        });

        // 网络不好时进行异常处理
        new Handler().postDelayed(CustomDialog::closeProgressDialog, 5000);

        // The API token and the first element returned by SpManager.getUserMineInfo(mSetting) are
        // sent as the token and phone query parameters.
        String url = "https://" + INVITE_HOST + "//copartner/index.html?token=" + ApiFactory.apiToken + "&phone=" + SpManager.getUserMineInfo(mSetting)[0];
        webView.loadUrl(url);
        Log.e(TAG, "主线程" + Thread.currentThread().getName());

    }

    /**
     * 显示分享弹窗
     */
    private void showSharePopup(ShareInfo info) {
        // A new popup is built on every call from the ShareInfo fields. Only a successful share
        // gives feedback, as a toast; cancel and error do nothing.
        SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext);
        sharePopupWindow.init(this, info.type, info.title, info.subtitle, info.sharePic, info.url, info.thumb, new ShareUtils.ShareListener() {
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
        // imgBack is the anchor view used to position the popup.
        sharePopupWindow.show(imgBack);

    }

    /**
     * 请求分享的内容
     */
    private void getInviteInfo() {

        Map<String, String> params = new HashMap<>();
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().getInviteInfo(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.code == 0) {
                showSharePopup(response.data);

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


    @Override
    protected void onDestroy() {
        // 销毁WebView
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy, while the activity that holds it
            // still exists.
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 与js交互的桥梁
     */
    public class JsObject {

        /**
         * JS 调用，解析分享信息后交给主线程弹出分享弹窗
         */
        @android.webkit.JavascriptInterface
        public void invite(String param) {

            Log.e(TAG, " >>> htmlCallJava !! param :" + param);
            Gson gson = new Gson();
            // Gson maps JSON keys to ShareInfo fields by name. Keys with no matching field are
            // ignored, and missing keys leave their fields at default values.
            ShareInfo shareInfo = gson.fromJson(param, ShareInfo.class);
            Log.e(TAG, " shareInfo = " + shareInfo.toString());


            Log.e(TAG, "js回调线程" + Thread.currentThread().getName());

            // Bridge methods run on a WebView background thread, not the main thread, so the popup
            // is not shown here. The message carries the ShareInfo to handler, which shows it on
            // the main thread.
            Message msg = handler.obtainMessage();
            msg.obj = shareInfo;
            handler.sendMessage(msg);

        }


        // JS 调用，关闭邀请页面
        @android.webkit.JavascriptInterface
        public void finishPage() {
            Log.e(TAG, " >>> HtmlcallJava !!");
            // Called from the page as window.android.finishPage() to close this activity.
            finish();
        }




        /**
         * JS 调用，返回带参数的字符串
         */
        @android.webkit.JavascriptInterface
        public String htmlCallJava2(String param) {
            Log.e(TAG, " >>> HtmlcallJava !!" + param);

            // The return value goes back to the calling script synchronously; for example, param
            // "abc" returns "Html call Java : abc".
            return "Html call Java : " + param;
        }

        // 调用js里面的方法
        public void JavacallHtml() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript: showFromHtml()");
                    Toast.makeText(mContext, "clickBtn", Toast.LENGTH_SHORT).show();
                }
            });
        }


        // 调用js中带参数的方法
        public void JavacallHtml2() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript: showFromHtml2('IT-homer blog')");
                    Toast.makeText(mContext, "clickBtn2", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }


}

/*
 * Shows the help and customer-service page: a list of questions from the server, each of which
 * expands to show sub-questions that open a web page, plus shortcuts to a service chat page, a
 * phone dialer and a feedback page. bodyMethod shows a progress dialog and starts the request. On
 * success the response is appended to dataList, and fillParentData rebuilds llContainer, calling
 * fillChildView once for each top-level entry. The request's Disposable is kept so that onDestroy
 * can stop the result from reaching the views of a destroyed page.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.Help;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * >>>>>>>>>>>>>>>>>我的帮助与客服页面>>>>>>>>>>>>>>>>
 */
public class HelpActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.txt_vx)
    TextView txtWx;
    @BindView(R.id.txt_callService)
    TextView txtCallService;
    @BindView(R.id.txt_feedback)
    TextView txtFeedback;

    /**
     * Collects help entries from the server. Each successful response is appended rather than
     * replacing the list, and fillParentData redraws from the whole list.
     */
    List<Help> dataList = new ArrayList<>();

    /**
     * Handle of the help-list request, kept only so that onDestroy can dispose it.
     */
    private Disposable disposable;


    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("帮助与客服");
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_help;
    }

    @Override
    protected void initView() {

        txtWx.setOnClickListener(v -> {
            startActivity(new Intent(mContext, HelpServiceActivity.class));
        });

        txtCallService.setOnClickListener(v -> {
            // Passes the fixed service number to the dialer helper with the current context.
            ADKSystemUtils.callNumberDIAL(mContext, "19800000000");
        });

        txtFeedback.setOnClickListener(v -> {
            startActivity(new Intent(mContext, FeedbackActivity.class));
        });

    }

    @Override
    protected void bodyMethod() {
        CustomDialog.showProgressDialog(mContext);
        getDataFromServer();
    }

    private void getDataFromServer() {
        Map<String, String> params = new HashMap<>();
        // The sign is computed over the map before the map holds the sign entry. Here the map is
        // empty, so the signature covers no other parameters.
        params.put("sign", HttpSignUtil.signParams(params));
        // The request runs on the io scheduler and its result arrives on the main thread, which
        // the view work in fillParentData needs.
        disposable = getApiService().getHelpList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Code 0 is the only success case. Any other code goes to the shared error
                    // manager with the server's message. The dialog is closed on both branches and
                    // also on a network error.
                    if (response.code == 0) {
                        dataList.addAll(response.data);
                        fillParentData();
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
     * 填充一级标题数据
     */
    private void fillParentData() {
        // 先移除所有的显示布局再进行填充数据
        llContainer.removeAllViews();
        // One parent row is added per entry, in list order. For example, three entries with two,
        // zero and five sons give three rows whose child containers hold two, zero and five rows.
        for (int i = 0; i < dataList.size(); i++) {
            Help help = dataList.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_help_parent, null, false);
            TextView txtParentTitle = view.findViewById(R.id.txt_parentTitle);
            ImageView imgArrow = view.findViewById(R.id.img_arrow);
            LinearLayout llChildContainer = view.findViewById(R.id.ll_childContainer);
            txtParentTitle.setText(help.ask);

            // 填充子条目的数据
            fillChildView(llChildContainer, help.sonHelp);
            // Clicking a parent row toggles only its own child container: VISIBLE becomes GONE
            // with a down arrow, and anything else becomes VISIBLE with an up arrow. Because
            // fillChildView starts every container as GONE, the first click expands it.
            view.setOnClickListener(v -> {
                if (llChildContainer.getVisibility() == View.VISIBLE) {
                    llChildContainer.setVisibility(View.GONE);
                    imgArrow.setImageResource(R.drawable.arrow_down_big);
                } else {
                    llChildContainer.setVisibility(View.VISIBLE);
                    imgArrow.setImageResource(R.drawable.arrow_up_big);
                }
            });

            llContainer.addView(view);
        }
    }

    /**
     * Adds one child row per SonHelpBean to the given container. sonHelp must be non-null; an
     * empty list leaves the container with no rows.
     */
    private void fillChildView(LinearLayout llChildContainer, List<Help.SonHelpBean> sonHelp) {
        // 子条目默认隐藏，点击一级标题时展开
        llChildContainer.setVisibility(View.GONE);
        for (int i = 0; i < sonHelp.size(); i++) {
            Help.SonHelpBean sonHelpBean = sonHelp.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_help_child, null, false);
            TextView txtChildTitle = view.findViewById(R.id.id_txtChildTitle);
            txtChildTitle.setText(sonHelpBean.ask);
            // Each child row opens WebHelpActivity and passes that entry's url as the string_url
            // extra.
            view.setOnClickListener((v) -> {
                Intent intent = new Intent(mContext, WebHelpActivity.class);
                intent.putExtra("string_url", sonHelpBean.url);
                startActivity(intent);
            });
            llChildContainer.addView(view);
        }
    }

    @Override
    protected void onDestroy() {
        // 页面销毁时不再处理帮助列表的请求结果
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}

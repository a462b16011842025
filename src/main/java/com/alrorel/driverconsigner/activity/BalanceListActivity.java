/*
 * Shows a paged list of balance changes and opens a detail screen for a tapped row. bodyMethod
 * starts the refresh spinner and requests the first page, and the adapter's swipe-refresh and
 * load-more callbacks also call getDataFromServer. Each successful response is merged into
 * dataList, which the adapter and the click handler read directly. It then sets the footer state
 * and advances the inherited page index. Both the success and error paths stop the spinner and
 * close the progress dialog.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseListActivity;
import com.alrorel.driverconsigner.bean.Balance;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.SwipeRefreshLayoutManager;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.alrorel.driverconsigner.view.recyclerview.HorizontalItemDrawDecoration;
import com.alrorel.driverconsigner.view.recyclerview.RecyclerViewConfig;
import com.alrorel.driverconsigner.view.recyclerview.RecyclerViewConfigAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资金明细
 */

public class BalanceListActivity extends BaseListActivity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in initRecyclerView; getDataFromServer calls it, so a response must not arrive
     * before initView has run.
     */
    private RecyclerViewConfigAdapter adapter;
    /**
     * The same list object is given to RecyclerViewConfig, read by MyListAdapter and indexed by
     * onItemClick, so it is only changed in place with clear and addAll, never reassigned.
     */
    private List<Balance> dataList = new ArrayList<>();
    /**
     * Used three ways: as the requested page size, as the config's page count, and as the
     * full-page length that decides whether the footer offers more.
     */
    private int pageSize = 10;

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        // headBackListener comes from the base class.
        imgBack.setOnClickListener(headBackListener);

        txtHeadTitle.setText("资金明细");
    }

    @Override
    protected void initView() {
        //下拉刷新组件
        SwipeRefreshLayoutManager.initSwipeRefreshLayout(swipeRefreshLayout);

        initRecyclerView();
    }

    @Override
    protected void bodyMethod() {
        /// 下拉刷新
        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);

        getDataFromServer(true);
    }

    private void initRecyclerView() {
        RecyclerViewConfig recyclerViewConfig = new RecyclerViewConfig();
        recyclerViewConfig.addLayoutManager(new LinearLayoutManager(mContext))
                .addSwipeRefreshLayout(swipeRefreshLayout)//
                .addRecyclerView(recyclerView)//
                .addDataList(dataList)//
                .isShowDivider(true)//
                .addItemDecoration(new HorizontalItemDrawDecoration(mContext, 1))//
                .isShowFooterMore(true)//
                .addPageCount(pageSize)//
                .addRecyclerViewListener(new RecyclerViewConfigAdapter.RecyclerViewListener() {

                    @Override
                    public void onItemClick(View v, int position) {
                        // The adapter position is used directly as an index into dataList.
                        // putExtra with an object compiles only if Balance is Serializable or
                        // Parcelable.
                        Balance balance = dataList.get(position);

                        Intent intent = new Intent(mContext, BalanceDetailActivity.class);
                        intent.putExtra("Domain_balance", balance);
                        startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(View v, int position) {
                        // Returning false leaves the long click unconsumed.
                        return false;
                    }

                    @Override
                    public void onFooterItemClick() {

                    }

                    @Override
                    public void onRefresh() {
                        // A refresh asks for the first page. The page index is reset only when it
                        // succeeds, together with the rows, so a failed refresh keeps both.
                        getDataFromServer(true);
                    }

                    @Override
                    public void onLoadingMore() {
                        // Load-more sends the current pageIndex unchanged and does not reset the
                        // list.
                        getDataFromServer(false);
                    }
                });
        adapter = new MyListAdapter(mContext);
        adapter.setConfig(recyclerViewConfig);
        adapter.showList();
    }

    /**
     * 获取资金变动明细列表
     *
     * @param isRefresh 是否下拉刷新
     */
    public void getDataFromServer(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("client", "1");
        // FIRST_PAGE and pageIndex are inherited from BaseListActivity; a refresh sends FIRST_PAGE
        // whatever pageIndex holds.
        params.put("page", (isRefresh ? FIRST_PAGE : pageIndex) + "");
        params.put("pageSize", pageSize + "");
        // The sign is computed from the map as it stands, so it has to be added after every other
        // parameter.
        params.put("sign", HttpSignUtil.signParams(params));

        // The request runs on the io scheduler and both callbacks run on the main thread, so they
        // can update views and dataList.
        getApiService().getBalanceList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only code 0 counts as success; any other code goes to the error manager and
                    // leaves the rows and page index as they were.
                    if (response.code == 0) {
                        if (isRefresh) {
                            // On refresh, the reset and the clear happen together and only once
                            // the first page has arrived.
                            resetPageIndex();
                            dataList.clear();
                        }

                        // A null or empty page adds nothing but is still treated as a success.
                        if (response.data != null && response.data.size() > 0) {
                            dataList.addAll(response.data);
                        }

                        adapter.notifyDataSetChanged();

                        // The footer states are codes defined by the adapter. FOOTER_EMPTY is used
                        // only when nothing at all has loaded.
                        if (dataList.size() == 0) {
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_EMPTY);
                        } else {
                            // With pageSize 10, a page of 10 rows sets FOOTER_MORE and a page of 7
                            // shows "没有更多了". If the last page holds exactly 10 rows, the next load
                            // returns 0 rows, and because dataList is not empty it then shows
                            // "没有更多了".
                            if (response.data != null && response.data.size() == pageSize) {
                                adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_MORE);
                            } else {
                                adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_END, "没有更多了");
                            }
                        }

                        // Runs after every successful load, including one that returned no rows.
                        pageIndexPlus();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }

                    // Closes any progress dialog, whether or not a request opened one; the error
                    // callback does the same.
                    CustomDialog.closeProgressDialog();

                    // Guards against the layout field being null.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, e -> {
                    // A network failure only shows a toast, so dataList and the page index keep
                    // their previous state.
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    class MyListAdapter extends RecyclerViewConfigAdapter {

        MyListAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false lets the RecyclerView apply the
            // layout params and attach the row itself.
            View itemView = mLayoutInflater.inflate(R.layout.item_balance, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            final Balance balance = dataList.get(position);
            holder.txtTitle.setText(balance.businessTypeText);
            holder.txtTime.setText(balance.createTime);
            // The title turns red only when failInfo is non-empty and status is "2"; otherwise it
            // resets to black_5, which matters because holders are recycled.
            if (!TextUtils.isEmpty(balance.failInfo) && "2".equals(balance.status)) {
                holder.txtTitle.setTextColor(ContextCompat.getColor(mContext, R.color.pay_red));
            } else {
                holder.txtTitle.setTextColor(ContextCompat.getColor(mContext, R.color.black_5));
            }

            // balance is a string in fen. For example, "12345" parses to 12345, which divided by
            // 100 gives "123.45元". The exact string "0" skips parsing and shows "0元" without
            // decimals.
            if (!balance.balance.equals("0")) {
                float fen = Float.parseFloat(balance.balance);
                float yuan = fen / 100;
                String money = new DecimalFormat("#0.00").format(yuan);
                holder.txtBalance.setText(money + "元");
            } else {
                holder.txtBalance.setText("0" + "元");
            }

            // amount is numeric fen. For example, 5050 becomes "50.50", shown as "+50.50" when
            // incomeExpend is 0 and "-50.50" for any other value.
            float fen = balance.amount;
            float yuan = fen / 100;
            String money = new DecimalFormat("#0.00").format(yuan);
            if (balance.incomeExpend == 0) {
                holder.txtWithdrawMoney.setText("+" + money);
            } else {
                holder.txtWithdrawMoney.setText("-" + money);
            }

            return holder;
        }

        @Override
        public int getVisibleItemType(int position) {

            // Every row reports view type 100.
            return 100;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.txt_title)
            TextView txtTitle;
            @BindView(R.id.txt_time)
            TextView txtTime;
            @BindView(R.id.txt_balance)
            TextView txtBalance;
            @BindView(R.id.txt_withdrawMoney)
            TextView txtWithdrawMoney;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        // Layout shown by the base activity.
        return R.layout.ac_balance_list;
    }
}

/*
 * Shows one paged list of coupons for the status given in the fragment arguments, fetched from the
 * server and drawn by an inner adapter. bodyMethod reads the status, initView wires the swipe
 * layout and the list, and lazyLoadData starts the first request. Pull-to-refresh and load-more
 * from the list config both call getDataFromServer, which fills the shared dataList and moves the
 * page index kept by the base class. The adapter reads the same dataList and status when it binds
 * each row, so both must be set before rows are drawn.
 */
package com.alrorel.driverconsigner.acfm;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.LazyLoadFragment;
import com.alrorel.driverconsigner.bean.Coupon;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.SwipeRefreshLayoutManager;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.alrorel.driverconsigner.view.recyclerview.HorizontalItemDrawDecoration;
import com.alrorel.driverconsigner.view.recyclerview.RecyclerViewConfig;
import com.alrorel.driverconsigner.view.recyclerview.RecyclerViewConfigAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListFragment extends LazyLoadFragment {

    /**
     * Backing list shared by the config, the request callback and the adapter; it changes only in
     * the main-thread success callback, and the adapter is notified right after.
     */
    private List<Coupon> dataList = new ArrayList<>();
    private RecyclerViewConfigAdapter adapter;
    /**
     * Rows asked for per request, and also the count that marks a response as a full page when the
     * footer is chosen.
     */
    private int pageSize = 10;
    /**
     * Coupon status taken from the "string_type" argument; it is sent as the request's status and
     * compared with "0" when rows are bound.
     */
    private String paramType;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    @Override
    protected void initView() {
        SwipeRefreshLayoutManager.initSwipeRefreshLayout(swipeRefreshLayout);
        initRecyclerView();
    }

    @Override
    protected void bodyMethod() {
        // The fragment must be created with arguments that hold this key, because both the request
        // and the row binding read paramType.
        paramType = getArguments().getString("string_type");
    }

    @Override
    protected void lazyLoadData() {
        // Shows the refresh spinner before the first load; every response path turns it off again.
        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
        getDataFromServer(true);
    }

    private void initRecyclerView() {
        RecyclerViewConfig config = new RecyclerViewConfig();
        // The config gets the same dataList instance that the callbacks fill and the adapter
        // reads, and the same pageSize that each request sends.
        config.addLayoutManager(new LinearLayoutManager(mContext))
                .addSwipeRefreshLayout(swipeRefreshLayout)
                .addRecyclerView(recyclerView)
                .addDataList(dataList)
                .isShowDivider(true)
                .addItemDecoration(new HorizontalItemDrawDecoration(mContext, 0))
                .isShowFooterMore(true)
                .addPageCount(pageSize)
                .addRecyclerViewListener(new RecyclerViewConfigAdapter.RecyclerViewListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }

                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        return false;
                    }

                    @Override
                    public void onRefresh() {
                        // A pull-to-refresh asks for the first page again; the page index goes
                        // back to it only when the refresh succeeds.
                        getDataFromServer(true);
                    }

                    @Override
                    public void onLoadingMore() {
                        // Load-more sends the current pageIndex, which only a successful response
                        // advances, so a failed load-more is retried with the same page.
                        getDataFromServer(false);
                    }

                    @Override
                    public void onFooterItemClick() {

                    }
                });
        // The adapter is built after the config so that setConfig has it before showList runs.
        adapter = new MyListAdapter(mContext);
        adapter.setConfig(config);
        adapter.showList();
    }

    public void getDataFromServer(final boolean refresh) {
        Map<String, String> params = new HashMap<>();
        params.put("status", paramType);
        // A refresh always asks for FIRST_PAGE; any other call sends the pageIndex kept by the
        // base class.
        params.put("page", "" + (refresh ? FIRST_PAGE : pageIndex));
        params.put("pageSize", "" + pageSize);
        // The signature is computed from the map as filled so far, so it covers status, page and
        // pageSize; an entry put after this line would not be part of what signParams saw.
        params.put("sign", HttpSignUtil.signParams(params));
        // The network call runs on the io scheduler and both callbacks run on the main thread,
        // where dataList and the views may be changed.
        getApiService().getCouponList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            // Only code 0 counts as success; any other code goes to the error
                            // manager and leaves the rows, footer and page index unchanged.
                            if (response.code == 0) {
                                if (refresh) {
                                    dataList.clear();
                                    // Old rows are dropped only after a refresh has succeeded, so
                                    // a failed refresh leaves the previous list on screen.
                                    resetPageIndex();
                                }
                                if (response.data != null && response.data.size() > 0) {
                                    dataList.addAll(response.data);
                                }
                                adapter.notifyDataSetChanged();

                                // With pageSize 10: no rows at all gives FOOTER_EMPTY, a response
                                // of exactly 10 gives FOOTER_MORE, and 7 gives FOOTER_END. If the
                                // last page holds exactly 10, the next load-more gets 0 new rows
                                // while dataList is not empty, which lands in FOOTER_END.
                                if (dataList.size() == 0) {
                                    adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_EMPTY);
                                } else if (response.data != null && response.data.size() == pageSize) {
                                    adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_MORE);
                                } else {
                                    adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_END, "没有更多优惠券了");
                                }
                                // Runs after every success, including an empty page, so the index
                                // points one past the page just loaded and the next load-more asks
                                // for the page after it.
                                pageIndexPlus();
                            } else {
                                mErrorManager.serverResponseErrorHandler(response.code, response.message);
                            }
                            // The progress dialog and the spinner are closed on both the success
                            // and the server-error paths, as in the failure handler below.
                            CustomDialog.closeProgressDialog();
                            // Guards the case where the bound field is null when the callback
                            // runs.
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        },
                        throwable -> {
                            // Network or parse failures only show a toast; the list, footer and
                            // page index stay as they were.
                            throwable.printStackTrace();
                            ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                            CustomDialog.closeProgressDialog();
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_coupon_list;
    }

    /**
     * Single-type adapter that reads each row from the fragment's dataList by position.
     */
    class MyListAdapter extends RecyclerViewConfigAdapter {

        MyListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getVisibleItemType(int position) {
            // Every row has the same view type, so every row comes from item_coupon.
            return 100;
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder holder, int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            Coupon data = dataList.get(position);
            // couponType 0 shows couponValue as a money amount. Any other type treats it as a
            // discount in tenths, so 85 is shown as 8.5 followed by the discount suffix.
            if (data.couponType == 0) {
                viewHolder.txtCouponMoney.setText("￥" + data.couponValue);
            } else {
                viewHolder.txtCouponMoney.setText(data.couponValue / 10f + "折");
            }
            viewHolder.couponTitle.setText(data.sourceName);
            viewHolder.txtTips3.setText("· 有效期至" + data.endTime);

            // For any status other than "0", all five texts are drawn in black_8, while status "0"
            // keeps the layout's colours. paramType does not change between rows, so every row
            // gets the same treatment.
            if (!paramType.equals("0")) {
                viewHolder.txtTips1.setTextColor(ContextCompat.getColor(CouponListFragment.this.mContext, R.color.black_8));
                viewHolder.txtTips2.setTextColor(ContextCompat.getColor(CouponListFragment.this.mContext, R.color.black_8));
                viewHolder.txtTips3.setTextColor(ContextCompat.getColor(CouponListFragment.this.mContext, R.color.black_8));
                viewHolder.couponTitle.setTextColor(ContextCompat.getColor(CouponListFragment.this.mContext, R.color.black_8));
                viewHolder.txtCouponMoney.setTextColor(ContextCompat.getColor(CouponListFragment.this.mContext, R.color.black_8));
            }

            return viewHolder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            View v = mLayoutInflater.inflate(R.layout.item_coupon, parent, false);
            return new ViewHolder(v);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.txt_couponMoney)
            TextView txtCouponMoney;
            @BindView(R.id.couponTitle)
            TextView couponTitle;
            @BindView(R.id.txt_tips1)
            TextView txtTips1;
            @BindView(R.id.txt_tips2)
            TextView txtTips2;
            @BindView(R.id.txt_tips3)
            TextView txtTips3;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}

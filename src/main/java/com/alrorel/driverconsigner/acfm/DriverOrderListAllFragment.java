/*
 * Shows the driver's orders for one status as a paged, pull-to-refresh list and lets the driver
 * act on each row: pay or cancel a payment, cancel the order, confirm loading, confirm collecting
 * money, upload a receipt, call, or open the chat screen. getDataFromServer() is the loading path:
 * pull-to-refresh, the lazy first load, the refresh events, the timer's end and the cancel and
 * collect actions call it with isClearList true, which replaces the rows, while load-more appends.
 * dataList is handed by reference to the adapter through RecyclerViewConfig, so rows change in
 * place and notifyDataSetChanged() redraws them. One Timer, started after each load from the
 * longest row countdown, ticks once a second; each row shows its countdown minus the ticks so far,
 * and the list reloads when the countdown runs out.
 */
package com.alrorel.driverconsigner.acfm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.DriverFinishShareActivity;
import com.alrorel.driverconsigner.activity.OrderDetailDriverActivity;
import com.alrorel.driverconsigner.activity.OrderUploadReceiptActivity;
import com.alrorel.driverconsigner.activity.OrderWaitPayActivity;
import com.alrorel.driverconsigner.activity.PayActivity;
import com.alrorel.driverconsigner.activity.TalkActivity;
import com.alrorel.driverconsigner.base.LazyLoadFragment;
import com.alrorel.driverconsigner.bean.OrderShipper;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.AlrorelDataManager;
import com.alrorel.driverconsigner.manager.SwipeRefreshLayoutManager;
import com.alrorel.driverconsigner.utils.ADKDisplayUtil;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.alrorel.driverconsigner.view.recyclerview.HorizontalItemDrawDecoration;
import com.alrorel.driverconsigner.view.recyclerview.RecyclerViewConfig;
import com.alrorel.driverconsigner.view.recyclerview.RecyclerViewConfigAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 所有订单
 */

public class DriverOrderListAllFragment extends LazyLoadFragment {


    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Built once in initRecyclerView() and redrawn by the loaders, the event handlers and every
     * timer tick.
     */
    private RecyclerViewConfigAdapter adapter;
    /**
     * Rows in display order; this same list instance is handed to RecyclerViewConfig, so the shown
     * code clears and refills it in place and never reassigns it.
     */
    private List<OrderShipper> dataList = new ArrayList<>();
    //一页的条数
    private int pageSize = 10;
    //要查询的status状态
    private String paramStatus;

    //倒计时计时器
    private Timer timer;
    /**
     * Seconds left on the running countdown: set to the largest row countdown when a timer starts
     * and lowered by one each tick; the list reloads once it drops below zero, and cancelTimer()
     * sets it back to 0.
     */
    private int countdownTime;
    /**
     * Ticks since the running timer started; each row shows its own countdown minus this value,
     * and cancelTimer() resets it to 0 so freshly loaded rows start from their server countdown.
     */
    private int countdownAddTime;
    //按了哪个条目
    private int pressIndex;

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_driver_order_list;
    }


    @Override
    protected void initView() {
        // Only styles the refresh layout and builds the list; no request is made here.
        SwipeRefreshLayoutManager.initSwipeRefreshLayout(swipeRefreshLayout);
        initRecyclerView();
    }

    @Override
    protected void bodyMethod() {
        // getArguments() is used without a null check, so the fragment needs an arguments bundle;
        // a missing "string_status" gives "" and, like an empty one, falls back to "100".
        paramStatus = getArguments().getString("string_status", "");
        if (TextUtils.isEmpty(paramStatus)) paramStatus = "100";
    }

    @Override
    protected void lazyLoadData() {
        // Starts from the first page, shows the refresh spinner, then replaces the list with the
        // first page from the server.
        resetPageIndex();
        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
        getDataFromServer(true);
    }

    private void initRecyclerView() {
        RecyclerViewConfig config = new RecyclerViewConfig();
        // The config carries the shared dataList, pageSize as the page count and the footer row;
        // its listener routes pull-to-refresh and load-more back into getDataFromServer().
        config.addLayoutManager(new LinearLayoutManager(mContext))
                .addSwipeRefreshLayout(swipeRefreshLayout)
                .addRecyclerView(recyclerView)
                .addDataList(dataList)
                .isShowDivider(true)
                .addItemDecoration(new HorizontalItemDrawDecoration(mContext, 1, Color.parseColor("#EEEEEE")))
                .isShowFooterMore(true)
                .addPageCount(pageSize)
                .addRecyclerViewListener(new RecyclerViewConfigAdapter.RecyclerViewListener() {
                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        // Returning false leaves long presses unhandled.
                        return false;
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        // position is used as a direct index into dataList.
                        OrderShipper item = dataList.get(position);
                        // Status -1 rows open the wait-for-payment screen and every other status
                        // the detail screen; both get orderBranchId as text under "string_id".
                        if (item.status == -1) {
                            //待支付
                            Intent intent = new Intent(mContext, OrderWaitPayActivity.class);
                            intent.putExtra("string_id", "" + item.orderBranchId);
                            startActivity(intent);
                        } else {
                            //其他状态
                            Intent intent = new Intent(mContext, OrderDetailDriverActivity.class);
                            intent.putExtra("string_id", "" + item.orderBranchId);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onRefresh() {
                        //下拉
                        // A refresh asks for the first page; the page index goes back to it only
                        // when the refresh succeeds, so a failed refresh keeps load-more on the next page.
                        cancelTimer();
                        getDataFromServer(true);
                    }

                    @Override
                    public void onLoadingMore() {
                        // Appends the page at pageIndex; nothing stops the running countdown here,
                        // so it keeps ticking.
                        getDataFromServer(false);
                    }

                    @Override
                    public void onFooterItemClick() {

                    }
                });
        // The adapter is created only after the config is complete, then receives it through
        // setConfig() before showList() draws it.
        adapter = new MyListAdapter(mContext);
        adapter.setConfig(config);
        adapter.showList();
    }

    public void getDataFromServer(boolean isClearList) {
        // A load that replaces the list brings fresh countdowns, so the running one stops first.
        if (isClearList) cancelTimer();
        Map<String, String> map = new HashMap<>();
        // The "100" status is sent as an empty string; any other status is sent unchanged.
        map.put("status", paramStatus.equals("100") ? "" : paramStatus);
        // A replacing load asks for FIRST_PAGE; a load-more asks for the current pageIndex.
        map.put("page", (isClearList ? FIRST_PAGE : pageIndex) + "");
        map.put("pageSize", pageSize + "");
        // The signature is computed from the map once the other three params are in it, so any new
        // request param belongs above this line.
        map.put("sign", HttpSignUtil.signParams(map));
        Log.e(TAG, "请求参数paramStatus = " + paramStatus);
        // The request runs on the io scheduler and both callbacks run on the main thread, so they
        // may touch dataList, the adapter and the views directly.
        getApiService()
                .getOrderListByDriver(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        if (isClearList) {
                            dataList.clear();
                            // Old rows are dropped only once a new first page has arrived, so a
                            // failed refresh leaves the current rows on screen.
                            resetPageIndex();
                        }
                        // A null or empty data leaves the list as it is after the optional clear.
                        if (response.data != null && response.data.size() > 0)
                            dataList.addAll(response.data);

                        adapter.notifyDataSetChanged();
                        //改变底部按钮的状态
                        if (dataList.size() == 0) {
                            // No rows at all shows the empty text; a reply of exactly pageSize
                            // rows means more may follow; a shorter one ends paging. With pageSize
                            // 10, a reply of 10 rows gives FOOTER_MORE, 7 gives FOOTER_END, and a
                            // following load-more that returns 0 rows onto a non-empty list also
                            // gives FOOTER_END.
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_EMPTY, "无订单数据");
                        } else if (response.data != null && response.data.size() == pageSize) {
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_MORE);
                        } else {
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_END);
                        }

                        //开启一个倒计时
                        int maxCountDownTime = -1;
                        // The timer length is the largest countdown over the whole list, not just
                        // the new page, so one timer covers every row; rows with an empty
                        // countdown are skipped. Countdowns "30", "" and "120" give 120, while
                        // all-empty rows leave -1 and start no timer.
                        for (int i = 0; i < dataList.size(); i++) {
                            OrderShipper item = dataList.get(i);
                            if (!TextUtils.isEmpty(item.countdown)) {
                                int itemCountDownTime = Integer.parseInt(item.countdown);
                                if (itemCountDownTime > maxCountDownTime) {
                                    maxCountDownTime = itemCountDownTime;
                                }
                            }
                        }
                        if (maxCountDownTime > 0) {
                            createTimer(maxCountDownTime);
                        }

                        // The page index moves on after every successful load, replacing or
                        // appending; failures leave it where it was.
                        pageIndexPlus();
                        //轻微滚动一下列表
                        if (recyclerView != null) {
                            // A one-pixel scroll nudges the list once the new rows are in; it is
                            // skipped if recyclerView is null by then.
                            recyclerView.smoothScrollBy(0, 1);
                        }
                    } else {
                        // A non-zero code goes to the shared error handler and the rows and page
                        // index stay as they were, though a replacing load has already stopped the
                        // countdown at its start.
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    // The progress dialog opened by the action methods and the refresh spinner are
                    // closed on both reply branches, and again in the error callback below.
                    CustomDialog.closeProgressDialog();
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                }, error -> {
                    // Transport errors only log, toast and close the dialog and spinner; the rows
                    // and page index are untouched.
                    error.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                });
    }

    /**
     * 更改列表中订单的状态
     */
    @Subscriber(tag = "on_change_order_status_by_driver")
    private void onChangeOrderStatusEvent(Pair<Integer, Integer> event) {
        // event.first is matched against orderBranchId and event.second becomes that row's status;
        // only the first match changes, and an id not in the list changes no row but the list is
        // still redrawn.
        for (int i = 0; i < dataList.size(); i++) {
            OrderShipper item = dataList.get(i);
            if (item.orderBranchId == event.first) {
                item.status = event.second;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 聊天成功之后刷新当前界面
     */
    @Subscriber(tag = "on_talk_success")
    private void onTalkSuccess(String id) {
        // Stops the countdown and replaces the list with the first page, showing the spinner while
        // it loads.
        cancelTimer();
        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
        resetPageIndex();
        getDataFromServer(true);
    }

    @Subscriber(tag = "refresh_driver_order")
    private void refreshOnBuySuccess(boolean isCloseCurrentActivity) {
        // The same first-page reload as onTalkSuccess(), but the spinner is not started.
        cancelTimer();
        resetPageIndex();
        getDataFromServer(true);
    }

    @Subscriber(tag = "refresh_driver_order_list")
    private void refreshList(String status) {
        // Reloads only when the posted status equals this list's paramStatus, e.g. posting "100"
        // reloads only the list built with status "100"; a null paramStatus, before bodyMethod()
        // has set it, or an empty posted status does nothing.
        if (!TextUtils.isEmpty(paramStatus)) {
            if (!TextUtils.isEmpty(status)) {
                if (paramStatus.equals(status)) {
                    SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
                    resetPageIndex();
                    getDataFromServer(true);
                }
            }
        }
    }

    /**
     * 待装货
     * 取消订单
     */
    private void cancelOrder(String orderBranchId) {
        // orderBranchId is the only signed param here. On success the list reloads from the first
        // page with the spinner; on failure the error handler runs and the rows stay as they are.
        CustomDialog.showProgressDialog(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("orderBranchId", orderBranchId);
        map.put("sign", HttpSignUtil.signParams(map));

        getApiService()
                .cancelOrderByDriver(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        resetPageIndex();
                        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
                        getDataFromServer(true);
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                        CustomDialog.closeProgressDialog();
                    }
                    CustomDialog.closeProgressDialog();
                }, error -> {
                    error.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 待支付
     * 取消支付
     */
    private void cancelPay(String orderId) {
        // Receives the row's orderBranchId and sends it as "orderId". On success the countdown
        // stops and the list reloads, so the row's new status and countdown come from the server.
        CustomDialog.showProgressDialog(mContext, "正在取消支付");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("sign", HttpSignUtil.signParams(map));

        getApiService()
                .cancelPayOrderByDriver(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        cancelTimer();
                        resetPageIndex();
                        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
                        getDataFromServer(true);
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                        CustomDialog.closeProgressDialog();
                    }
                    CustomDialog.closeProgressDialog();
                }, error -> {
                    error.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 确认收款
     */
    private void confirmCollectMoney(String orderId, OrderShipper shipper) {
        // Receives the row's orderBranchId as orderId; the row object itself is passed along only
        // for the finish screen.
        CustomDialog.showProgressDialog(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("sign", HttpSignUtil.signParams(map));
        getApiService()
                .collectMoneyByDriver(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // After a successful collection, the list reloads, the list with status "100"
                    // is told to refresh (unless it is this one, which just reloaded), and the
                    // finish screen opens.
                    if (response.code == 0) {
                        resetPageIndex();
                        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
                        getDataFromServer(true);
                        //更新全部里面的状态
                        if (!paramStatus.equals("100"))
                            EventBus.getDefault().post("100", "refresh_driver_order_list");

                        //跳转到完成界面
                        Intent intent = new Intent(mContext, DriverFinishShareActivity.class);
                        // putExtra accepts the row object, so OrderShipper is Serializable or
                        // Parcelable; the screen gets the object captured at click time, not a
                        // reloaded row.
                        intent.putExtra("Domain_OrderShipper", shipper);
                        // Place names are city and county joined with no separator, the same text
                        // the row shows.
                        intent.putExtra("string_from_city_name", shipper.packCityName + shipper.packCountyName);
                        intent.putExtra("string_to_city_name", shipper.receiveCityName + shipper.receiveCountyName);
                        startActivity(intent);
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    CustomDialog.closeProgressDialog();
                }, error -> {
                    error.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 待装货
     * 确认装车
     */
    private void confirmFillCar(String orderId) {
        // Unlike the other actions, a successful confirmation does not reload this list; only the
        // matching row's status changes.
        CustomDialog.showProgressDialog(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("sign", HttpSignUtil.signParams(map));

        getApiService()
                .confirmFillCarByDriver(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        // The confirmed order's row, found by its id (the list may have reloaded
                        // since the dialog), takes the status returned by the server instead of
                        // being reloaded.
                        for (OrderShipper row : dataList) if (("" + row.orderBranchId).equals(orderId)) row.status = response.data.status;
                        // The "100" list is then told to refresh even when this fragment is that
                        // list, unlike in confirmCollectMoney().
                        adapter.notifyDataSetChanged();
                        //更新全部里面的状态
                        EventBus.getDefault().post("100", "refresh_driver_order_list");
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    CustomDialog.closeProgressDialog();
                }, error -> {
                    error.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }


    /**
     * Only one Timer runs for the whole list. It returns early while a countdown is still running;
     * a load that replaces the list has already stopped it, a load-more keeps it.
     */
    private void createTimer(int startTime) {
        //如果已经有一个倒计时在运行了
        if (countdownTime > 0 && timer != null) return;

        // Example: a largest countdown of 3 gives ticks at about 0, 1, 2 and 3 seconds leaving 2,
        // 1, 0 and -1; the fourth tick, with countdownAddTime at 4, triggers the reload.
        countdownTime = startTime;
        timer = new Timer();
        // current pins this run's Timer so each tick can tell whether cancelTimer() or a later
        // createTimer() has replaced it.
        final Timer current = timer;
        // schedule(task, 0, 1000) runs the first tick at once and then with a fixed delay of about
        // one second, on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A tick of a timer that cancelTimer() has already stopped (and whose counters it
                // reset) counts nothing; the lock keeps both counters in step with cancelTimer().
                synchronized (DriverOrderListAllFragment.this) {
                    if (timer != current) return;
                    countdownTime--;
                    countdownAddTime++;
                }
                // The counters change on the Timer thread, but the redraw and reload must run on
                // the UI thread, and they are skipped when the fragment has no activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        Log.e(TAG, "timer 执行 剩余" + countdownTime);
                        adapter.notifyDataSetChanged();
                        // Below zero means the longest countdown has run out, so the timer stops
                        // and the first page is reloaded to show the server's new statuses.
                        if (countdownTime < 0) {
                            cancelTimer();
                            resetPageIndex();
                            getDataFromServer(true);
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * Synchronized on the fragment, the same monitor each tick takes, so clearing timer and both
     * counters happens as one step with respect to a tick's update.
     */
    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Resetting countdownTime to 0 is also what lets the next createTimer() start a new timer.
        countdownTime = 0;
        countdownAddTime = 0;
    }


    @Override
    public void onDestroy() {
        // Stopping the timer here keeps later ticks from redrawing or reloading after the fragment
        // is destroyed.
        cancelTimer();
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        super.onDestroy();
    }

    /*------------------------------------------------------------------------*/
    /*                              适配器部分                                 */
    /*------------------------------------------------------------------------*/

    class MyListAdapter extends RecyclerViewConfigAdapter {

        /**
         * Half the screen width less 30 pixels, e.g. (1080 - 30) / 2 = 525 on a 1080-pixel-wide
         * screen; each holder caps the origin text at this width.
         */
        private int maxWidth = (ADKDisplayUtil.getDisplayMetrics(DriverOrderListAllFragment.this.mContext).widthPixels - 30) / 2;

        MyListAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            // Every row uses this one item layout, matching the single type from
            // getVisibleItemType().
            View view = mLayoutInflater.inflate(R.layout.item_driver_order_all, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder viewHolder, final int position) {
            ViewHolder holder = (ViewHolder) viewHolder;

            // The row is read from the shared dataList at bind time; the click handlers below
            // capture this item and position.
            final OrderShipper item = dataList.get(position);
            holder.txtFrom.setText(item.packCityName + item.packCountyName);
            holder.txtTo.setText(item.receiveCityName + item.receiveCountyName);
            holder.txtGoodsName.setText(item.typename);
            holder.txtGoodsMoney.setText(AlrorelDataManager.formatFreightMoney(item.perTonFee, item.freightFee));
            holder.txtOrderTime.setText("下单时间：" + item.acceptTime);
            // An empty weight or one that parses to 0 hides the field; otherwise the value divided
            // by 1000 is shown with one decimal and 吨, e.g. "25500" shows 25.5吨.
            if (!TextUtils.isEmpty(item.realSingleWeight)) {
                if (Float.parseFloat(item.realSingleWeight) == 0) {
                    holder.txtGoodsWeight.setVisibility(View.GONE);
                } else {
                    float weightTons = Float.parseFloat(item.realSingleWeight) / 1000;
                    DecimalFormat df = new DecimalFormat("#0.0");
                    holder.txtGoodsWeight.setText(df.format(weightTons) + "吨");
                    holder.txtGoodsWeight.setVisibility(View.VISIBLE);
                }
            } else {
                holder.txtGoodsWeight.setVisibility(View.GONE);
            }
            //倒计时
            if (!TextUtils.isEmpty(item.countdown)) {
                //第一次的剩余时间 - 经过的时间
                holder.txtPayCountDownTime.setText(MessageFormat.format("支付剩余时间：{0}", ADKSystemUtils.formatCountDownTime(Integer.parseInt(item.countdown) - countdownAddTime)));
            }

            // The pay countdown text above is the row's countdown minus the ticks so far, e.g.
            // "900" after 5 ticks formats 895. The bottom bar starts INVISIBLE; each handled
            // status sets it again, and any other status keeps it INVISIBLE.
            holder.llBottom.setVisibility(View.INVISIBLE);

            // Holders are recycled, so each case sets every bottom view it relies on, while case
            // 10 hides the whole bar instead.
            switch (item.status) {
                // -1 awaiting payment: only the countdown, the pay link and the cancel-payment
                // link show.
                case -1:
                    //待支付 :
                    //    显示支付剩余时间
                    //    显示取消支付 点击取消后 向后台请求取消支付的接口
                    //    显示支付运费
                    holder.txtOrderStatus.setText("待支付");
                    holder.llBottom.setVisibility(View.VISIBLE);

                    holder.txtPayCountDownTime.setVisibility(View.VISIBLE);
                    holder.btnConfirmFillCar.setVisibility(View.GONE);
                    holder.btnCancelOrder.setVisibility(View.GONE);
                    holder.btnCallDriver.setVisibility(View.GONE);
                    holder.btnIncomeMoney.setVisibility(View.GONE);
                    holder.btnTalk.setVisibility(View.GONE);

                    holder.txtPayMoney.setVisibility(View.VISIBLE);
                    holder.txtPayMoneyCancel.setVisibility(View.VISIBLE);
                    holder.btnUploadReceipt.setVisibility(View.GONE);
                    break;
                // 0 awaiting loading: cancel and call show but not the confirm-loading button;
                // status 1 below differs only by showing that button.
                case 0:
                    //待装货
                    holder.txtOrderStatus.setText("待装货");
                    holder.llBottom.setVisibility(View.VISIBLE);

                    holder.txtPayCountDownTime.setVisibility(View.GONE);
                    holder.btnConfirmFillCar.setVisibility(View.GONE);
                    holder.btnCancelOrder.setVisibility(View.VISIBLE);
                    holder.btnCallDriver.setVisibility(View.VISIBLE);
                    holder.btnIncomeMoney.setVisibility(View.GONE);
                    holder.btnTalk.setVisibility(View.GONE);

                    holder.txtPayMoney.setVisibility(View.GONE);
                    holder.txtPayMoneyCancel.setVisibility(View.GONE);
                    holder.btnUploadReceipt.setVisibility(View.GONE);
                    break;
                case 1:
                    //待装货 可以确认装车
                    holder.txtOrderStatus.setText("待装货");
                    holder.llBottom.setVisibility(View.VISIBLE);

                    holder.txtPayCountDownTime.setVisibility(View.GONE);
                    holder.btnConfirmFillCar.setVisibility(View.VISIBLE);
                    holder.btnCancelOrder.setVisibility(View.VISIBLE);
                    holder.btnCallDriver.setVisibility(View.VISIBLE);
                    holder.btnIncomeMoney.setVisibility(View.GONE);
                    holder.btnTalk.setVisibility(View.GONE);

                    holder.txtPayMoney.setVisibility(View.GONE);
                    holder.txtPayMoneyCancel.setVisibility(View.GONE);
                    holder.btnUploadReceipt.setVisibility(View.GONE);
                    break;
                // 2 in transit: call and confirm-collection show, and upload-receipt only while
                // waybillPhoto is empty.
                case 2:
                    //运输中 还没有完成 因此不显示打招呼 评价等
                    holder.txtOrderStatus.setText("运输中");

                    holder.txtPayCountDownTime.setVisibility(View.GONE);
                    holder.llBottom.setVisibility(View.VISIBLE);
                    holder.btnConfirmFillCar.setVisibility(View.GONE);
                    holder.btnCancelOrder.setVisibility(View.GONE);
                    holder.btnCallDriver.setVisibility(View.VISIBLE);
                    holder.btnIncomeMoney.setVisibility(View.VISIBLE);
                    holder.btnTalk.setVisibility(View.GONE);

                    holder.txtPayMoney.setVisibility(View.GONE);
                    holder.txtPayMoneyCancel.setVisibility(View.GONE);

                    //判断是否上传过回单
                    if (TextUtils.isEmpty(item.waybillPhoto)) {
                        holder.btnUploadReceipt.setVisibility(View.VISIBLE);
                    } else {
                        holder.btnUploadReceipt.setVisibility(View.GONE);
                    }
                    break;
                // 4: the bar hides only when both a receipt photo and a driver evaluation exist;
                // otherwise it shows the chat button while unevaluated and upload-receipt while no
                // photo exists.
                case 4:
                    //待评价
                    holder.txtOrderStatus.setText("已完成");
                    //判断是否上传过回单并评价过
                    if (!TextUtils.isEmpty(item.waybillPhoto) && !TextUtils.isEmpty(item.driverEvaluate)) {
                        holder.llBottom.setVisibility(View.GONE);
                    } else {
                        holder.llBottom.setVisibility(View.VISIBLE);
                    }

                    holder.txtPayCountDownTime.setVisibility(View.GONE);
                    holder.btnConfirmFillCar.setVisibility(View.GONE);
                    holder.btnCancelOrder.setVisibility(View.GONE);
                    holder.btnCallDriver.setVisibility(View.GONE);
                    holder.btnIncomeMoney.setVisibility(View.GONE);

                    holder.txtPayMoney.setVisibility(View.GONE);
                    holder.txtPayMoneyCancel.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(item.driverEvaluate)) {//如果没有评价
                        holder.btnTalk.setVisibility(View.VISIBLE);
                    } else {
                        holder.btnTalk.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(item.waybillPhoto)) {//没有回单
                        holder.btnUploadReceipt.setVisibility(View.VISIBLE);
                    } else {
                        holder.btnUploadReceipt.setVisibility(View.GONE);
                    }
                    break;
                // 5: only upload-receipt can show, and the whole bar shows only while waybillPhoto
                // is empty.
                case 5:
                    //已完成
                    holder.txtOrderStatus.setText("已完成");
                    //判断是否上传过回单
                    if (TextUtils.isEmpty(item.waybillPhoto)) {//没有回单
                        holder.llBottom.setVisibility(View.VISIBLE);
                        holder.btnUploadReceipt.setVisibility(View.VISIBLE);
                    } else {
                        holder.llBottom.setVisibility(View.GONE);
                        holder.btnUploadReceipt.setVisibility(View.GONE);
                    }

                    holder.txtPayCountDownTime.setVisibility(View.GONE);
                    holder.btnConfirmFillCar.setVisibility(View.GONE);
                    holder.btnCancelOrder.setVisibility(View.GONE);
                    holder.btnCallDriver.setVisibility(View.GONE);
                    holder.btnIncomeMoney.setVisibility(View.GONE);

                    holder.txtPayMoney.setVisibility(View.GONE);
                    holder.txtPayMoneyCancel.setVisibility(View.GONE);
                    holder.btnTalk.setVisibility(View.GONE);
                    break;
                // 10 cancelled: the bar is GONE, so its buttons need no setting.
                case 10:
                    //已取消 隐藏布局
                    holder.llBottom.setVisibility(View.GONE);
                    holder.txtOrderStatus.setText("已取消");
                    break;
            }

            //上传回单
            holder.btnUploadReceipt.setOnClickListener(v -> {
                // Listeners are set again on every bind, so each button acts on the row now bound
                // to this holder.
                Intent intent = new Intent(DriverOrderListAllFragment.this.mContext, OrderUploadReceiptActivity.class);
                intent.putExtra("string_order_id", "" + item.orderBranchId);
                startActivity(intent);
            });

            //确认装车
            holder.btnConfirmFillCar.setOnClickListener(v -> {
                // Order and money actions ask in a dialog first; only the positive button calls
                // the request method, and the negative one just closes.
                AlertDialog.Builder builder = new AlertDialog.Builder(DriverOrderListAllFragment.this.mContext);
                builder.setMessage("请确认货物已实际装车！确认装车后，订单无法取消，平台将会给该订单投保平台赠送的物流责任保险。如投保成功，保单将会在30分钟后生效，您可以在订单详情中查看电子保单。（由于保险公司限制，部分种类货物和地区无法投保）");
                builder.setNegativeButton("返回", null);
                builder.setPositiveButton("确认装货", (dialog, which) -> {
                    // Remembers which row was confirmed; confirmFillCar() finds its order again by
                    // the id it is given.
                    pressIndex = position;
                    confirmFillCar("" + item.orderBranchId);
                });
                builder.create().show();
            });

            //打电话
            holder.btnCallDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ADKSystemUtils.callNumberDIAL(DriverOrderListAllFragment.this.mContext, item.packPhone);
                }
            });
            //支付运费
            holder.txtPayMoney.setOnClickListener(v -> {

                Intent intent = new Intent(DriverOrderListAllFragment.this.mContext, PayActivity.class);
                intent.putExtra("string_order_id", "" + item.orderBranchId);
                intent.putExtra("string_source_id", "" + item.sourceId);
                intent.putExtra("boolean_show_coupon", false);//这个地方不需要显示优惠券使用
                // payOrderAmount is divided by 100 as a float and passed as text, e.g. "12345"
                // becomes "123.45".
                intent.putExtra("string_money", "" + Float.parseFloat(item.payOrderAmount) / 100);
                startActivity(intent);
            });
            //确认收款 出现在运输中状态
            holder.btnIncomeMoney.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(DriverOrderListAllFragment.this.mContext);
                builder.setMessage("请确认运费金额无误后，再确认收款");
                builder.setNegativeButton("返回", null);
                builder.setPositiveButton("确认收款", (dialog, which) -> {
                    pressIndex = position;
                    // The row object goes along so the finish screen can show it after collection.
                    confirmCollectMoney("" + item.orderBranchId, item);
                });
                builder.create().show();
            });

            //取消订单 待装货
            holder.btnCancelOrder.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(DriverOrderListAllFragment.this.mContext);
                builder.setMessage("取消订单后，我们会扣除相应比例的违约金。是否取消该订单？");
                builder.setNegativeButton("返回", null);
                builder.setPositiveButton("取消订单", (dialog, which) -> {
                    pressIndex = position;
                    // cancelOrder() sends this id as orderBranchId, while cancelPay() and the
                    // other actions send the same id as orderId.
                    cancelOrder("" + item.orderBranchId);
                });
                builder.create().show();
            });

            //打招呼或评价
            holder.btnTalk.setOnClickListener(v -> {
                //来到 聊天界面
                Intent intent = new Intent(DriverOrderListAllFragment.this.mContext, TalkActivity.class);
                // Both the order id and packId are passed as strings.
                intent.putExtra("string_id", "" + item.orderBranchId);
                intent.putExtra("string_target_id", "" + item.packId);
                startActivity(intent);
            });

            //取消支付
            holder.txtPayMoneyCancel.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(DriverOrderListAllFragment.this.mContext);
                builder.setMessage("是否取消此次付款？");
                builder.setNegativeButton("返回", null);
                builder.setPositiveButton("取消付款", (dialog, which) -> {
                    pressIndex = position;
                    cancelPay("" + item.orderBranchId);
                });
                builder.create().show();
            });
            return holder;
        }


        @Override
        public int getVisibleItemType(int position) {
            // Every data row reports the same type 100, matching the single layout inflated in
            // onCreateViewHolderItem().
            return 100;
        }


        /**
         * Fields are injected by ButterKnife in the constructor, before the width cap is applied.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.txt_from)
            TextView txtFrom;
            @BindView(R.id.txt_to)
            TextView txtTo;
            @BindView(R.id.txt_goodsName)
            TextView txtGoodsName;
            @BindView(R.id.txt_goodsWeight)
            TextView txtGoodsWeight;
            @BindView(R.id.txt_goodsMoney)
            TextView txtGoodsMoney;
            @BindView(R.id.txt_orderTime)
            TextView txtOrderTime;


            @BindView(R.id.txt_orderStatus)
            TextView txtOrderStatus;


            //支付倒计时
            @BindView(R.id.txt_payCountDownTime)
            TextView txtPayCountDownTime;
            @BindView(R.id.txt_callDriver)
            TextView btnCallDriver;
            //取消订单
            @BindView(R.id.txt_cancelOrder)
            TextView btnCancelOrder;
            //确认装车
            @BindView(R.id.txt_confirmFillCar)
            TextView btnConfirmFillCar;
            //支付运费
            @BindView(R.id.txt_payMoney)
            TextView txtPayMoney;
            //确认收款
            @BindView(R.id.txt_incomeMoney)
            TextView btnIncomeMoney;
            //评价 打招呼
            @BindView(R.id.txt_talk)
            TextView btnTalk;
            //取消付款
            @BindView(R.id.txt_payMoneyCancel)
            TextView txtPayMoneyCancel;
            //上传回单
            @BindView(R.id.txt_uploadReceipt)
            TextView btnUploadReceipt;


            @BindView(R.id.ll_bottom)
            View llBottom;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                // Caps the origin text at maxWidth, half of the screen width less 30 pixels.
                txtFrom.setMaxWidth(maxWidth);
            }
        }
    }
}

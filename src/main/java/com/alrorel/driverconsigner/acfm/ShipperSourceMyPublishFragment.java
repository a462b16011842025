/*
 * Shows the shipper's own published cargo sources as a paged, pull-to-refresh list, and lets the
 * shipper publish a new source or mark one as a frequent source. ButterKnife binds the views,
 * initView sets up the swipe layout and the list adapter, and lazyLoadData starts the first fetch.
 * getDataFromServer is the single loader: refresh, load-more and the
 * refresh_shipper_order_publish_list event all go through it, and it fills dataList, which the
 * adapter reads by position. Marking a source as frequent posts that event on success, so the
 * whole list reloads from the first page.
 */
package com.alrorel.driverconsigner.acfm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.GuideActivity;
import com.alrorel.driverconsigner.activity.OrderPublishActivity;
import com.alrorel.driverconsigner.activity.SourceDetailsShipperActivity;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.base.LazyLoadFragment;
import com.alrorel.driverconsigner.bean.Auth;
import com.alrorel.driverconsigner.bean.SourceShipper;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.AlrorelDataManager;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.manager.SwipeRefreshLayoutManager;
import com.alrorel.driverconsigner.utils.ADKDialogUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.Logger;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.alrorel.driverconsigner.view.recyclerview.HorizontalItemDrawDecoration;
import com.alrorel.driverconsigner.view.recyclerview.RecyclerViewConfig;
import com.alrorel.driverconsigner.view.recyclerview.RecyclerViewConfigAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * <pre>
 *     desc   : 货主端 - 我的发布Fragment
 * </pre>
 */
public class ShipperSourceMyPublishFragment extends LazyLoadFragment {

    /**
     * The adapter config receives this list, and rows are read from it by position. The code
     * therefore only changes it in place with clear and addAll, each time followed by
     * notifyDataSetChanged.
     */
    private List<SourceShipper> dataList = new ArrayList<>();
    /**
     * Used three ways: as the request's pageSize, as the config's page count, and as the test for
     * a full page. A response with exactly 10 rows keeps the footer in its "more" state.
     */
    private int pageSize = 10;

    private RecyclerViewConfigAdapter adapter;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.btn_publish)
    Button btnPublish;
    @BindView(R.id.fab_publish)
    FloatingActionButton fabPublish;

    @Override
    protected void initView() {
        // The swipe layout is set up before initRecyclerView passes it to the adapter config.
        SwipeRefreshLayoutManager.initSwipeRefreshLayout(swipeRefreshLayout);

        initRecyclerView();
    }

    @Override
    protected void bodyMethod() {
        // Publishing opens only when the cached auth status is 0. Any other status shows the auth
        // dialog with that status, and with no cached auth the tap does nothing. The floating
        // button below repeats the same logic.
        btnPublish.setOnClickListener(view -> {
            Auth auth = (Auth) App.getInstance().getCache4Key("user_auth");
            if (auth != null) {
                if (auth.renzhenStatus == 0) {
                    startActivity(new Intent(mContext, OrderPublishActivity.class));
                } else {
                    ADKDialogUtils.showAuthDialog(mContext, auth.renzhenStatus, "发货");
                }
            }
        });
        fabPublish.setOnClickListener(view -> {
            Auth auth = (Auth) App.getInstance().getCache4Key("user_auth");
            if (auth != null) {
                if (auth.renzhenStatus == 0) {
                    startActivity(new Intent(mContext, OrderPublishActivity.class));
                } else {
                    ADKDialogUtils.showAuthDialog(mContext, auth.renzhenStatus, "发货");
                }
            }
        });
        // 第一次进入时显示本页的引导（GuideActivity 记下看过后不再显示）
        if (!mSetting.getBoolean("ShipperSourceMyPublishFragment", false)) {
            // The same key that is checked in the settings is passed as the extra.
            startActivity(new Intent(mContext, GuideActivity.class).putExtra("string_class_name", "ShipperSourceMyPublishFragment"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void lazyLoadData() {
        // Starts from the first page, shows the refresh spinner and fetches; either response
        // callback stops the spinner.
        resetPageIndex();
        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
        getDataFromServer(true);
    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_shipper_source_list;
    }

    private void initRecyclerView() {

        RecyclerViewConfig config = new RecyclerViewConfig();
        config
                .addLayoutManager(new LinearLayoutManager(mContext))
                .addSwipeRefreshLayout(swipeRefreshLayout)
                .addRecyclerView(recyclerView)
                .addDataList(dataList)
                .isShowDivider(true)
                .addItemDecoration(new HorizontalItemDrawDecoration(mContext, 1, Color.parseColor("#EEEEEE")))
                .isShowFooterMore(true)
                .addPageCount(pageSize)
                .addRecyclerViewListener(new RecyclerViewConfigAdapter.RecyclerViewListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // position indexes dataList directly, and the id is sent as a string
                        // extra.
                        SourceShipper sourceShipper = dataList.get(position);
                        Intent intent = new Intent(mContext, SourceDetailsShipperActivity.class);
                        intent.putExtra("string_source_id", "" + sourceShipper.id);
                        startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        // Returning false leaves long presses unconsumed.
                        return false;
                    }

                    @Override
                    public void onFooterItemClick() {

                    }

                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh asks for the first page again. Old rows are cleared, and
                        // the page index goes back to it, only when the response comes back.
                        getDataFromServer(true);
                    }

                    @Override
                    public void onLoadingMore() {
                        // Load-more requests pageIndex, which each successful response has already
                        // advanced.
                        getDataFromServer(false);
                    }
                });

        // The adapter receives the config built above, including dataList and the listener, before
        // showList is called.
        adapter = new MyListAdapter(mContext);
        adapter.setConfig(config);
        adapter.showList();
    }

    public void getDataFromServer(boolean isRefresh) {
        // The coordinates come from saved settings; index 0 is sent as lon and index 1 as lat.
        Double[] lngLat = SpManager.getLocationLngLat(mSetting);
        Map<String, String> map = new HashMap<>();
        map.put("lon", "" + lngLat[0]);
        map.put("lat", "" + lngLat[1]);
        // A refresh always asks for FIRST_PAGE, because pageIndex is reset only when the response
        // arrives. A refresh started in the middle of paging still gets page one.
        map.put("page", "" + (isRefresh ? FIRST_PAGE : pageIndex));
        map.put("pageSize", "" + pageSize);

        //签名
        map.put("sign", HttpSignUtil.signParams(map));

        // The request runs on the io scheduler, and both callbacks run on the main thread, where
        // the list and the views are touched.
        getApiService().getSourceListByShipper(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    // Only code 0 changes the list. Other codes go to the shared error handler and
                    // leave the rows and the page index as they were.
                    if (baseResponse.code == 0) {
                        if (isRefresh) {
                            // Old rows are dropped only at this point, so a failed refresh keeps
                            // the current list on screen.
                            dataList.clear();
                            resetPageIndex();
                        }
                        if (baseResponse.data != null && baseResponse.data.size() > 0) {
                            dataList.addAll(baseResponse.data);
                        }
                        adapter.notifyDataSetChanged();
                        // Footer choice: no rows at all shows the empty message, a full page of
                        // pageSize rows keeps "more", and a short or empty page shows the end
                        // message. For example, a refresh that returns 10 rows gives "more"; if
                        // the next load returns 4, the list holds 14 rows and the footer shows the
                        // end.
                        if (dataList.size() == 0) {
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_EMPTY, "当前无发布的货源");
                        } else {
                            if (baseResponse.data != null && baseResponse.data.size() == pageSize) {
                                adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_MORE);
                            } else {
                                adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_END, "已显示全部我的货源");
                            }
                        }

                        // Advanced after every successful response, including a refresh that just
                        // reset it, so the next load-more requests the page after the one just
                        // received.
                        pageIndexPlus();
                    } else {
                        mErrorManager.serverResponseErrorHandler(baseResponse.code, baseResponse.message);
                    }
                    // Runs for success and for server error codes alike, so the progress dialog
                    // and the spinner never stay open after a reply.
                    CustomDialog.closeProgressDialog();
                    // The view binding's unbind sets this field to null, so a response that
                    // arrives after that must not touch it.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, throwable -> {
                    // A network failure leaves the list and the page index unchanged and only
                    // clears the loading indicators.
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

    }

    /**
     * Receives the EventBus event posted after a source is marked as frequent. The boolean is
     * ignored, and the list always reloads from the first page.
     */
    @Subscriber(tag = "refresh_shipper_order_publish_list")
    private void refreshList(boolean isRefresh) {
        // Resetting here as well as in the success callback keeps pageIndex at the first page even
        // if this reload fails.
        resetPageIndex();
        getDataFromServer(true);
    }

    /**
     * 设置为常发货源
     */
    private void setOftenSource(String sourceId) {
        // The click handler shows the progress dialog before this request; both callbacks close
        // it.
        Map<String, String> map = new HashMap<>();
        map.put("sourceId", sourceId);
        map.put("sign", HttpSignUtil.signParams(map));

        getApiService().setSourceOftenByShipper(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    if (baseResponse.code == 0) {
                        // Success does not update the row locally; it triggers a full reload
                        // through refreshList.
                        EventBus.getDefault().post(true, "refresh_shipper_order_publish_list");
                    } else {
                        mErrorManager.serverResponseErrorHandler(baseResponse.code, baseResponse.message);
                    }
                    CustomDialog.closeProgressDialog();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.e(TAG, "---> onDestroyView()....");
    }

    class MyListAdapter extends RecyclerViewConfigAdapter {

        MyListAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            // Every row uses one layout; getVisibleItemType returns the same value for each
            // position.
            View view = mLayoutInflater.inflate(R.layout.item_shipper_mine_source, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;

            SourceShipper sourceShipper = dataList.get(position);

            // A non-zero orderType shows the special-car tag here and picks the waiting-for-driver
            // tip below.
            if (sourceShipper.orderType != 0) {
                viewHolder.txtSpecialCarTag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtSpecialCarTag.setVisibility(View.GONE);
            }
            if (sourceShipper.isSuspend == 0) {
                // INVISIBLE, not GONE, keeps the icon's space in the layout when it is hidden.
                viewHolder.imgSourceDownUp.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.imgSourceDownUp.setVisibility(View.VISIBLE);
            }
            // The set-frequent action is offered only while oftenflag is 0.
            if (sourceShipper.oftenflag == 0) {
                viewHolder.txtSetOften.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtSetOften.setVisibility(View.GONE);
            }
            viewHolder.txtFrom.setText(sourceShipper.packCityName + sourceShipper.packCountyName);
            viewHolder.txtTo.setText(sourceShipper.receiveCityName + sourceShipper.receiveCountyName);
            viewHolder.txtPublishTime.setText("发布时间：" + sourceShipper.creTime);
            viewHolder.txtNeedCarNum.setText("" + sourceShipper.carNum);
            viewHolder.txtReadyCarNum.setText("" + sourceShipper.receivedNum);
            // While no drivers have been received, the count block is replaced by a tip text that
            // depends on orderType.
            if (sourceShipper.receivedNum == 0) {
                viewHolder.llHaveCar.setVisibility(View.GONE);
                viewHolder.txtTips.setVisibility(View.VISIBLE);
                if (sourceShipper.orderType != 0) {
                    viewHolder.txtTips.setText("正在等待您的专车司机接单");
                } else {
                    viewHolder.txtTips.setText("平台正在为您匹配最优质的司机");
                }
            } else {
                viewHolder.llHaveCar.setVisibility(View.VISIBLE);
                viewHolder.txtTips.setVisibility(View.GONE);
            }

            // Joins the car types with " / ". For ["A","B"] it builds "A / B / ", trim leaves "A /
            // B /", and dropping the last character and trimming again gives "A / B". An empty
            // list yields "", so the cut is skipped.
            StringBuilder carTypeBuilder = new StringBuilder();
            for (int i = 0; i < sourceShipper.carType.size(); i++) {
                carTypeBuilder.append(sourceShipper.carType.get(i));
                carTypeBuilder.append(" / ");
            }
            String carTypeText = carTypeBuilder.toString().trim();
            if (!TextUtils.isEmpty(carTypeText)) {
                carTypeText = carTypeText.substring(0, carTypeText.length() - 1).trim();
            }

            StringBuilder carLengthBuilder = new StringBuilder();
            for (int i = 0; i < sourceShipper.carLength.size(); i++) {
                // Each length gets a 米 suffix and is joined the same way, e.g. [4.2, 6.8] gives
                // "4.2米 / 6.8米".
                carLengthBuilder.append(sourceShipper.carLength.get(i) + "米");
                carLengthBuilder.append(" / ");
            }
            String carLengthText = carLengthBuilder.toString().trim();
            if (!TextUtils.isEmpty(carLengthText)) {
                carLengthText = carLengthText.substring(0, carLengthText.length() - 1).trim();
            }

            String freightMoney = AlrorelDataManager.formatFreightMoney(sourceShipper.perTonFee, sourceShipper.freightFee);
            // singleWeight is divided by 1000 for the 吨 field, e.g. 2500 becomes 2.5.
            // MessageFormat formats it with the default locale's number format, so large values
            // get grouping separators. The second line lists the lengths, then the types.
            String goodsInfo = MessageFormat.format("{0} / {1}吨 / {2}\n{3} / {4}",
                    sourceShipper.goodsTypeName, sourceShipper.singleWeight / 1000F, freightMoney, carLengthText, carTypeText);
            viewHolder.txtGoodsInfo.setText(goodsInfo);

            // The listener is set again on every bind, so a recycled holder always acts on the
            // current row's id.
            viewHolder.txtSetOften.setOnClickListener(view -> {
                CustomDialog.showProgressDialog(mContext, "正在存为常发货源");
                setOftenSource("" + sourceShipper.id);
            });

            return viewHolder;
        }

        @Override
        public int getVisibleItemType(int position) {
            // The same value for every position gives the list a single item view type.
            return 100;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.txt_specialCarTag)
            TextView txtSpecialCarTag;
            @BindView(R.id.img_sourceDownUp)
            ImageView imgSourceDownUp;
            @BindView(R.id.txt_from)
            TextView txtFrom;
            @BindView(R.id.txt_to)
            TextView txtTo;
            @BindView(R.id.txt_goodsInfo)
            TextView txtGoodsInfo;
            @BindView(R.id.txt_needCarNum)
            TextView txtNeedCarNum;
            @BindView(R.id.txt_readyCarNum)
            TextView txtReadyCarNum;
            @BindView(R.id.txt_publishTime)
            TextView txtPublishTime;
            @BindView(R.id.txt_setOften)
            TextView txtSetOften;
            @BindView(R.id.ll_haveCar)
            View llHaveCar;
            @BindView(R.id.txt_tips)
            TextView txtTips;

            ViewHolder(View itemView) {
                super(itemView);
                // Fills the @BindView fields through the generated ViewHolder binding; the
                // returned Unbinder is not kept.
                ButterKnife.bind(this, itemView);
            }
        }

    }

}

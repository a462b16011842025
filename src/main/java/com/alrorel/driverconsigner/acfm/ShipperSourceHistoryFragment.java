/*
 * Shows the shipper's shipment history as a paged list that refreshes on swipe and loads further
 * pages from the footer. Each request sends the stored location, page and page size with a
 * signature. A successful reply replaces or extends dataList, updates the footer and advances the
 * page index. Each row can be saved as a frequent source, which posts the event that refreshList
 * handles to reload from the first page, or opened again in OrderPublishActivity.
 */
package com.alrorel.driverconsigner.acfm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.OrderPublishActivity;
import com.alrorel.driverconsigner.base.BaseListFragment;
import com.alrorel.driverconsigner.bean.SourceOften;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.http.response.BaseResponse;
import com.alrorel.driverconsigner.manager.AlrorelDataManager;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.manager.SwipeRefreshLayoutManager;
import com.alrorel.driverconsigner.utils.CustomDialog;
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
 * 货主-我的货源-发货历史
 */

public class ShipperSourceHistoryFragment extends BaseListFragment {
    /**
     * Created in initRecyclerView, and used by the response callbacks, so initView must have run
     * before any reply arrives.
     */
    private RecyclerViewConfigAdapter adapter;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared by reference with the config and read by the adapter's bind method, so it is changed
     * in place and never replaced.
     */
    private List<SourceOften> dataList = new ArrayList<>();
    /**
     * Sent as the request's pageSize and given to the config as its page count, so the two stay
     * equal.
     */
    private int pageSize = 10;

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_shipper_source_history;
    }

    @Override
    protected void initView() {
        SwipeRefreshLayoutManager.initSwipeRefreshLayout(swipeRefreshLayout);
        initRecyclerView();
    }

    @Override
    protected void bodyMethod() {
        // Turns the spinner on before the first request; the request's callbacks turn it off
        // again.
        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
        getDataFromServer(true);
    }

    private void initRecyclerView() {
        RecyclerViewConfig config = new RecyclerViewConfig();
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
                    public void onItemClick(View v, int position) {

                    }

                    @Override
                    public void onFooterItemClick() {

                    }

                    @Override
                    public void onRefresh() {
                        // A refresh asks for the first page; the page index goes back to it only
                        // when the refresh succeeds, so a failed refresh keeps load-more on the next page.
                        getDataFromServer(true);
                    }

                    @Override
                    public void onLoadingMore() {
                        getDataFromServer(false);
                    }

                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        return false;
                    }
                });
        adapter = new MyListAdapter(mContext);
        adapter.setConfig(config);
        adapter.showList();
    }

    /**
     * Pass true to replace the list with the current page and false to append it. A refresh asks
     * for the first page and resets pageIndex on success; only a response with code 0 advances it.
     */
    public void getDataFromServer(final boolean isRefresh) {

        // Index 0 is sent as lon and index 1 as lat.
        Double[] lngLat = SpManager.getLocationLngLat(mSetting);
        Map<String, String> params = new HashMap<>();
        params.put("lon", "" + lngLat[0]);
        params.put("lat", "" + lngLat[1]);
        // A refresh always asks for FIRST_PAGE; a load-more asks for pageIndex as the last
        // successful reply left it.
        params.put("page", "" + (isRefresh ? FIRST_PAGE : pageIndex));
        params.put("pageSize", "" + pageSize);
        // The sign is computed over the params already in the map, so it has to be added after all
        // the others.
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().getSourceHistoryListByShipper(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseResponse<List<SourceOften>> response) -> {
                    if (response.code == 0) {
                        if (isRefresh) {
                            dataList.clear();
                            // Example: after two loaded pages, a successful refresh empties the
                            // list, resets pageIndex and adds the reply's rows. pageIndexPlus
                            // below then moves the index one step past the start, ready for the
                            // second page.
                            resetPageIndex();
                        }
                        // A null or empty page adds nothing but still advances pageIndex below.
                        if (response.data != null && response.data.size() > 0) {
                            dataList.addAll(response.data);
                        }
                        adapter.notifyDataSetChanged();

                        // The footer reflects the whole list rather than the last page: an empty
                        // list gets the no-history text, and any rows get the 30-day note.
                        if (dataList.size() == 0) {
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_EMPTY, "您最近还未发布过一次货物。");
                        } else {
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_END, "仅显示最近30天内的发货记录");
                        }
                        pageIndexPlus();
                    } else {
                        // A non-zero code leaves the list and pageIndex as they were.
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }

                    // Runs after either branch to close any progress dialog and stop the spinner;
                    // the null check covers a reply that arrives while the layout field is unset.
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

    /**
     * Handles the event setOftenSource posts on this tag, and ignores the boolean. The index is
     * reset here before the request, so it is back at the start even if the reload fails.
     */
    @Subscriber(tag = "refresh_shipper_order_publish_list")
    private void refreshList(boolean isRefresh) {
        resetPageIndex();
        getDataFromServer(true);
    }

    private void setOftenSource(String sourceId) {
        Map<String, String> params = new HashMap<>();
        params.put("sourceId", sourceId);
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().setSourceOftenByShipper(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseResponse response) -> {
                    // A successful save reloads through the event tag rather than a direct call,
                    // so any other subscriber to that tag is refreshed too.
                    if (response.code == 0) {
                        EventBus.getDefault().post(true, "refresh_shipper_order_publish_list");
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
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

    class MyListAdapter extends RecyclerViewConfigAdapter {

        MyListAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_shipper_mine_source_history, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder holder, int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Reads the same dataList that getDataFromServer fills, so position indexes the
            // fetched rows.
            final SourceOften often = dataList.get(position);
            viewHolder.txtFrom.setText(often.packCityName + often.packCountyName);
            viewHolder.txtTo.setText(often.receiveCityName + often.receiveCountyName);
            // Only rows with oftenflag 0 offer the save-as-frequent action. Both branches set the
            // visibility because holders are reused.
            if (often.oftenflag == 0) {
                viewHolder.txtSetOften.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtSetOften.setVisibility(View.GONE);
            }

            String carType = "", carLength = "";
            // Several car types joined by ';' show as "A / B".
            if (often.carType.contains(";")) carType = often.carType.replace(";", " / ");
            else carType = often.carType;

            // A length range such as "9.6;13" shows as "9.6-13".
            if (often.carLength.contains(";")) carLength = often.carLength.replace(";", "-");
            else carLength = often.carLength;
            carLength = carLength.trim();
            String priceStr = AlrorelDataManager.formatFreightMoney(often.perTonFee, often.freightFee);

            // singleWeight is divided by 1000 for the 吨 field, so 12500 shows as 12.5, with
            // MessageFormat's locale number formatting applied.
            String sourceInfo = MessageFormat.format("{0} / {1}吨 / {2}\n{3}米 /{4}",
                    often.goodsTypeName, often.singleWeight / 1000.0F, priceStr, carLength, carType);
            viewHolder.txtGoodsInfo.setText(sourceInfo);
            viewHolder.txtTime.setText(often.creTime);
            // Cleared on each bind so a reused holder shows no stale status.
            viewHolder.txtOrderStatus.setText("");

            // Listeners are set on each bind and capture this row's SourceOften, so a reused
            // holder acts on the row it now shows.
            viewHolder.txtSetOften.setOnClickListener(v -> {
                CustomDialog.showProgressDialog(mContext, "正在存为常发货源");
                setOftenSource(often.id + "");
            });

            viewHolder.txtAgain.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, OrderPublishActivity.class);
                // The row travels to OrderPublishActivity under this key, where it can be read
                // back with the same key.
                intent.putExtra("Domain_SourceOften", often);
                startActivity(intent);
            });
            return viewHolder;
        }

        @Override
        public int getVisibleItemType(int position) {
            // Every row reports the same type, so the one layout in onCreateViewHolderItem serves
            // all rows.
            return 100;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.txt_from)
            TextView txtFrom;
            @BindView(R.id.txt_to)
            TextView txtTo;
            @BindView(R.id.txt_orderStatus)
            TextView txtOrderStatus;
            @BindView(R.id.txt_goodsInfo)
            TextView txtGoodsInfo;
            @BindView(R.id.txt_time)
            TextView txtTime;
            @BindView(R.id.txt_setOften)
            TextView txtSetOften;
            @BindView(R.id.txt_again)
            TextView txtAgain;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}

/*
 * Lists the shipper's often-sent sources in pages of ten; each row shows the route, goods type,
 * weight, price and vehicle needs, and tapping a row opens the publish screen prefilled from it.
 * initView wires the list, the refresh layout and the footer through a RecyclerViewConfig and
 * MyListAdapter. lazyLoadData, pull-to-refresh, load-more and the refresh event all lead into
 * getDataFromServer. That method keeps dataList, pageIndex and the footer state in step: a refresh
 * replaces the list and a load-more appends to it.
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
import com.alrorel.driverconsigner.base.LazyLoadFragment;
import com.alrorel.driverconsigner.bean.SourceOften;
import com.alrorel.driverconsigner.http.HttpSignUtil;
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

import org.simple.eventbus.Subscriber;

/**
 * 货主-我的货源-常发货源：点击一行，以该货源预填发货表单再发一单
 */
public class ShipperSourceOftenFragment extends LazyLoadFragment {

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerViewConfigAdapter adapter;
    /**
     * The same list is handed to the config and is read by position for clicks and rows; it is
     * changed only in the response handler, which runs on the main thread.
     */
    private List<SourceOften> dataList = new ArrayList<>();
    /**
     * Used both as the requested page size and to judge whether more pages may exist, since a full
     * page of 10 shows the load-more footer.
     */
    private int pageSize = 10;

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_shipper_source_history;
    }

    @Override
    protected void initView() {
        SwipeRefreshLayoutManager.initSwipeRefreshLayout(swipeRefreshLayout);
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
                        Intent intent = new Intent(mContext, OrderPublishActivity.class);
                        // The tapped item goes to the publish screen under Domain_SourceOften,
                        // together with boolean_is_sourceoften_in set to true.
                        intent.putExtra("Domain_SourceOften", dataList.get(position));
                        intent.putExtra("boolean_is_sourceoften_in", true);
                        startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        return false;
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
                        // Load-more requests the current pageIndex, which each successful response
                        // advances through pageIndexPlus.
                        getDataFromServer(false);
                    }
                });
        adapter = new MyListAdapter(mContext);
        adapter.setConfig(config);
        adapter.showList();
    }

    @Override
    protected void bodyMethod() {
    }

    @Override
    protected void lazyLoadData() {
        // Resets paging and shows the refresh spinner before the first request.
        resetPageIndex();
        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
        getDataFromServer(true);
    }

    private void getDataFromServer(boolean isRefresh) {
        // The location comes from stored settings: index 0 is sent as lon and index 1 as lat.
        Double[] lngLat = SpManager.getLocationLngLat(mSetting);
        Map<String, String> params = new HashMap<>();
        params.put("lon", "" + lngLat[0]);
        params.put("lat", "" + lngLat[1]);
        // A refresh always asks for FIRST_PAGE whatever pageIndex is, so with pageIndex at 3 a
        // load-more asks for page 3 and a refresh for the first page.
        params.put("page", "" + (isRefresh ? FIRST_PAGE : pageIndex));
        params.put("pageSize", "" + pageSize);
        // The sign is computed over the four fields above, so any new field must be put before
        // this line.
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().getSourceOftenListByShipper(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        // On a successful refresh the old rows are dropped and paging restarts, so
                        // pageIndexPlus below moves to the page after the first.
                        if (isRefresh) {
                            dataList.clear();
                            resetPageIndex();
                        }
                        // A null body appends nothing but still counts as a successful page.
                        if (response.data != null) {
                            dataList.addAll(response.data);
                        }
                        adapter.notifyDataSetChanged();
                        // Traced with pageSize 10: an empty list shows the empty hint, 10 new rows
                        // show load-more, and 7 new rows, or a null body with rows already loaded,
                        // show the end message.
                        if (dataList.size() == 0) {
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_EMPTY, "还没有常发货源，可在发货历史中存为常发货源");
                        } else if (response.data != null && response.data.size() == pageSize) {
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_MORE);
                        } else {
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_END, "已显示全部常发货源");
                        }
                        // Advanced only on code 0, so after a failed load-more the next one asks
                        // for the same page again.
                        pageIndexPlus();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    // The progress dialog and the spinner are closed after every reply and after a
                    // network failure alike.
                    CustomDialog.closeProgressDialog();
                    // The null check lets a late reply finish even after the bound views have been
                    // cleared.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // A network failure keeps the current rows and page index and only shows a
                    // toast.
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 存为常发货源、发布新货源后重新加载
     */
    @Subscriber(tag = "refresh_shipper_order_publish_list")
    private void refreshList(boolean isRefresh) {
        // Goes back to the first page and reloads, which replaces the shown rows once the reply
        // succeeds.
        resetPageIndex();
        getDataFromServer(true);
    }

    /**
     * Draws its rows from the fragment's dataList, which this inner class reads directly.
     */
    class MyListAdapter extends RecyclerViewConfigAdapter {

        MyListAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.item_shipper_source_often, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            SourceOften often = dataList.get(position);
            // Each route end is the city name followed directly by the county name.
            viewHolder.txtFrom.setText(often.packCityName + often.packCountyName);
            viewHolder.txtTo.setText(often.receiveCityName + often.receiveCountyName);
            String priceStr = AlrorelDataManager.formatFreightMoney(often.perTonFee, often.freightFee);
            // Two lines: goods type / weight in tons / price, then car lengths in meters / car
            // types. singleWeight is divided by 1000, so 12500 shows as 12.5; semicolons become -
            // in lengths and / in types, so 9.6;13 shows as 9.6-13.
            viewHolder.txtGoodsInfo.setText(MessageFormat.format("{0} / {1}吨 / {2}\n{3}米 /{4}",
                    often.goodsTypeName, often.singleWeight / 1000.0F, priceStr,
                    often.carLength.replace(";", "-"), often.carType.replace(";", " / ")));
            return viewHolder;
        }

        @Override
        public int getVisibleItemType(int position) {
            // Returns one fixed type, 100, for every position, so all rows are of a single kind.
            return 100;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.txt_from)
            TextView txtFrom;
            @BindView(R.id.txt_to)
            TextView txtTo;
            @BindView(R.id.txt_goodsInfo)
            TextView txtGoodsInfo;

            ViewHolder(View view) {
                super(view);
                // Fills the three TextView fields from the row view before onBindViewHolderItem
                // writes to them.
                ButterKnife.bind(this, view);
            }
        }
    }
}

/*
 * Shows the driver's paged list of special goods for the stored location, fetched from the server
 * and drawn by an inner adapter. Each row shows the route, the shipper, the distance, a cargo
 * summary, up to four pictures and a tag. initView sets the title and the list, bodyMethod starts
 * the first request, and pull-to-refresh and load-more call getDataFromServer, which refills the
 * shared dataList and moves the base class's page index. Each request's subscription goes into a
 * CompositeDisposable that is cleared in onDestroyView, so the callbacks stop touching views once
 * those views are gone. Tapping a row opens a details screen for that order.
 */
package com.alrorel.driverconsigner.acfm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.SourceDetailsDriverActivity;
import com.alrorel.driverconsigner.base.BaseListFragment;
import com.alrorel.driverconsigner.bean.FindOrder;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.manager.SwipeRefreshLayoutManager;
import com.alrorel.driverconsigner.utils.ADKDisplayUtil;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.alrorel.driverconsigner.view.recyclerview.HorizontalItemDrawDecoration;
import com.alrorel.driverconsigner.view.recyclerview.RecyclerViewConfig;
import com.alrorel.driverconsigner.view.recyclerview.RecyclerViewConfigAdapter;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 司机端  专货
 */
public class DriverSpecialGoodsFragment extends BaseListFragment {

    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Backing list shared by the config, the callbacks, the click handler and the adapter; it
     * changes only in the main-thread success callback.
     */
    private List<FindOrder> dataList = new ArrayList<>();
    private RecyclerViewConfigAdapter adapter;
    /**
     * Rows per request, and also the size that marks a page as full when the footer is chosen.
     */
    private int pageSize = 10;
    /** 列表请求的订阅，视图销毁时释放 */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void initView() {
        txtHeadTitle.setText("专货");
        SwipeRefreshLayoutManager.initSwipeRefreshLayout(swipeRefreshLayout);
        initRecyclerView();
    }

    @Override
    protected void bodyMethod() {
        // Shows the spinner and loads the first page; every response path hides the spinner again.
        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
        getDataFromServer(true);
    }

    private void initRecyclerView() {
        RecyclerViewConfig config = new RecyclerViewConfig();
        // The config is handed the same dataList instance that the response callback fills and the
        // adapter reads.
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
                    public void onItemClick(View view, int position) {
                        // position indexes dataList directly. The whole order goes along as an
                        // extra, and its orderId goes along as a string.
                        FindOrder order = dataList.get(position);
                        Intent intent = new Intent(mContext, SourceDetailsDriverActivity.class);
                        intent.putExtra("Domain_FindOrder", order);
                        intent.putExtra("string_source_id", "" + order.orderId);
                        startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        return false;
                    }

                    @Override
                    public void onRefresh() {
                        // The first page is asked for; the page index goes back to it only when
                        // the refresh succeeds, so a failed refresh keeps load-more on the next page.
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
        // Reads the saved location; index 0 is sent as lon and index 1 as lat.
        Double[] lngLat = SpManager.getLocationLngLat(mSetting);
        Map<String, String> params = new HashMap<>();
        params.put("lon", "" + lngLat[0]);
        params.put("lat", "" + lngLat[1]);
        params.put("page", "" + (refresh ? FIRST_PAGE : pageIndex));
        params.put("pageSize", "" + pageSize);
        // The signature is computed over lon, lat, page and pageSize as put so far; any entry
        // added after this line would not be included in it.
        params.put("sign", HttpSignUtil.signParams(params));
        // The subscription is kept in disposables so that onDestroyView can dispose it. Both
        // callbacks run on the main thread.
        disposables.add(getApiService().getSpecialSource(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            // Non-zero codes go to the error manager and leave the rows and the
                            // page index as they were.
                            if (response.code == 0) {
                                if (refresh) {
                                    dataList.clear();
                                    // Rows are dropped only once a refresh has succeeded, so a
                                    // failed refresh keeps the old list on screen.
                                    resetPageIndex();
                                }
                                if (response.data != null && response.data.size() > 0) {
                                    dataList.addAll(response.data);
                                }
                                adapter.notifyDataSetChanged();

                                // With pageSize 10: no rows at all gives FOOTER_EMPTY with its own
                                // explanatory text, exactly 10 new rows gives FOOTER_MORE, and
                                // fewer gives FOOTER_END. A last page of exactly 10 shows MORE
                                // once; the next, empty response then ends in FOOTER_END because
                                // dataList is not empty.
                                if (dataList.size() == 0) {
                                    adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_EMPTY, "成为专车司机，拥有专属货源" + "\n" +
                                            "您可以联系熟悉的货主，将您添加为专车司机");
                                } else if (response.data != null && response.data.size() == pageSize) {
                                    adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_MORE);
                                } else {
                                    adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_END, "已显示全部专货");
                                }
                                // Runs on every success, including an empty page, so the index
                                // always points one past the page just loaded.
                                pageIndexPlus();
                            } else {
                                mErrorManager.serverResponseErrorHandler(response.code, response.message);
                            }
                            // The spinner and the progress dialog are closed on both success
                            // branches as well as on failure.
                            CustomDialog.closeProgressDialog();
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        },
                        throwable -> {
                            // Failures only show a toast; the list, footer and page index are
                            // unchanged.
                            throwable.printStackTrace();
                            ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                            CustomDialog.closeProgressDialog();
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }));
    }

    @Override
    public void onDestroyView() {
        // clear disposes the pending requests but keeps the container usable, so a view created
        // again can add new subscriptions; no callback then reaches views that are gone.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_driver_special_goods;
    }

    /**
     * Single-type adapter that binds FindOrder rows from dataList by position and sizes picture
     * thumbnails from fields set when the adapter is created.
     */
    class MyListAdapter extends RecyclerViewConfigAdapter {

        MyListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getVisibleItemType(int position) {

            // There is only one view type, so every row uses item_driver_find_order.
            return 100;
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder holder, int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            FindOrder order = dataList.get(position);
            //头像 简介
            viewHolder.imgPortrait.setImageURI(Uri.parse(order.userLogo));
            viewHolder.txtFrom.setText(order.packCityName + order.packCountyName);
            viewHolder.txtTo.setText(order.receiveCityName + order.receiveCountyName);
            viewHolder.txtShipperName.setText(order.realName);
            viewHolder.txtShipperCompanyName.setText(order.companyName);
            viewHolder.txtShipperScore.setText(order.score + "");

            //距离
            String gap = order.gap;
            // Keeps only the part before the first dot, with no rounding: "12.7" becomes "12" and
            // the text reads about 12 km. A value with no dot is used whole.
            String[] gapParts = gap.contains(".") ? gap.split("\\.") : new String[]{gap};
            viewHolder.txtAboutKm.setText(MessageFormat.format("约{0}km装货", gapParts[0]));

            // Reset on each bind because holders are reused; this list never shows the overlay.
            viewHolder.rlFinishOverlay.setVisibility(View.GONE);

            String carTypeStr;
            StringBuilder carTypes = new StringBuilder();
            // Each car type is followed by " / ". For types A and B this gives "A / B / "; trim
            // makes it "A / B /", and cutting the last character and trimming again leaves "A /
            // B". An empty list stays "" and skips the cut.
            for (int i = 0; i < order.carType.size(); i++) {
                carTypes.append(order.carType.get(i)).append(" / ");
            }
            carTypeStr = carTypes.toString().trim();
            if (!TextUtils.isEmpty(carTypeStr)) {
                carTypeStr = carTypeStr.substring(0, carTypeStr.length() - 1).trim();
            }

            String carLengthStr;
            StringBuilder carLengths = new StringBuilder();
            // Joined the same way as the car types, with the metre suffix after each length, then
            // the trailing separator is cut as above.
            for (int i = 0; i < order.carLength.size(); i++) {
                carLengths.append(order.carLength.get(i)).append("米").append(" / ");
            }
            carLengthStr = carLengths.toString().trim();
            if (!TextUtils.isEmpty(carLengthStr)) {
                carLengthStr = carLengthStr.substring(0, carLengthStr.length() - 1).trim();
            }

            // The per-ton fee is used when present, else the per-vehicle fee, else a no-price
            // text. The stored value is divided by 100, so "1500" shows as 15.0.
            String freightFeeStr = !TextUtils.isEmpty(order.perTonFee) ? "每吨" +
                    (Double.parseDouble(order.perTonFee) / 100) + "元" : (!TextUtils.isEmpty(order.freightFee) ? "每车" +
                    (Double.parseDouble(order.freightFee) / 100) + "元" : "暂无价格");

            // Float division by 1000: 2500 shows as 2.5 and 2000 as 2.0.
            String singleWeightStr = order.singleWeight / 1000f + "";
            // Five parts joined by " / ": type name, weight with the ton unit, lengths, car types
            // and fee text.
            String overallInfo = MessageFormat.format("{0} / {1}吨 / {2} / {3} / {4}",
                    order.typename, singleWeightStr, carLengthStr, carTypeStr, freightFeeStr);
            viewHolder.txtGoodsInfo.setText(overallInfo);

            if (!TextUtils.isEmpty(order.goodsImg)) {
                // Holders are reused, so the previous row's pictures are removed before new ones
                // are added.
                viewHolder.llPicContainer.removeAllViews();
                String[] picUrls;
                String goodsImg = order.goodsImg;
                // goodsImg is a ";"-separated list of URLs, and at most the first four are shown.
                if (goodsImg.contains(";")) {
                    picUrls = goodsImg.split(";");
                } else {
                    picUrls = new String[]{goodsImg};
                }
                int length = picUrls.length;
                if (length > 4) {
                    length = 4;
                }
                for (int i = 0; i < length; i++) {
                    SimpleDraweeView imageView = new SimpleDraweeView(DriverSpecialGoodsFragment.this.mContext);
                    // Each thumbnail fades in over 300 ms and shows bg_default_pic if loading
                    // fails.
                    GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
                    GenericDraweeHierarchy hierarchy = builder.setFadeDuration(300).setFailureImage(R.drawable.bg_default_pic).build();
                    imageView.setHierarchy(hierarchy);
                    // Square thumbnails picWidth pixels wide, with margin pixels of space on the
                    // right.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWidth, picWidth);
                    params.setMargins(0, 0, margin, 0);
                    imageView.setLayoutParams(params);
                    imageView.setImageURI(Uri.parse(picUrls[i]));
                    viewHolder.llPicContainer.addView(imageView);
                }
                viewHolder.llPicContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.llPicContainer.setVisibility(View.GONE);
            }
            // isThird 0 shows the first tag and any other value shows the second, so exactly one
            // tag is visible.
            if (order.isThird == 0) {
                viewHolder.txtTag1.setVisibility(View.VISIBLE);
                viewHolder.txtTag2.setVisibility(View.GONE);
            } else {
                viewHolder.txtTag1.setVisibility(View.GONE);
                viewHolder.txtTag2.setVisibility(View.VISIBLE);
            }

            return viewHolder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            View v = mLayoutInflater.inflate(R.layout.item_driver_find_order, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Gap to the right of each thumbnail: 4dp converted to pixels.
         */
        private final int margin = ADKDisplayUtil.dip2px(DriverSpecialGoodsFragment.this.mContext, 4);
        /**
         * Screen width minus 88dp and 12dp, split four ways. With widthPixels 1080 and dip2px
         * giving 264 and 36, this is (1080 - 264 - 36) / 4 = 195 pixels. It is computed once, when
         * the adapter is created.
         */
        private final int picWidth = (ADKDisplayUtil.getDisplayMetrics(DriverSpecialGoodsFragment.this.mContext).widthPixels
                - ADKDisplayUtil.dip2px(DriverSpecialGoodsFragment.this.mContext, 88)
                - ADKDisplayUtil.dip2px(DriverSpecialGoodsFragment.this.mContext, 12)) / 4;

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.img_idfo_portrait)
            SimpleDraweeView imgPortrait;
            @BindView(R.id.txt_from)
            TextView txtFrom;
            @BindView(R.id.txt_to)
            TextView txtTo;
            @BindView(R.id.txt_goodsInfo)
            TextView txtGoodsInfo;
            @BindView(R.id.txt_shipperName)
            TextView txtShipperName;
            @BindView(R.id.txt_shipperScore)
            TextView txtShipperScore;
            @BindView(R.id.txt_shipperCompanyName)
            TextView txtShipperCompanyName;
            @BindView(R.id.txt_aboutKm)
            TextView txtAboutKm;
            @BindView(R.id.ll_picContainer)
            LinearLayout llPicContainer;
            @BindView(R.id.rl_finishOverlay)
            View rlFinishOverlay;
            @BindView(R.id.txt_tag1)
            TextView txtTag1;
            @BindView(R.id.txt_tag2)
            TextView txtTag2;

            ViewHolder(View view) {
                super(view);

                // ButterKnife fills the annotated fields from the row view; every id above must
                // exist in the item layout.
                ButterKnife.bind(this, view);
            }
        }
    }
}

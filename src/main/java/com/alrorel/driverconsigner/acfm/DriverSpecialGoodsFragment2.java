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
 * Paged list of orders for the driver. pageIndex is advanced only after a successful load, so a
 * failed request retries the same page.
 */
public class DriverSpecialGoodsFragment2 extends BaseListFragment {

    private RecyclerViewConfigAdapter adapter;
    private List<FindOrder> dataList = new ArrayList<>();
    private int pageSize = 10;
    /** 列表请求的订阅，视图销毁时释放 */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler) RecyclerView recyclerView;

    @Override
    protected void initView() {
        SwipeRefreshLayoutManager.initSwipeRefreshLayout(swipeRefreshLayout);
        initRecyclerView();
    }

    @Override
    protected void bodyMethod() {
        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
        // true means the first result replaces whatever dataList holds.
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
                    // Sends the whole order and also its orderId as a string, under two separate
                    // extra keys.
                    @Override public void onItemClick(View v, int position) {
                        FindOrder findOrder = dataList.get(position);
                        Intent intent = new Intent(mContext, SourceDetailsDriverActivity.class);
                        intent.putExtra("Domain_FindOrder", findOrder);
                        intent.putExtra("string_source_id", "" + findOrder.orderId);
                        startActivity(intent);
                    }
                    @Override public boolean onItemLongClick(View v, int position) { return false; }
                    @Override public void onRefresh() {
                        // The first page is asked for; the page index goes back to it only when
                        // the refresh succeeds, so a failed refresh keeps load-more on the next page.
                        getDataFromServer(true);
                    }
                    @Override public void onLoadingMore() {
                        getDataFromServer(false);
                    }
                    @Override public void onFooterItemClick() {

                    }
                });
        adapter = new MyListAdapter(mContext);
        adapter.setConfig(config);
        adapter.showList();
    }

    /**
     * isRefresh true replaces the list and false appends to it. The old list is cleared only once
     * a successful response arrives, so a failed refresh keeps the rows already shown.
     */
    public void getDataFromServer(boolean isRefresh) {
        Double[] locationLngLat = SpManager.getLocationLngLat(mSetting);
        Map<String, String> params = new HashMap<>();
        // Index 0 of the stored pair is sent as longitude and index 1 as latitude.
        params.put("lon", locationLngLat[0] + "");
        params.put("lat", locationLngLat[1] + "");
        params.put("page", (isRefresh ? FIRST_PAGE : pageIndex) + "");
        params.put("pageSize", pageSize + "");
        // The signature is computed over the map as it stands here, so any parameter added after
        // this line is not covered by it.
        params.put("sign", HttpSignUtil.signParams(params));

        disposables.add(getApiService().getSpecialSource(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if(response.code == 0){
                        if(isRefresh) { dataList.clear(); resetPageIndex(); }
                        if(response.data != null && response.data.size() > 0){
                            dataList.addAll(response.data);
                        }

                        // Notify the adapter before changing the footer, so the footer reflects
                        // the new row count.
                        adapter.notifyDataSetChanged();
                        if(dataList.size() == 0){
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_EMPTY, "成为专车司机，拥有专属货源\n您可以联系熟悉的货主，将您添加为专车司机");
                        }else{
                            // A full page (exactly pageSize rows) leaves loading-more enabled. A
                            // shorter or empty page shows the end-of-list text.
                            if(response.data != null && response.data.size() == pageSize) adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_MORE);
                            else adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_END, "已显示全部专货");
                        }
                        pageIndexPlus();
                    }else{
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }

                    // The progress dialog and the refresh spinner are closed on both success and
                    // error, so neither stays visible after a failed request.
                    CustomDialog.closeProgressDialog();
                    if(swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                    if(swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                }));
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_driver_special_goods2;
    }

    /**
     * picWidth is sized so that four pictures, each with its right margin, fit in one row.
     */
    class MyListAdapter extends RecyclerViewConfigAdapter{

        private final int picWidth;
        private final int margin = ADKDisplayUtil.dip2px(DriverSpecialGoodsFragment2.this.mContext, 4);

        MyListAdapter(Context context) {
            super(context);
            int recyclerHorizontalMargin = ADKDisplayUtil.dip2px(DriverSpecialGoodsFragment2.this.mContext, 88);
            int linearLayoutMarginRight = ADKDisplayUtil.dip2px(DriverSpecialGoodsFragment2.this.mContext, 12);
            // Example: a 1080 px screen at density 3 gives (1080 - 264 - 36) / 4 = 195 px per
            // picture.
            picWidth = (ADKDisplayUtil.getDisplayMetrics(DriverSpecialGoodsFragment2.this.mContext).widthPixels - recyclerHorizontalMargin - linearLayoutMarginRight)/4;
        }

        /**
         * Every data row uses the same view type, so all of them are inflated from
         * item_driver_find_order.
         */
        @Override public int getVisibleItemType(int position) { return 100; }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            View contentView = mLayoutInflater.inflate(R.layout.item_driver_find_order, parent, false);
            return new ViewHolder(contentView);
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder holder, int position) {
            ViewHolder contentHolder = (ViewHolder) holder;
            final FindOrder findOrder = dataList.get(position);
            contentHolder.imgPortrait.setImageURI(Uri.parse(findOrder.userLogo));
            contentHolder.txtFrom.setText(findOrder.packCityName + findOrder.packCountyName);
            contentHolder.txtTo.setText(findOrder.receiveCityName + findOrder.receiveCountyName);
            contentHolder.txtShipperName.setText(findOrder.realName);
            contentHolder.txtShipperCompanyName.setText(findOrder.companyName);
            contentHolder.txtShipperScore.setText(findOrder.score + "");
            // Drops the fraction without rounding, so a gap of "12.7" shows as 12 km.
            String aboutKmStr = MessageFormat.format("约{0}km装货", findOrder.gap.contains(".") ? findOrder.gap.split("\\.")[0] : findOrder.gap);
            contentHolder.txtAboutKm.setText(aboutKmStr);
            contentHolder.rlFinishOverlay.setVisibility(View.GONE);
            StringBuilder carTypeBuilder = new StringBuilder();
            for(int i=0;i<findOrder.carType.size();i++){
                carTypeBuilder.append(findOrder.carType.get(i));
                carTypeBuilder.append(" / ");
            }
            // Example: types A and B build "A / B / ". Trimming gives "A / B /", and cutting the
            // last character and trimming again gives "A / B".
            String carTypes = carTypeBuilder.toString().trim();
            if(!TextUtils.isEmpty(carTypes)) carTypes = carTypes.substring(0, carTypes.length() - 1).trim();

            StringBuilder carLengthBuilder = new StringBuilder();
            for(int i=0;i<findOrder.carLength.size();i++){
                carLengthBuilder.append(findOrder.carLength.get(i) + "米");
                carLengthBuilder.append(" / ");
            }
            String carLengths = carLengthBuilder.toString().trim();
            if(!TextUtils.isEmpty(carLengths)) carLengths = carLengths.substring(0, carLengths.length() - 1).trim();

            String freightFeeStr;
            if(!TextUtils.isEmpty(findOrder.perTonFee)){
                // Fees are divided by 100, so a perTonFee of "12345" shows as 123.45. The per-ton
                // fee wins whenever both fees are set.
                freightFeeStr = "每吨" + Double.parseDouble(findOrder.perTonFee)/100 + "元";
            }else if(!TextUtils.isEmpty(findOrder.freightFee)){
                freightFeeStr = "每车" + Double.parseDouble(findOrder.freightFee)/100 + "元";
            }else{
                freightFeeStr = "暂无价格";
            }

            // Example: a singleWeight of 2500 shows as 2.5 tons.
            String singleWeightStr = (findOrder.singleWeight/1000F) + "";
            String goodsInfoStr = MessageFormat.format("{0} / {1}吨 / {2} / {3} / {4}", findOrder.typename, singleWeightStr, carLengths, carTypes, freightFeeStr);
            contentHolder.txtGoodsInfo.setText(goodsInfoStr);

            if(!TextUtils.isEmpty(findOrder.goodsImg)){
                // Rows are recycled, so the pictures from the previous binding must be cleared
                // here or they would pile up.
                contentHolder.llPicContainer.removeAllViews();

                String goodsImg = findOrder.goodsImg;
                String[] goodImgArr;
                if(goodsImg.contains(";")){
                    goodImgArr = goodsImg.split(";");
                }else{
                    goodImgArr = new String[]{ goodsImg };
                }
                int count = goodImgArr.length;
                // At most four pictures are shown, which matches the four-per-row picWidth.
                if(count > 4) count = 4;
                for(int i=0;i<count;i++){
                    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(DriverSpecialGoodsFragment2.this.mContext);
                    simpleDraweeView.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                            .setFadeDuration(300)
                            .setFailureImage(R.drawable.bg_default_pic)
                            .build());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWidth, picWidth);
                    params.setMargins(0, 0, margin, 0);
                    simpleDraweeView.setLayoutParams(params);
                    simpleDraweeView.setImageURI(Uri.parse(goodImgArr[i]+"!sm"));
                    contentHolder.llPicContainer.addView(simpleDraweeView);
                }
                contentHolder.llPicContainer.setVisibility(View.VISIBLE);
            }else{
                contentHolder.llPicContainer.setVisibility(View.GONE);
            }

            // 0 shows tag1. Any other value shows tag2.
            if(findOrder.isThird == 0){
                contentHolder.txtTag1.setVisibility(View.VISIBLE);
                contentHolder.txtTag2.setVisibility(View.GONE);
            }else{
                contentHolder.txtTag1.setVisibility(View.GONE);
                contentHolder.txtTag2.setVisibility(View.VISIBLE);
            }
            return contentHolder;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.img_idfo_portrait) SimpleDraweeView imgPortrait;
            @BindView(R.id.txt_from) TextView txtFrom;
            @BindView(R.id.txt_to) TextView txtTo;
            @BindView(R.id.txt_goodsInfo) TextView txtGoodsInfo;
            @BindView(R.id.txt_shipperName) TextView txtShipperName;
            @BindView(R.id.txt_shipperScore) TextView txtShipperScore;
            @BindView(R.id.txt_shipperCompanyName) TextView txtShipperCompanyName;
            @BindView(R.id.txt_aboutKm) TextView txtAboutKm;
            @BindView(R.id.ll_picContainer) LinearLayout llPicContainer;
            @BindView(R.id.rl_finishOverlay) View rlFinishOverlay;
            @BindView(R.id.txt_tag1) TextView txtTag1;
            @BindView(R.id.txt_tag2) TextView txtTag2;
            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}

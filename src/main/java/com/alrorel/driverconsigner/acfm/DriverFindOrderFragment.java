/*
 * Shows the driver a paged, pull-to-refresh list of cargo orders, filtered by origin, destination,
 * sort order and cargo limits. Filter changes from the location popups, the sort dialog, a local
 * broadcast and the EventBus subscribers update the shared param fields and then reload from the
 * first page through getDataFromServer. That method builds signed request parameters from those
 * fields. When the results are empty or the last page comes back short and nearby mode is on, it
 * hands over to getNearbyDataFromServer. That method appends a row with orderId -100, followed by
 * nearby orders, to the same dataList. MyListAdapter renders dataList and gives that -100 row its
 * own header view type.
 */
package com.alrorel.driverconsigner.acfm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.SourceDetailsDriverActivity;
import com.alrorel.driverconsigner.base.BaseListFragment;
import com.alrorel.driverconsigner.bean.City;
import com.alrorel.driverconsigner.bean.FindOrder;
import com.alrorel.driverconsigner.bean.Selection;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.manager.SwipeRefreshLayoutManager;
import com.alrorel.driverconsigner.popupwindow.LocationAllPopupWindow;
import com.alrorel.driverconsigner.utils.ADKDisplayUtil;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.alrorel.driverconsigner.view.recyclerview.HorizontalItemDrawDecoration;
import com.alrorel.driverconsigner.view.recyclerview.RecyclerViewConfig;
import com.alrorel.driverconsigner.view.recyclerview.RecyclerViewConfigAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 司机找货列表
 */

public class DriverFindOrderFragment extends BaseListFragment {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.txt_noDataTip)
    TextView txtNoDataTip;
    @BindView(R.id.ll_fromAddress)
    LinearLayout llFromAddress;
    @BindView(R.id.txt_startAddress)
    TextView txtFromAddress;
    @BindView(R.id.ll_toAddress)
    LinearLayout llToAddress;
    @BindView(R.id.txt_toAddress)
    TextView txtToAddress;
    @BindView(R.id.ll_sort)
    LinearLayout llSort;
    @BindView(R.id.txt_sort)
    TextView txtSort;
    @BindView(R.id.ll_limit)
    LinearLayout llLimit;
    @BindView(R.id.txt_limit)
    TextView txtLimit;

    /**
     * Coordinates last read in getDataFromServer. The adapter also reads them, and -1 in either
     * slot hides the distance text, so binding rows relies on a load having run first.
     */
    private Double[] locationLngLat;
    /**
     * Backing list shared with RecyclerViewConfig and the adapter. Rows are cleared or appended
     * here and the adapter is notified afterwards. An entry with orderId -100 is the nearby
     * header, not an order.
     */
    private List<FindOrder> dataList = new ArrayList<>();
    /**
     * Also handed to the config as its page count. A response holding exactly this many rows is
     * read as a sign that another page may follow.
     */
    private int pageSize = 10;
    private RecyclerViewConfigAdapter adapter;
    /**
     * Last filter choices from onSelectLimitSuccess, in the order weight, car length, car type,
     * goods-type list. They are sent back with selectionItem when the filter screen opens, and are
     * null after a clear.
     */
    private List selectList;
    /**
     * Filter options from the server, each list led by a "不限" entry. The field stays null until
     * getSelectionData succeeds, and the filter button refetches instead of opening while it is
     * null.
     */
    private Selection selectionItem;
    private int paramSort = 0;  //排序，0：时间排序，1：距离排序
    /**
     * City name taken from the stored location. Picking an origin empties it, after which
     * chooseCityArrFrom decides the origin parameters instead. "全国" sends no origin at all.
     */
    private String paramLocationCity = "";
    /**
     * Empty strings stand for no limit, because onSelectLimitSuccess maps "不限" and clears to "".
     */
    private String paramWeightMin = "";            //最小重量
    private String paramWeightMax = "";            //最大重量
    private String paramCarLength = "";            //车长
    private String paramCarType = "";              //车型
    private String paramGoodsType = "";            //货物类型
    /**
     * The three levels picked in the popup. Index 0 supplies the province id and index 1 the city
     * id, while "全国", "全省" and "全市" names mark whole-country, whole-province and whole-city picks.
     */
    private City[] chooseCityArrFrom;    //出发地
    private City[] chooseCityArrTo;      //目的地

    /**
     * Set by both pickers, false for whole-country or whole-province picks and true for city-level
     * picks. Whichever picker was used last decides.
     */
    private boolean isRequestNearBy = true; //是否请求就近

    /**
     * Sort labels. The tapped index is stored in paramSort and sent as orderby.
     */
    String[] items = {"时间排序", "距离排序"};

    /**
     * Registers the filter receiver, prepares the list, fills the origin label from the stored
     * location, and wires the four filter controls. Each control ends by reloading from page one.
     */
    @Override
    protected void initView() {
        // Paired with the unregister in onDestroyView, so each view gets exactly one registration.
        mBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("action_order_limit_filter"));

        SwipeRefreshLayoutManager.initSwipeRefreshLayout(swipeRefreshLayout);

        initRecyclerView();

        // Slot 1 of the stored location is used as the city name. When it is empty the search is
        // nationwide.
        String[] location = SpManager.getLocation(mSetting);
        if (!TextUtils.isEmpty(location[1])) {
            txtFromAddress.setText(location[1]);
            paramLocationCity = location[1];
        } else {
            txtFromAddress.setText("全国");
            paramLocationCity = "全国";
        }


        // Choosing an origin empties paramLocationCity, so getDataFromServer switches from
        // packCityName to the picked province and city ids.
        llFromAddress.setOnClickListener(view -> {
            LocationAllPopupWindow window = new LocationAllPopupWindow(mContext);
            window.setOnChooseOverListener(chooseCityArrFrom -> {
                paramLocationCity = "";
                this.chooseCityArrFrom = chooseCityArrFrom;

                // The label shows the province for whole-country or whole-province picks and the
                // city otherwise. For example, a pick of (P, "全省", "") shows P and turns the
                // nearby fallback off.
                if (chooseCityArrFrom[0].name.equals("全国")) {
                    txtFromAddress.setText(MessageFormat.format("{0}", chooseCityArrFrom[0].name));
                    isRequestNearBy = false;
                } else {
                    if (TextUtils.isEmpty(chooseCityArrFrom[2].name)
                            && chooseCityArrFrom[1].name.equals("全省")) {
                        txtFromAddress.setText(MessageFormat.format("{0}", chooseCityArrFrom[0].name));
                        isRequestNearBy = false;
                    } else if (chooseCityArrFrom[2].name.equals("全市")) {
                        txtFromAddress.setText(MessageFormat.format("{0}", chooseCityArrFrom[1].name));

                        isRequestNearBy = true;
                    } else {
                        txtFromAddress.setText(MessageFormat.format("{0}", chooseCityArrFrom[1].name));
                        isRequestNearBy = true;
                    }
                }


                Log.e(TAG, MessageFormat.format("{0}, {1}, {2}", chooseCityArrFrom[0].name, chooseCityArrFrom[1].name, chooseCityArrFrom[2].name));

                // The spinner is shown first, then the page index is reset and page one is
                // requested. Every filter change repeats these three steps.
                SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
                resetPageIndex();
                getDataFromServer(true);
            });

            window.show(llFromAddress);
        });

        llToAddress.setOnClickListener(view -> {
            LocationAllPopupWindow window = new LocationAllPopupWindow(mContext);
            // Mirrors the origin picker but leaves paramLocationCity alone, so an origin city name
            // that is still set keeps being sent alongside the destination.
            window.setOnChooseOverListener(chooseCityArrTo -> {
                this.chooseCityArrTo = chooseCityArrTo;

                if (chooseCityArrTo[0].name.equals("全国")) {
                    txtToAddress.setText(MessageFormat.format("{0}", chooseCityArrTo[0].name));
                    isRequestNearBy = false;
                } else {
                    if (TextUtils.isEmpty(chooseCityArrTo[2].name)
                            && chooseCityArrTo[1].name.equals("全省")) {
                        txtToAddress.setText(MessageFormat.format("{0}", chooseCityArrTo[0].name));
                        isRequestNearBy = false;
                    } else if (chooseCityArrTo[2].name.equals("全市")) {
                        txtToAddress.setText(MessageFormat.format("{0}", chooseCityArrTo[1].name));
                        isRequestNearBy = true;
                    } else {
                        txtToAddress.setText(MessageFormat.format("{0}", chooseCityArrTo[1].name));
                        isRequestNearBy = true;
                    }
                }

                SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
                resetPageIndex();
                getDataFromServer(true);
            });

            window.show(llToAddress);
        });

        // The sort dialog reloads only when the choice actually changes.
        llSort.setOnClickListener(view -> showSelectDialog(llSort.getWidth()));   //时间排序，距离排序

        llLimit.setOnClickListener(view -> {
            // 筛选条件还没取到（如上次请求失败）时重新获取
            if (selectionItem == null) {
                getSelectionData();
                return;
            }

            // Disabling the button for 1.5 s keeps quick repeated taps from posting the jump event
            // several times.
            llLimit.setClickable(false);
            // The pair carries the server options and the previous choices, which are null before
            // any choice or after a clear.
            Pair pair = new Pair(selectionItem, selectList);
            EventBus.getDefault().post(pair, "jump_order_limit_selection");

            //1.5秒后恢复可点击
            new Handler().postDelayed(() -> llLimit.setClickable(true), 1500);
        });
    }


    /**
     * Runs the first load. The list stays hidden until a response makes it visible, and the
     * no-data tip stays hidden until the nearby loader decides to show it.
     */
    @Override
    protected void bodyMethod() {
        recyclerView.setVisibility(View.INVISIBLE);
        txtNoDataTip.setVisibility(View.GONE);

        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
        getDataFromServer(true);
    }

    /**
     * Retries the filter-option request on every start until it has succeeded once.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (selectionItem == null) {
            getSelectionData();
        }
    }

    /**
     * Fetches the filter options into selectionItem. Car lengths are sorted numerically, and every
     * option list gets a leading "不限" so the filter screen offers no-limit first.
     */
    private void getSelectionData() {
        Double[] doubles = SpManager.getLocationLngLat(mSetting);

        Map<String, String> params = new HashMap<>();
        // The signature is computed over the map as it stands at this point, which holds no other
        // keys.
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().getSelectionData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        selectionItem = response.data;
                        // Lengths arrive as strings. Comparing their parsed floats puts "4.2"
                        // before "13", which plain string order would not.
                        Collections.sort(selectionItem.vehicleLong, (longStr1, longStr2) -> {
                            float long1 = Float.parseFloat(longStr1);
                            float long2 = Float.parseFloat(longStr2);
                            if (long1 > long2) {
                                return 1;
                            } else if (long1 < long2) {
                                return -1;
                            }
                            return 0;
                        });

                        // Index 0 becomes the no-limit entry. onSelectLimitSuccess turns "不限" back
                        // into an empty parameter and treats a lone goods-type id of 0 as no
                        // filter.
                        selectionItem.weightRange.add(0, "不限");
                        selectionItem.vehicleLong.add(0, "不限");
                        selectionItem.vehicleType.add(0, "不限");
                        selectionItem.goodsType.add(0, new Selection.GoodsTypeBean(0, "不限"));
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                });
    }


    /* 排序 */
    private void showSelectDialog(int width) {
        // The label follows every tap, but a reload happens only when the tapped index differs
        // from paramSort.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setItems(items, (dialog, which) -> {
            txtSort.setText(items[which]);

            if (paramSort != which) {
                paramSort = which;

                SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
                resetPageIndex();
                getDataFromServer(true);
            }

        });

        builder.create().show();
    }

    private void initRecyclerView() {
        // The config receives dataList, the page size and the refresh layout. The listener maps
        // taps, pull-to-refresh and load-more onto this fragment's two loaders.
        RecyclerViewConfig config = new RecyclerViewConfig();
        config.addLayoutManager(new LinearLayoutManager(mContext))
                .addSwipeRefreshLayout(swipeRefreshLayout).addRecyclerView(recyclerView)
                .addDataList(dataList).isShowDivider(true).addItemDecoration(
                new HorizontalItemDrawDecoration(mContext, 1, Color.parseColor("#EEEEEE")))
                .isShowFooterMore(true).addPageCount(pageSize)
                .addRecyclerViewListener(new RecyclerViewConfigAdapter.RecyclerViewListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        FindOrder findOrder = dataList.get(position);
                        // The -100 header row opens nothing.
                        if (findOrder.orderId == -100) return;

                        Intent intent = new Intent(mContext, SourceDetailsDriverActivity.class);
                        // The details screen receives the whole order and also its id as a string.
                        intent.putExtra("Domain_FindOrder", findOrder);
                        intent.putExtra("string_source_id", "" + findOrder.orderId);
                        // surplusNum 0 is the same condition that shows the finished overlay on
                        // the row. In that case the details screen also gets boolean_is_over.
                        if (findOrder.surplusNum == 0) {
                            intent.putExtra("boolean_is_over", true);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        return false;
                    }

                    @Override
                    public void onFooterItemClick() { }

                    @Override
                    public void onRefresh() {
                        // A refresh asks for the first page; the page index goes back to it only
                        // when the refresh succeeds, so a failed refresh keeps load-more on the next page.
                        getDataFromServer(true);
                    }

                    @Override
                    public void onLoadingMore() {
                        // Passing false appends the next page at pageIndex without clearing the
                        // list; once nearby rows (after their -100 header) are shown, their next
                        // page follows.
                        for (FindOrder item : dataList) if (item.orderId == -100) { getNearbyDataFromServer(false); return; }
                        getDataFromServer(false);
                    }
                });

        // The adapter is created after the config is built, and setConfig must come before
        // showList.
        adapter = new MyListAdapter(mContext);
        adapter.setConfig(config);
        adapter.showList();
    }


    /**
     * isRefresh true marks a first-page load: on success the list is cleared before the new
     * rows are added. An empty or final page may fall back to getNearbyDataFromServer.
     */
    public void getDataFromServer(boolean isRefresh) {
        // Read again on every call, so the request and the adapter's distance check both use the
        // latest stored position.
        locationLngLat = SpManager.getLocationLngLat(mSetting);
        Log.e(TAG, "lng = " + locationLngLat[0] + ", lat=" + locationLngLat[1]);

        Map<String, String> params = new HashMap<>();
        params.put("lon", "" + locationLngLat[0]);
        params.put("lat", "" + locationLngLat[1]);
        // A refresh asks for FIRST_PAGE, but pageIndex itself is reset only inside the success
        // handler.
        params.put("page", "" + (isRefresh ? FIRST_PAGE : pageIndex));
        params.put("pageSize", "" + pageSize);


        /*获取发货地*/
        if (TextUtils.isEmpty(paramLocationCity)) {
            // Once a pick has replaced the city name, the origin parameters follow the pick. A
            // whole-province pick sends the province id, "全市" sends the city id, anything finer
            // sends both, and "全国" sends neither.
            if (chooseCityArrFrom != null && !chooseCityArrFrom[0].name.equals("全国")) {
                if (TextUtils.isEmpty(chooseCityArrFrom[2].name)
                        && chooseCityArrFrom[1].name.equals("全省")) {
                    params.put("packProvince", "" + chooseCityArrFrom[0].id);
                } else if (chooseCityArrFrom[2].name.equals("全市")) {
                    params.put("packCity", "" + chooseCityArrFrom[1].id);
                } else {
                    params.put("packProvince", "" + chooseCityArrFrom[0].id);
                    params.put("packCity", "" + chooseCityArrFrom[1].id);
                }
            }
        } else {
            // Before any pick, the stored city name is sent as packCityName, except for "全国".
            if (!paramLocationCity.equals("全国"))
                params.put("packCityName", paramLocationCity);
        }

        /*获取目的地*/
        if (chooseCityArrTo != null && !chooseCityArrTo[0].name.equals("全国")) {
            // For the destination, a "全省" second level sends the province id, "全市" sends the city
            // id, and a finer pick sends both.
            if (chooseCityArrTo[1].name.equals("全省")) {
                params.put("receiveProvince", "" + chooseCityArrTo[0].id);
            } else if (chooseCityArrTo[2].name.equals("全市")) {
                params.put("receiveCity", "" + chooseCityArrTo[1].id);
            } else {
                params.put("receiveProvince", "" + chooseCityArrTo[0].id);
                params.put("receiveCity", "" + chooseCityArrTo[1].id);
            }
        }

        /*重量*/
        params.put("minWeight", "" + paramWeightMin);
        // Cargo filters are sent even when empty. Empty means "不限" or a cleared filter.
        params.put("maxWeight", "" + paramWeightMax);

        /*车长*/
        params.put("carLengths", "" + paramCarLength);

        /*车型*/
        params.put("carTypes", "" + paramCarType);

        /*货物类型*/
        params.put("goodsTypes", "" + paramGoodsType);

        /*排序*/
        params.put("orderby", "" + paramSort);

        // The signature is added last, after every other key is in the map, so it covers the whole
        // request.
        params.put("sign", HttpSignUtil.signParams(params));


        Log.e(TAG, "----> " + params.toString());
        getApiService().findOrderListByDriver(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // On refresh, the old rows are cleared only once the response has succeeded,
                    // so a failed refresh leaves the previous list on screen.
                    if (response.code == 0) {
                        if (isRefresh) {
                            dataList.clear();
                            resetPageIndex();
                        }

                        if (response.data != null && response.data.size() > 0) {
                            dataList.addAll(response.data);
                            txtNoDataTip.setVisibility(View.GONE);
                        }

                        // No rows at all: fall back to nearby, or show the empty footer with the
                        // sold-out message.
                        if (dataList.size() == 0) {   //搜索条件没有满足的货源
                            if (isRequestNearBy) {
                                resetPageIndex();         //here is request nearby data
                                getNearbyDataFromServer(true);
                            } else {
                                txtNoDataTip.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                                adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_EMPTY, "该路线货源已被抢光，请更换路线试试");
                                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                                CustomDialog.closeProgressDialog();
                            }
                        } else if (response.data != null && response.data.size() == pageSize) {  //正常
                            // A full page may be followed by more, so the more-footer is shown and
                            // pageIndex advances for the next load-more.
                            adapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_MORE);
                            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.closeProgressDialog();
                            pageIndexPlus();
                        } else {   //已经是最后一页数据 (即，数据已经被全部取下来了)
                            // This branch handles a short last page with rows. While the origin is
                            // still the stored city name, nearby mode decides whether the list
                            // ends here or nearby results are appended.
                            if (!TextUtils.isEmpty(paramLocationCity)) { //根据城市名获取数据   即：没有搜索条件
                                if (!isRequestNearBy) {    //不是就近获取
                                    // With nearby mode off, the short page closes the list. For
                                    // example, 7 rows with pageSize 10 lead to the end footer.
                                    adapter.notifyDataSetChanged();
                                    if (dataList.size() == 0) {
                                        adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_EMPTY, "该路线货源已被抢光，请更换路线试试");
                                    } else if (response.data != null && response.data.size() == pageSize) {
                                        adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_MORE);
                                    } else {
                                        adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_END, "已显示全部货源");
                                    }

                                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                                    CustomDialog.closeProgressDialog();
                                } else {                   //就近获取
                                    // getNearbyDataFromServer requests pageIndex, so resetting it
                                    // first makes the nearby results start at their first page.
                                    resetPageIndex();
                                    getNearbyDataFromServer(true);
                                }
                            } else {    //用户设置了搜索条件

                                if (isRequestNearBy) {          //if (形式起点->终点)时(即：点到点)才使用就近API
                                    resetPageIndex();
                                    getNearbyDataFromServer(true);
                                } else {             //点到面(即：中国->A ,...)时，没有就近
                                    // For whole-country or whole-province picks there is no nearby
                                    // fallback, so the list ends with the end footer.
                                    adapter.notifyDataSetChanged();
                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_END, "已显示全部货源");
                                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                                    CustomDialog.closeProgressDialog();
                                    pageIndexPlus();
                                }
                            }
                        }
                    } else {
                        // On a server error code the list and pageIndex stay unchanged. Only the
                        // spinner and progress dialog are stopped.
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                        CustomDialog.closeProgressDialog();
                    }

                }, throwable -> {
                    // Network failures also leave the rows and pageIndex untouched.
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                    CustomDialog.closeProgressDialog();
                });
    }


    /**
     * Loads nearby orders and appends them below the primary results. isFirstPage true adds the
     * -100 header row first.
     */
    public void getNearbyDataFromServer(boolean isFirstPage) {  //发获最附近货源
        // Shadows the field, so the adapter's distance check still sees the coordinates from the
        // last getDataFromServer call.
        Double[] locationLngLat = SpManager.getLocationLngLat(mSetting);

        Map<String, String> params = new HashMap<>();
        params.put("lon", "" + locationLngLat[0]);
        params.put("lat", "" + locationLngLat[1]);
        // Callers reset pageIndex before the first nearby page, and each success advances it.
        params.put("page", "" + pageIndex);
        params.put("pageSize", "" + pageSize);

        /*获取发货地 */
        if (chooseCityArrFrom != null) {
            // A picked origin sends its second-level id as packCity, whichever level was picked.
            params.put("packCity", "" + chooseCityArrFrom[1].id);
        } else if (!paramLocationCity.equals("全国")) {
            // As in the primary request, "全国" adds no origin parameter.
            params.put("packCityName", paramLocationCity);
        }

        /*获取目的地*/
        if (chooseCityArrTo != null) {
            // A second-level id of 100 adds no destination parameter.
            if (chooseCityArrTo[1].id != 100)
                params.put("receiveCity", "" + chooseCityArrTo[1].id);
        }

        /*重量*/
        params.put("minWeight", "" + paramWeightMin);
        params.put("maxWeight", "" + paramWeightMax);

        /*车长*/
        params.put("carLengths", "" + paramCarLength);

        /*车型*/
        params.put("carTypes", "" + paramCarType);

        /*货物类型*/
        params.put("goodsTypes", "" + paramGoodsType);

        /*排序*/
        params.put("orderby", "" + paramSort);

        // Signed after every other key is in place, as in the primary request.
        params.put("sign", HttpSignUtil.signParams(params));

        getApiService().findNearbyOrderListByDriver(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Server error codes fall through to the error handler, leaving the list as it
                    // was.
                    if (response.code == 0) {
                        if (response.data != null && response.data.size() > 0) {
                            // The tip is shown only when the primary search produced no rows, so
                            // the nearby rows fill the whole list.
                            if (dataList.size() == 0) {
                                txtNoDataTip.setVisibility(View.VISIBLE);
                            }
                            // The header row is added once, on the first nearby page. Load-more
                            // passes false, so later pages append directly beneath earlier ones.
                            if (isFirstPage) {
                                FindOrder findOrder = new FindOrder();
                                findOrder.orderId = -100;
                                dataList.add(findOrder);
                            }
                            dataList.addAll(response.data);
                        }

                        adapter.notifyDataSetChanged();
                        // Footer choice works as in the primary loader: the empty message when no
                        // rows exist at all, the more-footer after a full page, and the end footer
                        // otherwise.
                        if (dataList.size() == 0) {
                            if (txtNoDataTip != null) txtNoDataTip.setVisibility(View.GONE);
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_EMPTY, "该路线货源已被抢光，请更换路线试试");
                        } else if (response.data != null && response.data.size() == pageSize) {
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_MORE);
                        } else {
                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FOOTER_END, "已显示全部货源");
                        }

                        recyclerView.setVisibility(View.VISIBLE);

                        // pageIndex advances after every successful response, so the next
                        // load-more asks for the following nearby page.
                        pageIndexPlus();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }

                    // Spinners stop on every outcome here. getDataFromServer leaves them running
                    // when it hands over to this method, and relies on it to stop them.
                    CustomDialog.closeProgressDialog();
                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");

                    CustomDialog.closeProgressDialog();
                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                });
    }


    /**
     * Receives filter results sent as a local broadcast and handles them exactly like the EventBus
     * path.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is expected in the order weight, car length, car type, goods types, as
            // onSelectLimitSuccess reads it.
            List limitChoices = (List) intent.getSerializableExtra("list_limit_success");
            onSelectLimitSuccess(limitChoices);
        }
    };


    /**
     * Turns the four filter choices into request parameters and reloads from page one. Weight
     * strings come in three shapes: "5-10" gives min 5 and max 10, "10吨以上" keeps its digits and
     * gives min 10 and max 500, and "不限" or anything else clears both.
     */
    @Subscriber(tag = "find_order_select_limit_success")
    private void onSelectLimitSuccess(List limitChoices) {                 //筛选条件接口回调
        selectList = limitChoices;

        //获取重量
        String weightStr = (String) limitChoices.get(0);
        if (weightStr.equals("不限")) {
            this.paramWeightMin = "";
            this.paramWeightMax = "";
        } else if (weightStr.contains("-")) {
            // Only the first two parts of the split are used, as min and max.
            String[] split = weightStr.split("-");
            this.paramWeightMin = split[0];
            this.paramWeightMax = split[1];

        } else if (weightStr.contains("以上")) { //形式：10吨以上
            StringBuilder stringBuilder = new StringBuilder();
            // Every digit is collected in order, so "10吨以上" gives "10". A decimal point would be
            // dropped, so "2.5吨以上" would give "25".
            for (int i = 0; i < weightStr.length(); i++) {
                char digit = weightStr.charAt(i);
                if (digit >= '0' && digit <= '9') stringBuilder.append(digit);
            }

            this.paramWeightMin = stringBuilder.toString();
            this.paramWeightMax = "500";
        } else {
            this.paramWeightMin = "";
            this.paramWeightMax = "";
        }

        //获取车长
        this.paramCarLength = (String) limitChoices.get(1);
        if (this.paramCarLength.equals("不限")) this.paramCarLength = "";

        //获取车型
        this.paramCarType = (String) limitChoices.get(2);
        if (this.paramCarType.equals("不限")) this.paramCarType = "";

        //获取货物类型
        List<Selection.GoodsTypeBean> goodsTypes = (List<Selection.GoodsTypeBean>) limitChoices.get(3);
        // Goods-type ids are joined with ";" and the trailing separator is cut off. For example,
        // ids 3 and 7 give "3;7", and an empty list gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < goodsTypes.size(); i++) {
            stringBuilder.append(goodsTypes.get(i).goodsTypeId).append(";");
        }
        this.paramGoodsType = stringBuilder.toString();
        if (!TextUtils.isEmpty(this.paramGoodsType)) {
            this.paramGoodsType = this.paramGoodsType.substring(0, paramGoodsType.length() - 1);
        }
        // A lone 0 is the "不限" entry added in getSelectionData and means no goods-type filter.
        if (this.paramGoodsType.equals("0")) this.paramGoodsType = "";

        // Unlike the clear handler, this reload starts without calling
        // SwipeRefreshLayoutManager.refresh.
        resetPageIndex();
        getDataFromServer(true);
    }

    @Subscriber(tag = "find_order_select_limit_clear")
    private void onSelectCarTypeClear(boolean clear) {          //清除筛选接口回调
        selectList = null;
        paramWeightMin = paramWeightMax = paramCarLength = paramCarType = paramGoodsType = "";
        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout);
        resetPageIndex();
        getDataFromServer(true);
    }

    /**
     * Renders dataList with two view types: 100 for orders and 101 for the -100 nearby header.
     */
    class MyListAdapter extends RecyclerViewConfigAdapter {
        private final int margin;
        private final int picWidth;

        MyListAdapter(Context context) {
            super(context);

            margin = ADKDisplayUtil.dip2px(mContext, 4);

            int paddingLeft = ADKDisplayUtil.dip2px(mContext, 88);
            int paddingRight = ADKDisplayUtil.dip2px(mContext, 12);
            // The thumbnail side is the screen width minus 88 dp and 12 dp of row padding, split
            // four ways so four square images fit on a line. For example, 1080 px at 3x density
            // gives (1080 - 264 - 36) / 4 = 195 px.
            picWidth = (ADKDisplayUtil.getDisplayMetrics(mContext).widthPixels - paddingLeft - paddingRight) / 4;
        }

        @Override
        public int getVisibleItemType(int position) {
            FindOrder item = dataList.get(position);
            if (item.orderId == -100) {
                // 101 selects the nearby header layout in onCreateViewHolderItem and is skipped
                // when binding.
                return 101;
            }

            return 100;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            if (viewType == 100) {
                View rootView = mLayoutInflater.inflate(R.layout.item_driver_find_order, parent, false);
                return new ViewHolder(rootView);
            } else {
                View rootView = mLayoutInflater.inflate(R.layout.item_driver_find_order_nearby, parent, false);
                return new ViewHolderPinned(rootView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder holder, int position) {
            // The header layout has no data to bind.
            if (getItemViewType(position) == 101) return holder;

            ViewHolder viewHolder = (ViewHolder) holder;
            FindOrder findOrder = dataList.get(position);

            viewHolder.imgPortrait.setImageURI(Uri.parse(findOrder.userLogo));   //头像

            String fromAddress = findOrder.packCityName + findOrder.packCountyName;
            viewHolder.txtFrom.setText(fromAddress);                 //起始city

            String toAddress = findOrder.receiveCityName + findOrder.receiveCountyName;
            viewHolder.txtTo.setText(toAddress);                     //终点city

            viewHolder.txtShipperName.setText(findOrder.realName);            //发货人名称

            viewHolder.txtShipperCompanyName.setText(findOrder.companyName);  //发货人公司名称

            viewHolder.txtShipperScore.setText("" + findOrder.score);         //发货人星级

            // -1 in either coordinate means there is no known position, so the distance text is
            // hidden.
            if (locationLngLat[0] == -1 || locationLngLat[1] == -1) {
                viewHolder.txtAboutKm.setVisibility(View.INVISIBLE);
            } else {
                // Only the whole-kilometre part of gap is shown. For example, "12.7" gives
                // 约12km装货.
                String[] gap = (findOrder.gap.contains(".")) ? findOrder.gap.split("\\.") : new String[]{findOrder.gap};
                viewHolder.txtAboutKm.setText(MessageFormat.format("约{0}km装货",gap[0]));  //  距我所在位置约--km远
                viewHolder.txtAboutKm.setVisibility(View.VISIBLE);
            }

            StringBuilder carTypeBuilder = new StringBuilder();
            for (int i = 0; i < findOrder.carType.size(); i++) {
                carTypeBuilder.append(findOrder.carType.get(i)).append(" / ");
            }
            String carType = carTypeBuilder.toString().trim();
            if (!TextUtils.isEmpty(carType)) {
                // Removes the trailing slash left by the join. For example, [A, B] builds "A / B /
                // ", trimmed to "A / B /", then cut and trimmed to "A / B".
                carType = carType.substring(0, carType.length() - 1).trim();
            }

            StringBuilder carLengthBuilder = new StringBuilder();
            for (int i = 0; i < findOrder.carLength.size(); i++) {
                carLengthBuilder.append(findOrder.carLength.get(i) + "米").append(" / ");
            }
            String carLength = carLengthBuilder.toString().trim();
            if (!TextUtils.isEmpty(carLength)) {
                // Uses the same trailing-slash trimming as the car types, after adding 米 to each
                // length.
                carLength = carLength.substring(0, carLength.length() - 1).trim();
            }

            //货物名称 / 货物重量 / 单价 / ... / ...
            String singlePrice;
            if (!TextUtils.isEmpty(findOrder.perTonFee)) {   //每吨运费
                // Fees are divided by 100 for display, and the per-ton fee wins over the
                // per-vehicle one. For example, perTonFee "12050" shows 每吨120.5元.
                singlePrice = "每吨" + Double.parseDouble(findOrder.perTonFee) / 100 + "元";
            } else if (!TextUtils.isEmpty(findOrder.freightFee)) {   //每车运费
                singlePrice = "每车" + Double.parseDouble(findOrder.freightFee) / 100 + "元";
            } else {
                singlePrice = "暂无价格";
            }
            // singleWeight is divided by 1000 and shown in tons. For example, 2500 shows 2.5.
            String weight = findOrder.singleWeight / 1000.0F + "";
            String goodsInfo = MessageFormat.format("{0} / {1}吨 / {2}\n{3} / {4}", findOrder.typename, weight, singlePrice, carLength, carType);
            viewHolder.txtGoodsInfo.setText(goodsInfo);

            if (!TextUtils.isEmpty(findOrder.goodsImg)) {
                // Old thumbnails are removed first because the row may be a recycled one holding
                // another order's images.
                viewHolder.llPicContainer.removeAllViews();

                String picStr = findOrder.goodsImg;
                String[] picUrl;
                if (picStr.contains(";")) {
                    picUrl = picStr.split(";");
                } else {
                    picUrl = new String[]{picStr};
                }

                int length = picUrl.length;
                // At most four images are added, matching the picWidth computed for four per line.
                if (length > 4) {
                    length = 4;
                }

                for (int i = 0; i < length; i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWidth, picWidth);
                    params.setMargins(0, 0, margin, 0);

                    imageView.setLayoutParams(params);

                    // "!sm" is appended to every URL before loading.
                    Picasso.with(mContext).load(picUrl[i] + "!sm").into(imageView);
                    viewHolder.llPicContainer.addView(imageView);
                }

                viewHolder.llPicContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.llPicContainer.setVisibility(View.GONE);
            }

            // Sold-out orders get the overlay. The visibility is set both ways because rows are
            // reused.
            if (findOrder.surplusNum == 0) {
                viewHolder.rlFinishOverlay.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rlFinishOverlay.setVisibility(View.GONE);
            }

            if (findOrder.isThird == 0) {  //0 : 平台发布    1：第三方发布
                viewHolder.txtTag1.setVisibility(View.VISIBLE);
                viewHolder.txtTag2.setVisibility(View.GONE);
            } else {
                viewHolder.txtTag1.setVisibility(View.GONE);
                viewHolder.txtTag2.setVisibility(View.VISIBLE);
            }

            return viewHolder;
        }


        /**
         * Greys the view out through a zero-saturation colour filter on a hardware layer. Passing
         * false removes the layer together with its filter.
         */
        private void setGreyscale(View view, boolean isGrey) {
            if (isGrey) {
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);

                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(cm));

                view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            } else {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }

        /**
         * Holder for the -100 nearby header row, which has no bound fields.
         */
        class ViewHolderPinned extends RecyclerView.ViewHolder {
            ViewHolderPinned(View view) {
                super(view);

                ButterKnife.bind(this, view);
            }
        }

        /**
         * Holder for an order row. ButterKnife.bind fills its fields through the matching
         * _ViewBinding class.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.ll_itemRoot)
            View llItemRoot;
            @BindView(R.id.rl_finishOverlay)
            View rlFinishOverlay;
            @BindView(R.id.img_idfo_portrait)
            SimpleDraweeView imgPortrait;
            @BindView(R.id.txt_from)
            TextView txtFrom;
            @BindView(R.id.txt_to)
            TextView txtTo;
            @BindView(R.id.img_arrow)
            ImageView imgArrow;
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
            @BindView(R.id.txt_tag1)
            TextView txtTag1;
            @BindView(R.id.txt_tag2)
            TextView txtTag2;

            ViewHolder(View view) {
                super(view);

                ButterKnife.bind(this, view);
            }
        }
    }


    @Override
    public void onDestroyView() {
        // initView registers the receiver again for the next view
        mBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_driver_find_order;
    }
}

/*
 * Loads recommended next orders for the pay-result pages and fills a container with one row per
 * order. getRecommend signs a request built from the source id saved in SpManager. On the main
 * thread it either reports a server error code or rebuilds the rows, and it hides the title, tips
 * icon and container when nothing comes back. Each row opens SourceDetailsDriverActivity for its
 * own order.
 */
package com.alrorel.driverconsigner.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.SourceDetailsDriverActivity;
import com.alrorel.driverconsigner.bean.FindOrder;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.AlrorelDataManager;
import com.alrorel.driverconsigner.manager.SpManager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 支付结果页的智能推荐：按司机最近查看的货源（SpManager.getCurrentSourceId）取推荐的下一单货源，
 * 行点击打开该货源详情
 */
public abstract class BasePayRecommendActivity extends BaseActivity {

    protected void getRecommend(View txtRecommendTitle, LinearLayout llRecommendContainer, ImageView imgSeeTips) {
        Map<String, String> params = new HashMap<>();
        params.put("sourceId", SpManager.getCurrentSourceId(mSetting));
        // The signature is taken over params before the sign entry itself is added.
        params.put("sign", HttpSignUtil.signParams(params));
        // Network or parsing failures go to printStackTrace and leave the rows as they were.
        getApiService().getRecommendedSource(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A non-zero code leaves the old rows and visibility untouched.
                    if (response.code != 0) {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                        return;
                    }
                    List<FindOrder> list = response.data;
                    int visibility = list == null || list.isEmpty() ? View.GONE : View.VISIBLE;
                    txtRecommendTitle.setVisibility(visibility);
                    imgSeeTips.setVisibility(visibility);
                    llRecommendContainer.setVisibility(visibility);
                    // Clearing first means a repeated call replaces the rows instead of appending
                    // to them.
                    llRecommendContainer.removeAllViews();
                    // An empty list passes on and the loop adds nothing.
                    if (list == null) return;
                    for (FindOrder order : list) {
                        View row = View.inflate(mContext, R.layout.item_recommend_source, null);
                        ((TextView) row.findViewById(R.id.txt_from)).setText(order.packCityName + order.packCountyName);
                        ((TextView) row.findViewById(R.id.txt_to)).setText(order.receiveCityName + order.receiveCountyName);
                        ((TextView) row.findViewById(R.id.txt_shipperName)).setText(order.realName);
                        ((TextView) row.findViewById(R.id.txt_shipperScore)).setText("" + order.score);
                        // Car lengths 9.6 and 13 give "9.6米 / 13米"; an empty list gives "" rather
                        // than a lone 米.
                        String lengths = order.carLength == null ? "" : TextUtils.join("米 / ", order.carLength) + (order.carLength.isEmpty() ? "" : "米");
                        // carType entries are joined with " / ". In the goods line that follows,
                        // singleWeight 25000 gives "25.0", because the value is passed as a
                        // string, which keeps MessageFormat from applying its own number format.
                        String types = order.carType == null ? "" : TextUtils.join(" / ", order.carType);
                        ((TextView) row.findViewById(R.id.txt_goodsInfo)).setText(MessageFormat.format("{0} / {1}吨 / {2} / {3} / {4}",
                                order.typename, "" + order.singleWeight / 1000f,
                                AlrorelDataManager.formatFreightMoney(order.perTonFee, order.freightFee), lengths, types));
                        // isThird 0 shows the first tag and any other value the second, so exactly
                        // one of the two is visible.
                        row.findViewById(R.id.txt_tag1).setVisibility(order.isThird == 0 ? View.VISIBLE : View.GONE);
                        row.findViewById(R.id.txt_tag2).setVisibility(order.isThird == 0 ? View.GONE : View.VISIBLE);
                        // The lambda captures this loop's order, so each row opens the order it
                        // displays.
                        row.setOnClickListener(v -> {
                            Intent intent = new Intent(mContext, SourceDetailsDriverActivity.class);
                            intent.putExtra("Domain_FindOrder", order);
                            intent.putExtra("string_source_id", "" + order.orderId);
                            startActivity(intent);
                        });
                        llRecommendContainer.addView(row);
                    }
                }, Throwable::printStackTrace);
    }
}

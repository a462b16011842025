// Stand-in for AMap's POI keyword search (its servers can't be reached here): searches the few places listed
// under each district of assets/regions.json instead.
package com.alrorel.driverconsigner.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alrorel.driverconsigner.bean.Region;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索。关键字 = 省市区名称（直辖市不重复市名）+ 详细地址；结果在主线程回调
 */
public class AmapPoiSearchManager {

    public interface OnSearchPoiResultListener {
        void onSearchResultSuccess(ArrayList<PoiItem> poiItems);

        void onSearchResultNoData();

        void onSearchResultError();
    }

    /**
     * Application context rather than the caller's; search uses it to read regions.json through
     * Region.load.
     */
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSearchPoiResultListener listener;

    private AmapPoiSearchManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates a new instance on every call; the listener belongs to that instance only.
     */
    public static AmapPoiSearchManager getInstance(Context context) {
        return new AmapPoiSearchManager(context);
    }

    public void setOnSearchPoiResultListener(OnSearchPoiResultListener listener) {
        this.listener = listener;
    }

    /**
     * @param keyword 地区名称加详细地址，例如 "浙江省杭州市西湖区文三路"
     * @param type    地点类型（不使用）
     * @param city    城市（不使用）
     */
    public void search(String keyword, String type, String city) {
        // Runs on the calling thread, so the first call parses the asset synchronously; only
        // delivery of the result is posted to the main thread.
        List<Region> regions = Region.load(context);
        ArrayList<PoiItem> result = new ArrayList<>();
        for (Region province : regions) {
            for (Region cityItem : province.children) {
                for (Region district : cityItem.children) {
                    // When province and city share a name, e.g. 北京市 and 北京市 with district 海淀区, the
                    // text is 北京市海淀区; otherwise it reads like 浙江省杭州市西湖区.
                    String regionText = province.name.equals(cityItem.name)
                            ? province.name + district.name
                            : province.name + cityItem.name + district.name;
                    // Only districts whose whole region text is a prefix of the keyword are
                    // searched, so a keyword missing the province or city name finds nothing.
                    if (!keyword.startsWith(regionText)) {
                        continue;
                    }
                    // rest is the detailed address after the region text, e.g. 文三路 for the sample
                    // keyword in the method comment.
                    String rest = keyword.substring(regionText.length()).trim();
                    for (Region.Poi poi : district.pois) {
                        // Matches in both directions: an empty rest lists every place of the
                        // district; otherwise a place matches when its title or snippet contains
                        // rest, or rest contains either of them.
                        if (TextUtils.isEmpty(rest) || poi.title.contains(rest) || poi.snippet.contains(rest)
                                || rest.contains(poi.title) || rest.contains(poi.snippet)) {
                            // The id joins district id and title, e.g. 12-Station for a place
                            // titled Station in district 12; the coordinates come from the asset.
                            PoiItem item = new PoiItem(district.id + "-" + poi.title,
                                    new LatLonPoint(poi.lat, poi.lon), poi.title, poi.snippet);
                            item.setProvinceName(province.name);
                            item.setCityName(cityItem.name);
                            item.setAdName(district.name);
                            result.add(item);
                        }
                    }
                }
            }
        }
        // An empty list, including one from a failed asset read, reports no data; this method
        // never calls onSearchResultError.
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (result.isEmpty()) {
                listener.onSearchResultNoData();
            } else {
                listener.onSearchResultSuccess(result);
            }
        });
    }
}

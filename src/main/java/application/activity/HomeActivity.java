/*
 * Hosts five fragments behind a row of text tabs built in code, and shows one at a time in the
 * fl_container frame. initView registers each title with its fragment through addTab, which keeps
 * fragments and tabs in matching order so one index selects both, and then selects the first tab.
 * bodyMethod starts two independent server requests: one caches the auth status and one checks for
 * a newer app version. The activity also answers the find-order filter event by opening the
 * selection screen.
 */
package application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.acfm.DriverFindOrderFragment;
import com.alrorel.driverconsigner.acfm.DriverSpecialGoodsFragment;
import com.alrorel.driverconsigner.acfm.MessageContainerFragment;
import com.alrorel.driverconsigner.acfm.MineShipperFragment;
import com.alrorel.driverconsigner.activity.FindOrderSelectionActivity;
import com.alrorel.driverconsigner.acfm.ShipperSourceContainerFragment;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.AppUpdate;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.UpdateManager;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.Subscriber;

/**
 * 首页：底部标签切换各个模块
 */
public class HomeActivity extends BaseActivity {

    @BindView(R.id.ll_tabs)
    LinearLayout llTabs;

    /**
     * Entry i is the page for tab i, so this list and tabs must only grow together, through
     * addTab.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    private final List<TextView> tabs = new ArrayList<>();

    /**
     * Starts at -1, which matches no tab, so the first selectTab(0) is not skipped by the
     * same-index check.
     */
    private int currentIndex = -1;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_home;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        // The order of these calls fixes each tab's index: 货源 is 0 and 我的 is 4, and selectTab(0)
        // and any outside selectTab call refer to these indexes.
        addTab("货源", new ShipperSourceContainerFragment());
        addTab("找货", new DriverFindOrderFragment());
        addTab("专货", new DriverSpecialGoodsFragment());
        addTab("消息", new MessageContainerFragment());
        addTab("我的", new MineShipperFragment());
        if (!fragments.isEmpty()) {
            selectTab(0);
        }
    }

    @Override
    protected void bodyMethod() {
        getUserAuthStatus();
        checkVersion();
    }

    /**
     * 找货的筛选：(可选条件, 上次的选择) → 打开筛选页，结果由它通过 "action_order_limit_filter" 交回找货页
     */
    @Subscriber(tag = "jump_order_limit_selection")
    private void onJumpOrderLimitSelection(android.support.v4.util.Pair pair) {
        // pair.first must be Serializable or the cast throws ClassCastException; pair.second is
        // left out when null, so the selection screen then gets no previous choice.
        Intent intent = new Intent(mContext, FindOrderSelectionActivity.class);
        intent.putExtra("Domain_Selection", (Serializable) pair.first);
        if (pair.second != null) {
            intent.putExtra("list_limit_select_list", (Serializable) pair.second);
        }
        startActivity(intent);
    }

    /**
     * 认证状态放入缓存 "user_auth"，供各页面读取
     */
    private void getUserAuthStatus() {
        Map<String, String> map = new HashMap<>();
        // The sign is computed over the map as it stands, here empty, so a request field is
        // covered by it only if it is put before this line.
        map.put("sign", HttpSignUtil.signParams(map));
        getApiService().isAuth(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only code 0 stores the data; any other code goes to the shared error handler
                    // and this method leaves the cache untouched.
                    if (response.code == 0) {
                        App.getInstance().setCache("user_auth", response.data);
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * 检查新版本，比当前版本新时交给 UpdateManager 提示更新
     */
    private void checkVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().getCheckVersion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        AppUpdate bean = response.data;
                        // Prompts only when the server's version code is strictly greater than the
                        // installed one: server 12 against installed 11 shows a dialog, and 11
                        // against 11 shows none. A null body counts as no update.
                        if (bean != null && bean.versionCode > ADKSystemUtils.getVersionCode(mContext)) {
                            UpdateManager updateManager = new UpdateManager(mContext);
                            // A forced update comes first; otherwise the install dialog is shown
                            // when isDownloadApk returns true for this version, and the plain
                            // update dialog when it does not.
                            if (bean.forceUpdate == 1) {
                                updateManager.showForceUpdateDialog(bean);
                            } else if (updateManager.isDownloadApk(bean)) {
                                updateManager.showInstallDialog(bean);
                            } else {
                                updateManager.showUpdateDialog(bean);
                            }
                        }
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                }, throwable -> Log.e(TAG, "检查版本失败 " + throwable));
    }

    private void addTab(String title, Fragment fragment) {
        // The index is read before the add, so it equals this fragment's position in fragments,
        // and the click listener below captures it.
        int index = fragments.size();
        fragments.add(fragment);
        TextView tab = new TextView(mContext);
        // Ids start at 1 and follow the add order, one per tab.
        tab.setId(index + 1);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(14);
        tab.setOnClickListener(v -> selectTab(index));
        // Width 0 with weight 1 gives each tab an equal share of the row, so five tabs get one
        // fifth each.
        llTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tabs.add(tab);
    }

    /**
     * 显示第 index 个标签的页面，其余隐藏；第一次调用时加入所有页面，各页面的订阅和首次加载从启动时就运行
     */
    public void selectTab(int index) {
        // Selecting the current tab again does nothing: no transaction runs and the colours stay
        // as they are.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // The add happens in the same transaction as show and hide, and the isAdded check
            // keeps later calls from adding a fragment twice.
            if (!fragment.isAdded()) {
                transaction.add(R.id.fl_container, fragment);
            }
            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            // The selected tab's text uses colorAccent and every other tab uses black_9.
            tabs.get(i).setTextColor(getResources().getColor(i == index ? R.color.colorAccent : R.color.black_9));
        }
        // Commits at once, so the fragments are shown or hidden before currentIndex changes, and
        // it does not throw if the activity state has already been saved.
        transaction.commitNowAllowingStateLoss();
        currentIndex = index;
    }
}

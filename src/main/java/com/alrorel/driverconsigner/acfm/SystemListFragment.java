/*
 * Lists the system push messages that SystemPushHelper keeps locally. showList fills the
 * fragment's list both when the body first loads and whenever a "refresh_notice_tips" event
 * arrives, and the inner adapter reads that same list on each row request. Each change to the list
 * in showList is followed by notifyDataSetChanged, so the ListView never draws from data it has
 * not been told about.
 */
package com.alrorel.driverconsigner.acfm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseFragment;
import com.alrorel.driverconsigner.bean.SystemPush;
import com.alrorel.driverconsigner.db.SystemPushHelper;

import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息：本地保存的系统推送（SystemPushHelper），最新的在上
 */
public class SystemListFragment extends BaseFragment {

    @BindView(R.id.list_systemPush) ListView listView;
    @BindView(R.id.txt_noDataTip) TextView txtNoDataTip;

    /**
     * Final so the adapter never holds a stale reference; showList refills it in place instead of
     * replacing it.
     */
    private final List<SystemPush> dataList = new ArrayList<>();
    private MyListAdapter adapter;

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_system_list;
    }

    @Override
    protected void initView() {
        adapter = new MyListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void bodyMethod() {
        showList();
    }

    /**
     * 收到新推送后刷新列表
     */
    @Subscriber(tag = "refresh_notice_tips")
    private void onNewPush(boolean hasNew) {
        // Events can arrive before the views are bound or after the binding has nulled them, and
        // showList would then touch a null view.
        if (listView != null) {
            showList();
        }
    }

    private void showList() {
        // Clearing first means each refresh reloads the whole stored set instead of appending
        // duplicates.
        dataList.clear();
        dataList.addAll(SystemPushHelper.getInstance().findAllInApplication());
        // Reversing flips the helper's order, so with pushes stored oldest first the newest one
        // ends up at position 0.
        Collections.reverse(dataList);
        adapter.notifyDataSetChanged();
        // An empty result shows the no-data tip in place of a blank list.
        txtNoDataTip.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return dataList.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the ListView has no recycled view to reuse; a reused row
            // keeps its old text until the three setText calls below overwrite it.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_system_push, parent, false);
            }
            SystemPush push = dataList.get(position);
            ((TextView) convertView.findViewById(R.id.txt_title)).setText(push.title);
            ((TextView) convertView.findViewById(R.id.txt_content)).setText(push.content);
            ((TextView) convertView.findViewById(R.id.txt_time)).setText(push.time);
            return convertView;
        }
    }
}

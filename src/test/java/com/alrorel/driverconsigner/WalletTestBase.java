package com.alrorel.driverconsigner;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.alrorel.stub.backend.State;
import com.alrorel.stub.backend.WalletApi;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Wallet data put into the stand-in's state, and reading list screens. */
public abstract class WalletTestBase extends AppTestBase {

    protected static void setBalance(State.User user, long fen) {
        synchronized (server.state()) {
            WalletApi.setBalance(server.state(), user.phone, fen);
        }
    }

    protected static void bindCard(State.User user, String no, String bankName) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("bankCardNo", no);
        card.put("bankName", bankName);
        card.put("realName", "张三");
        synchronized (server.state()) {
            server.state().extra(user.phone).put("bankCard", card);
        }
    }

    /** The texts of the views with this id in the list's rows, top to bottom (rows laid out so far). */
    protected static List<String> texts(RecyclerView recycler, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View v = recycler.getChildAt(i).findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    /** The status row's text ("" while hidden or not laid out). */
    protected static String footer(RecyclerView recycler) {
        List<String> t = texts(recycler, com.alrorel.driverconsigner.R.id.txt_footer);
        return t.isEmpty() ? "" : t.get(0);
    }

    /** Scrolls to the last row, which loads the next page when there may be one. */
    protected static void scrollToEnd(RecyclerView recycler) {
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        settle();
    }

    /** Pulls the list down as the user does. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }
}

/*
 * Maps list positions onto the page's dataList, with an optional trailing status row, and keeps
 * that row's paging state in footerStatus. Callers set a config, call showList to attach
 * everything, then report each page's outcome through changeFooterStatus. Binding the footer while
 * it says more is available switches it to loading and asks the listener for the next page. Clicks
 * and long clicks on data rows are wired at bind time and routed to the config's listener.
 */
package com.alrorel.driverconsigner.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;

/**
 * 按 RecyclerViewConfig 装配的列表适配器：数据行的位置就是 dataList 的下标，isShowFooterMore 时末尾多一行状态
 * （加载更多 / 没有更多 / 暂无数据）。状态为“加载更多”的末行一显示出来就回调 onLoadingMore；下拉回调 onRefresh。
 * 子类只管数据行：getVisibleItemType、onCreateViewHolderItem、onBindViewHolderItem。
 */
public abstract class RecyclerViewConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 末行不显示（还没有结果） */
    public static final int FOOTER_NONE = 0;
    /** 本页满了，可能还有下一页：显示到末行时加载下一页 */
    public static final int FOOTER_MORE = 1;
    /** 正在加载下一页 */
    public static final int FOOTER_LOADING = 2;
    /** 没有更多了（可带文字） */
    public static final int FOOTER_END = 3;
    /** 列表为空（可带文字） */
    public static final int FOOTER_EMPTY = 6;

    /**
     * -1 keeps the footer's view type apart from subclass types, which must avoid this value.
     */
    private static final int TYPE_FOOTER = -1;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    /**
     * Starts as an empty config so counts work before setConfig is called: 0 rows and no footer.
     */
    private RecyclerViewConfig config = new RecyclerViewConfig();
    /**
     * Shared by changeFooterStatus, which writes it, and bindFooter, which reads it and moves it
     * from MORE to LOADING.
     */
    private int footerStatus = FOOTER_NONE;
    /**
     * When non-empty, replaces the default message for the end and empty states.
     */
    private String footerText;

    public RecyclerViewConfigAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole config. Call this before showList, which reads recyclerView from it; the
     * default config has none.
     */
    public void setConfig(RecyclerViewConfig config) {
        this.config = config;
    }

    /** 把布局管理器、分割线、适配器和下拉刷新装到 RecyclerView 上 */
    public void showList() {
        RecyclerView recyclerView = config.recyclerView;
        recyclerView.setLayoutManager(config.layoutManager);
        // A divider is added only when showDivider is on and an ItemDecoration was supplied.
        if (config.showDivider && config.itemDecoration != null) {
            recyclerView.addItemDecoration(config.itemDecoration);
        }
        recyclerView.setAdapter(this);
        if (config.swipeRefreshLayout != null) {
            // Pull-to-refresh is forwarded only when a listener exists.
            config.swipeRefreshLayout.setOnRefreshListener(() -> {
                if (config.listener != null) {
                    config.listener.onRefresh();
                }
            });
        }
    }

    public void changeFooterStatus(int status) {
        changeFooterStatus(status, null);
    }

    /** 设置末行状态（FOOTER_*）和它的文字，null 用默认文字 */
    public void changeFooterStatus(int status, String text) {
        footerStatus = status;
        footerText = text;
        // The footer sits at index dataList.size(), so 10 rows put it at 10. With the footer off
        // there is no such row, so only the state is stored.
        if (config.showFooterMore) {
            notifyItemChanged(config.dataList.size());
        }
    }

    /** 数据行的类型（不要用 -1，那是末行） */
    public abstract int getVisibleItemType(int position);

    public abstract RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType);

    /** position 是 dataList 的下标 */
    public abstract RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        // Example: 10 items with the footer on give 11 positions, 0–9 for data and 10 for the
        // footer.
        return config.dataList.size() + (config.showFooterMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the data's end is the footer; positions below it get their type
        // from the subclass.
        if (position >= config.dataList.size()) {
            return TYPE_FOOTER;
        }
        return getVisibleItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(mLayoutInflater.inflate(R.layout.item_list_footer, parent, false));
        }
        return onCreateViewHolderItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Footer holders are handled here and never reach onBindViewHolderItem.
        if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
            return;
        }
        onBindViewHolderItem(holder, position);
        // Listeners are set on every bind, replacing those from the row's previous use.
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, so a row that moved since binding reports where
            // it is now. NO_POSITION, as during a removal, is dropped.
            int p = holder.getAdapterPosition();
            if (config.listener != null && p != RecyclerView.NO_POSITION) {
                config.listener.onItemClick(v, p);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int p = holder.getAdapterPosition();
            // Returns false when there is no listener or no position, leaving the long press
            // unconsumed.
            return config.listener != null && p != RecyclerView.NO_POSITION && config.listener.onItemLongClick(v, p);
        });
    }

    private void bindFooter(FooterViewHolder holder) {
        // Only the move out of MORE triggers loading, so binding again while LOADING does not ask
        // for the same page twice. Without a listener, the row just shows the more text.
        if (footerStatus == FOOTER_MORE && config.listener != null) {
            // 滑到末行：开始加载下一页（回调放到布局之后，避免在布局中改数据）
            footerStatus = FOOTER_LOADING;
            // The current listener is captured so the posted call reaches it even if the config
            // changes before the call runs.
            final RecyclerViewListener listener = config.listener;
            holder.itemView.post(listener::onLoadingMore);
        }
        String text;
        switch (footerStatus) {
            // NONE yields no text, which hides the text view further down.
            case FOOTER_NONE:
                text = "";
                break;
            case FOOTER_MORE:
                text = "上拉加载更多";
                break;
            case FOOTER_LOADING:
                text = "正在加载...";
                break;
            case FOOTER_EMPTY:
                text = TextUtils.isEmpty(footerText) ? "暂无数据" : footerText;
                break;
            // FOOTER_END and any value without its own case show footerText, or the default end
            // message when footerText is empty.
            default:
                text = TextUtils.isEmpty(footerText) ? "没有更多了" : footerText;
                break;
        }
        holder.txtFooter.setText(text);
        // An empty message makes the text view GONE, so the footer takes up no space.
        holder.txtFooter.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // 空列表的提示占得高一些（48dp，平时 12dp）
        int padding = (int) ((footerStatus == FOOTER_EMPTY ? 48 : 12) * holder.itemView.getResources().getDisplayMetrics().density);
        // At density 2 this is 96 px or 24 px above and below; the product is truncated, not
        // rounded.
        holder.txtFooter.setPadding(0, padding, 0, padding);
        // Tapping the footer in any state, including loading, calls onFooterItemClick.
        holder.itemView.setOnClickListener(v -> {
            if (config.listener != null) {
                config.listener.onFooterItemClick();
            }
        });
    }

    /**
     * Holds the footer's single TextView, looked up once by id.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        final TextView txtFooter;

        FooterViewHolder(View view) {
            super(view);
            txtFooter = view.findViewById(R.id.txt_footer);
        }
    }

    /**
     * Callbacks from the list to its page; the adapter checks the listener for null before each
     * call.
     */
    public interface RecyclerViewListener {
        void onItemClick(View v, int position);

        boolean onItemLongClick(View v, int position);

        void onFooterItemClick();

        void onRefresh();

        void onLoadingMore();
    }
}

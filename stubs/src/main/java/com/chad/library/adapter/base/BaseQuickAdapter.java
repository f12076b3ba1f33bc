// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter: one item layout bound by convert(), an optional
// header, item and item-child clicks, and load-more (asked for when the last item is bound while enabled).
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_HEADER = 0x111;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected android.content.Context mContext;
    private final int layoutResId;
    private List<T> data;
    private View header;
    private RecyclerView recyclerView;
    private OnItemClickListener itemClick;
    private OnItemChildClickListener childClick;
    private RequestLoadMoreListener loadMore;
    private boolean loadMoreEnabled;
    private boolean loading;
    private boolean loadMoreEnded;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> list) {
        data = list == null ? new ArrayList<T>() : list;
        loading = false;
        loadMoreEnded = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return header == null ? 0 : 1;
    }

    public int addHeaderView(View view) {
        header = view;
        notifyDataSetChanged();
        return 0;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder.itemView.findViewById(viewId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClick = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClick = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMore = listener;
        loadMoreEnabled = true;
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void loadMoreEnd(boolean gone) {
        loading = false;
        loadMoreEnded = true;
    }

    public void loadMoreFail() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < getHeaderLayoutCount() ? TYPE_HEADER : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == TYPE_HEADER) {
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = box;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        holder.adapter = this;
        if (getItemViewType(position) == TYPE_HEADER) {
            FrameLayout box = (FrameLayout) holder.itemView;
            if (header.getParent() != box) {
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                box.removeAllViews();
                box.addView(header);
            }
            return;
        }
        final int index = position - getHeaderLayoutCount();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null) {
                    itemClick.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
        convert(holder, data.get(index));
        if (loadMoreEnabled && loadMore != null && !loading && !loadMoreEnded && index == data.size() - 1) {
            loading = true;
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    loadMore.onLoadMoreRequested();
                }
            });
        }
    }

    void childClicked(View view, int layoutPosition) {
        if (childClick != null) {
            childClick.onItemChildClick(this, view, layoutPosition - getHeaderLayoutCount());
        }
    }
}

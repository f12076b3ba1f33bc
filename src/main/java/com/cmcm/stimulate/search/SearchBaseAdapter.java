package com.cmcm.stimulate.search;

import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that shows the items the search text matches (by the rule, DefaultSearchRule when none).
 * mDataList holds the items shown; the filter runs off the main thread and tells the listener the count.
 */
public abstract class SearchBaseAdapter<T extends ISearchItem, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements Filterable {

    public interface ISearchFilterListener {
        void onDataChange(int dataSize);
    }

    private final ISearchRule mRule;
    private final List<T> mAllData;
    protected List<T> mDataList;
    private ISearchFilterListener mListener;

    public SearchBaseAdapter(ISearchRule rule, List<T> dataList) {
        mRule = rule == null ? new DefaultSearchRule() : rule;
        mAllData = dataList == null ? new ArrayList<T>() : new ArrayList<>(dataList);
        mDataList = new ArrayList<>(mAllData);
    }

    public void setSearchFilterListener(ISearchFilterListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> matched = new ArrayList<>();
                for (T item : mAllData) {
                    if (constraint == null || constraint.length() == 0
                            || mRule.accept(constraint, item.getSourceKey(), item.getFuzzyKey())) {
                        matched.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matched;
                results.count = matched.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mDataList = (List<T>) results.values;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onDataChange(mDataList == null ? 0 : mDataList.size());
                }
            }
        };
    }
}

/*
 * Supplies scan result items to a RecyclerView from a SortedList ordered by status priority and
 * then by weight, and SortedListAdapterCallback turns each list change into an adapter
 * notification. Binding can show a category header on the first row of each status group. The
 * update methods find an item by reference and change its fields. They then either update the
 * visible view holder directly or fall back to notifyItemChanged. When a repair run reports
 * ALLSUCCESS, every progress indicator is hidden and safe items are repositioned in the sorted
 * list.
 */
package com.alterel.security.accessibilitysuper.ui.view.scanresult;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alterel.security.accessibilitysuper.R;
import com.alterel.security.accessibilitysuper.fix.RepairObserver;
import com.alterel.security.accessibilitysuper.util.DensityUtils;

import java.util.ArrayList;

public class ScanResultAdapter extends RecyclerView.Adapter implements View.OnClickListener,
        RepairObserver {

    private static final String TAG = "ScanResultAdapter";

    /**
     * When false, no row shows a category header or top margin; no method in this class sets it to
     * true.
     */
    private boolean showCategories = false;

    private SortedList<ScanResultItem> items;

    /**
     * Used only to look up bound view holders by adapter position.
     */
    private RecyclerView recyclerView;

    public ScanResultAdapter(ArrayList<ScanResultItem> list, RecyclerView recyclerView) {
        super();
        items = new SortedList<>(ScanResultItem.class,
                new SortedListAdapterCallback<ScanResultItem>(this) {

                    @Override
                    public int compare(ScanResultItem o1, ScanResultItem o2) {
                        return compareItems(o1, o2);

                    }

                    public int compareItems(ScanResultItem o1, ScanResultItem o2) {
                        // Different statuses sort by priority, lower first: priorities 1 and 3
                        // compare as -2, so the priority-1 item comes first. Equal statuses fall
                        // back to weight, smaller first.
                        if (o1.status != o2.status) {
                            return o1.status.getPriority() - o2.status.getPriority();
                        } else {
                            return o1.getWeight() < o2.getWeight() ? -1
                                    : (o1.getWeight() > o2.getWeight() ? 1 : 0);
                        }
                    }

                    @Override
                    public boolean areContentsTheSame(ScanResultItem oldItem, ScanResultItem newItem) {
                        return contentsSame(oldItem, newItem);
                    }

                    public boolean contentsSame(ScanResultItem oldItem, ScanResultItem newItem) {
                        // Rows whose icon values match by == count as unchanged, so SortedList
                        // sends no change notification for them.
                        return oldItem.getIcon() == newItem.getIcon();
                    }

                    @Override
                    public boolean areItemsTheSame(ScanResultItem item1, ScanResultItem item2) {
                        return sameItem(item1, item2);
                    }

                    public boolean sameItem(ScanResultItem item1, ScanResultItem item2) {
                        // An item with the same status and weight as one already in the list is
                        // treated by SortedList.add as that entry and replaces it rather than
                        // adding a second row.
                        return item1.getWeight() == item2.getWeight();
                    }

                });

        // Batching merges the notifications for the initial fill into one update.
        items.beginBatchedUpdates();

        for (ScanResultItem item : list) {
            items.add(item);
        }
        items.endBatchedUpdates();
        this.recyclerView = recyclerView;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createResultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindResultView((ScanResultViewHolder) holder, position);
    }

    public ScanResultViewHolder createResultViewHolder(ViewGroup parent, int viewType) {
        return new ScanResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.accessibility_super_scan_result_layout, parent, false));
    }

    public void bindResultView(ScanResultViewHolder holder, int position) {

        // nextItem is the row above this one (position - 1); getItemAt returns null for row 0.
        ScanResultItem nextItem = getItemAt(position - 1);
        ScanResultItem item = getItemAt(position);

        if (showCategories) {
            // Because the list is sorted by status, each status group is contiguous, so a header
            // appears only on a group's first row.
            if (nextItem != null && item.status == nextItem.status) {
                holder.layout.setCategoryVisibility(false);
                setTopMargin(holder, 0);
            } else {
                holder.layout.setCategoryVisibility(true);
                // The first header sits flush at the top, and later headers get 16dp to separate
                // the groups.
                setTopMargin(holder, nextItem == null ? 0 : DensityUtils.dipToPx(16.0F));
                // Every status other than SAFE gets the warning header text with the warning
                // count.
                if (item.status == ScanStatus.SAFE) {
                    holder.layout.setCategoryText(
                            Html.fromHtml(holder.itemView.getResources().getString(
                                    R.string.onekey_result_catogory_safe, countSafe())));
                } else {
                    holder.layout.setCategoryText(
                            Html.fromHtml(holder.itemView.getResources().getString(
                                    R.string.onekey_result_catogory_warning, countWarning())));
                }
            }
        } else {
            holder.layout.setCategoryVisibility(false);
            setTopMargin(holder, 0);
        }

        holder.layout.bindItem(item);
        holder.layout.setOnClickListener(this);
    }

    /**
     * The layout params are set again so that the view picks up the new margin.
     */
    private void setTopMargin(ScanResultViewHolder holder, int margin) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        lp.topMargin = margin;
        holder.itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null when no view is currently bound at that position.
     */
    public ScanResultViewHolder getViewHolderAt(int i) {
        return (ScanResultViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
    }

    public ScanResultItem getItemAt(int i) {
        // Out-of-range indexes, including -1 from bindResultView, yield null instead of throwing.
        if (i >= 0 && i < items.size()) {
            return items.get(i);
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        int position = lp.getViewAdapterPosition();
        ScanResultItem item = getItemAt(position);
        if (null == item) {
        } else {
        }
    }

    public void updateItemStatus(ScanResultItem item, ScanStatus status, String title) {
        int pos = indexOfItem(item);
        if (pos < 0) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }
        ScanResultViewHolder holder = getViewHolderAt(pos);
        // Nothing visible would change, so the call returns early; when the row is off-screen the
        // title can't be compared and the update always goes ahead.
        if (status == item.status && holder != null
                && title.equals(holder.layout.getMainTitle())) {
            return;
        }
        // Changing status does not move the item in the SortedList; its position stays until
        // resortSafeItems recalculates it.
        item.status = status;
        item.setTitle(title);
        // A visible row is updated in place without a rebind; otherwise notifyItemChanged makes
        // the next bind read the new fields.
        if (holder != null) {
            holder.layout.setState(item);
            holder.layout.setIcon(item.getIcon());
            holder.layout.setMainTitle(title);
        } else {
            notifyItemChanged(pos);
        }
    }

    public void updateItemTitle(ScanResultItem item, String title) {
        int pos = indexOfItem(item);
        if (pos < 0) {
            return;
        }
        ScanResultViewHolder holder = getViewHolderAt(pos);
        if (holder != null) {
            holder.layout.setMainTitle(title);
        }
        item.setTitle(title);
    }

    /**
     * SortedList does not re-sort items whose fields changed, so each item now marked SAFE is
     * repositioned here within one batch of notifications.
     */
    public void resortSafeItems() {
        items.beginBatchedUpdates();
        ArrayList<ScanResultItem> safeItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ScanResultItem item = items.get(i);
            if (item.status == ScanStatus.SAFE) {
                safeItems.add(item);
            }
        }
        // Safe items are collected first because moving an item shifts the indexes, so each one's
        // index is looked up afresh just before it is moved.
        for (ScanResultItem item : safeItems) {
            items.recalculatePositionOfItemAt(indexOfItem(item));
        }
        items.endBatchedUpdates();
    }

    public void setItemSizeText(ScanResultItem item, float sizeNum) {
        // Whole numbers drop the decimal: 12.0 becomes "12", while 12.5 stays "12.5".
        if (sizeNum % 1 > 0) {
            item.sizeText = sizeNum + "";
        } else {
            item.sizeText = ((int) sizeNum) + "";
        }
    }

    public void setItemProgressing(ScanResultItem item, boolean progressing) {
        int pos = indexOfItem(item);
        if (pos < 0) {
            return;
        }
        ScanResultViewHolder holder = getViewHolderAt(pos);
        // The flag is stored on the item whether or not a view is showing it.
        item.progressing = progressing;
        if (holder != null) {
            holder.layout.setProgressVisibility(item);
        }
    }

    /**
     * Searches by reference in a linear scan rather than with SortedList.indexOf, whose binary
     * search uses compare and can miss an item whose status changed after insertion.
     */
    public int indexOfItem(ScanResultItem searchItem) {
        for (int i = 0; i < items.size(); i++) {
            ScanResultItem item = items.get(i);
            if (searchItem == item) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onScanEvent(RepairState event) {
        // Only ALLSUCCESS triggers work; every other event is ignored.
        switch (event) {
            case ALLSUCCESS:
                hideAllProgress();
                refreshOrder();
                break;
            default:
                break;
        }
    }

    private void hideAllProgress() {
        // setItemProgressing does not change the item count, so the loop bound stays stable.
        for (int i = 0; i < getItemCount(); i++) {
            setItemProgressing(getItemAt(i), false);
        }
    }

    private void refreshOrder() {
        resortSafeItems();
    }

    /**
     * Counts across the whole list; the result fills the SAFE category header.
     */
    private int countSafe() {
        int count = 0;
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            ScanResultItem item = getItemAt(i);
            if (item.status == ScanStatus.SAFE) {
                count++;
            }
        }
        return count;
    }

    public int countWarning() {
        int count = 0;
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            ScanResultItem item = getItemAt(i);
            if (item.status == ScanStatus.WARINING) {
                count++;
            }
        }
        return count;
    }

    /**
     * Holds the ScanResultLayout found by id inside each inflated row so binding doesn't search
     * for it again.
     */
    static class ScanResultViewHolder extends RecyclerView.ViewHolder {
        ScanResultLayout layout;

        public ScanResultViewHolder(View itemView) {
            super(itemView);
            layout = (ScanResultLayout) itemView.findViewById(R.id.layout);
        }
    }
}

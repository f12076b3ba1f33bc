/*
 * Shows permission scan items in a RecyclerView, one item_locker_open_glide row per item, with its
 * text, a granted or not-granted state icon and a type icon. Binding looks up the item by position
 * and asks PermissionHelper for its state at bind time. A row's state therefore changes only when
 * that row is rebound.
 */
package com.nornelia.stepformoney.locker.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.alterel.security.accessibilitysuper.ui.view.scanresult.ScanResultItem;
import com.alterel.security.accessibilitysuper.util.PermissionHelper;

import java.util.List;

public class LockerGlideAdapter extends RecyclerView.Adapter<LockerGlideAdapter.ItemHolder> {

    /**
     * Stored as given, not copied, so changes to the caller's list show here once the adapter is
     * notified.
     */
    private List<ScanResultItem> items;
    private Context context;

    public LockerGlideAdapter(List<ScanResultItem> items,Context context){
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_locker_open_glide,parent,false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // An out-of-range position gives null and leaves the row as last bound; a null text
        // likewise keeps the previous text.
        ScanResultItem item = getItem(position);
        if (item!=null){
            if (item.getText()!=null){
                holder.nameText.setText(item.getText());
            }
            setStateIcon(item.getType(),holder);
        }
    }

    private void setStateIcon(int type,ItemHolder holder){

        // Counted as granted only when the helper's result for this type equals 3.
        boolean isGranted = PermissionHelper.checkPermission(context,type,3)==3;

        if (isGranted){
            holder.stateImage.setImageResource(R.mipmap.open_icon);
        }else {
            holder.stateImage.setImageResource(R.mipmap.no_open_icon);
        }

        // Types other than 1, 32 and 100 leave the icon unchanged, so a reused holder keeps the
        // icon of the item it showed before.
        switch (type){
            case 1:
                    holder.iconImage.setImageResource(R.mipmap.icon_suspension_window_permission);
                break;
            case 32:
                    holder.iconImage.setImageResource(R.mipmap.icon_lockscreen_show);
                break;
            case 100:
                    holder.iconImage.setImageResource(R.mipmap.icon_back_pop_window);
                break;
        }
    }

    /**
     * Returns null instead of throwing for a position below 0 or at or past the list size.
     */
    public ScanResultItem getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three views once per inflated row and keeps them for every later binding.
     */
    static class ItemHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        ImageView stateImage;
        ImageView iconImage;

        public ItemHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_item_locker_glide_name);
            stateImage = itemView.findViewById(R.id.iv_item_locker_glide_state);
            iconImage = itemView.findViewById(R.id.iv_item_locker_glide_icon);
        }
    }
}

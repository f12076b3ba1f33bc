/*
 * Wraps a list as the base of an Android list adapter: subclasses supply getView, while this class
 * answers count and item lookups, changes the held list and forwards change notifications. Every
 * accessor treats a null list as empty. The add methods adopt the passed list itself when none is
 * held. Some mutators notify and some do not, so callers of the quiet ones must call
 * notifyDataSetChanged afterwards, and notifications go out only on the main thread.
 */
package com.ximalaya.ting.android.adapter;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类<br/>
 * 注意,这里的操作是非线程安全的
 * */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * The adapter reads and writes this list directly, so changes made to it elsewhere show up
     * here without notice.
     */
    protected List<T> items;
    protected Context context;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only positions at or past the end give null; an in-range position returns the stored
        // element.
        return items != null && getCount() > 0 && position < items.size()
                ? items.get(position) : null;
    }

    /** 更新某一项数据 */
    public void updateItem(T item) {
        if (items != null) {
            // indexOf matches by equals, so the first element equal to item is replaced by item
            // itself, and no notification is sent.
            int position = items.indexOf(item);
            if (position >= 0) {
                items.set(position, item);
            }
        }
    }

    /** 获取某一项的位置，不存在时返回-1 */
    public int getPosition(T item) {
        return items != null ? items.indexOf(item) : -1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are removed or inserted.
        return position;
    }

    public boolean hasItem(T item) {
        return items == null ? false : items.contains(item);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void addItems(List<T> newItems) {
        // With no list yet, the passed list becomes the backing list itself; unlike appendItems,
        // no notification is sent.
        if (items == null) {
            items = newItems;
        } else {
            items.addAll(newItems);
        }
    }

    public void appendItems(List<T> newItems) {
        if (items == null) {
            items = newItems;
        } else {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void removeItemAt(int index) {
        if (items != null && items.size() > index) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    public void removeItem(T item) {
        if (items != null) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    public void removeAllItems(List<T> deleteitems) {
        if (items != null) {
            items.removeAll(deleteitems);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        boolean isMainThread = checkMainThread("notifyDataSetChanged");
        if (isMainThread) {
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetInvalidated() {
        boolean isMainThread = checkMainThread("notifyDataSetInvalidated");
        if (isMainThread) {
            super.notifyDataSetInvalidated();
        }
    }

    private boolean checkMainThread(String method) {
        // Looper.myLooper is null on a thread without a looper, so such threads also fail this
        // check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.e("ERROR", "不能在线程中调用" + method + "方法" + this.getClass().getName());
            return false;
        }
        return true;
    }

}

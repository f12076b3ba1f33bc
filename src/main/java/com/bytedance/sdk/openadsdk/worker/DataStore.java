package com.bytedance.sdk.openadsdk.worker;

import java.util.List;

/**
 * Item store that MessageWorker hands to WorkerThread2. setEnabled turns the store on or off
 * selectively.
 */
public interface DataStore<T> {
    void setDelay(int i,long delay);
    void setEnabled(boolean enabled);//选择性启用此类
    int size();

    /**
     * 判空
     * @return true if empty, otherwise false.
     */
     boolean isEmpty();

    /**
     * 获取内部的元素的{@code List} 对象.
     * @return 内部元素列表
     */
     List<T> getItems();

    /**
     * 从内部删除一个元素.
     * @param index 要删除的元素在{@code List<T> items} 数组中的位置
     */
     void removeAt(int index);
    void add(T item);
    void addAll(List<T> item);
    void insertAll(List<T> item, int index, long interval);
}

/*
 * Contract for a list-like source of ads that is read item by item, in counts or in pages, and
 * that reports loads, an empty result and single items through ListCallback.
 */
package com.cmcm.ad.data.listener;

import com.cmcm.ad.data.cache2.AdDataInterface;

import java.util.List;

public interface AdListListener
{
    boolean hasMore();

    AdDataInterface getNext();

    List<AdDataInterface> getItems(int num);

    List<AdDataInterface> getPage(int num);

    void clear();

    void setLimit(int limit);

    int size();

    void setListener(ListCallback listener);

    void removeItem(int index);

    interface ListCallback
    {
        void onLoaded(int count);
        void onEmpty();
        void onItem(AdDataInterface item);
    }
}

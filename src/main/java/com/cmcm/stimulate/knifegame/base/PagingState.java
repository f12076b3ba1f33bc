/*
 * Holds the paging position and an accumulating item list that BaseRequest updates after each
 * successful reply; updatePage advances the page, setHasMore records the flag and mergeItems
 * appends list data.
 */
package com.cmcm.stimulate.knifegame.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging fields.
 */
public class PagingState<E> {
    protected boolean hasMore;
    protected int page;
    private int pageSize;
    private ArrayList items = new ArrayList();

    /**
     * Only the value 1 means more pages exist.
     */
    public void setHasMore(int hasMore) {
        this.hasMore = hasMore == 1;
    }

    /**
     * With pageSize 20 and page 40, a nextPage of 0 gives 60, while any refresh gives 20
     * regardless of the server value.
     */
    public int updatePage(boolean isRefresh, int nextPage) {
        if (nextPage <= 0) {
            nextPage = page + pageSize;
        }
        if (isRefresh) {
            nextPage = pageSize;
        }
        page = nextPage;
        return nextPage;
    }

    public void resetPage() {
        page = 0;
    }

    /**
     * Non-list data passes through unchanged; a list is appended to items, which is cleared first
     * on refresh, and the shared items list itself is returned.
     */
    public E mergeItems(E newItems, boolean isRefresh, boolean fromCache) {
        boolean needMerge = newItems != null && newItems instanceof List;
        if (needMerge) {
            if (isRefresh) {
                items.clear();
            }
            List list = (List) newItems;
            items.addAll(list);
            newItems = (E) items;
        }
        return newItems;
    }
}

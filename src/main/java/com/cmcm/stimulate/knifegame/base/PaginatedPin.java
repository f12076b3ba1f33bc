/*
 * Tracks the paging state: page index, page size, next offset and whether more data exists. It
 * also accumulates list pages into one list across load-more calls.
 */
package com.cmcm.stimulate.knifegame.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 分配分页和是否继续请求
 */
public class PaginatedPin<E> {

	private int mCurrentPageIndex = 1;
	private int mRequestDataCount = 0;
	protected boolean mHasMoreData = true;
	protected int mNextOffset = 0;
	/**用户合成所有数据*/
	private ArrayList mAllDataList = new ArrayList();
	
	public boolean hasMoreData() {
		return mHasMoreData;
	}
	
	public void setHasMoreData(int hasMore) {
		mHasMoreData = (hasMore == 1);
	}
	
	public void setHasMoreData(boolean hasMore) {
		mHasMoreData = hasMore;
	}

	public int getCurrentPageIndex() {
		return mCurrentPageIndex;
	}
	
	public int getNextPageIndex() {
		// The index is post-incremented and advances only while more data exists, so successive
		// calls return 1, 2, 3, and then repeat the last value once hasMore turns false.
		return mHasMoreData ? mCurrentPageIndex++ : mCurrentPageIndex;
	}
	/**
	 * 设置请求每页的个数
	 */
	public void setRequestCountPerPage(int count) {
		mRequestDataCount = count;
	}
	
	public int getRequestCountPerPage() {
		return mRequestDataCount;
	}
	
	/**
	 * 服务器返回分页index和刷新还是加载更多
	 * 
	 */
	public int setNextOffset(boolean reLoad, int nextOffset) {
		// If the server gives no usable offset, one page is added: with 20 per page and offset 20,
		// the new offset is 40.
		if (nextOffset <= 0) {
			nextOffset = mNextOffset + mRequestDataCount;
		}
		// On reload the server value is ignored and the offset becomes one page size, for example
		// 20.
		if (reLoad) {
			nextOffset = mRequestDataCount;
		}
		mNextOffset = nextOffset;
		return mNextOffset;
	}
	
	public void resetNextOffset() {
		mNextOffset = 0;
	}
	
	public int getNextOffset() {
		return mNextOffset;
	}
	
	@SuppressWarnings("unchecked")
	public E composesAllData(E newDatas, boolean isReload, boolean isFromCache) {
		// A reload clears the accumulated list before appending. The same internal list object is
		// returned each time, so callers share it.
		boolean isTypeList = newDatas != null && newDatas instanceof List;
		if (isTypeList) {
			if (isReload) {
				mAllDataList.clear();
			}
			mAllDataList.addAll((List<?>)newDatas);
			newDatas = (E) mAllDataList;
		}
		return newDatas;
	}
	
}

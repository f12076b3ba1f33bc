/*
 * A base model that runs one Retrofit call per request through HttpManager and keeps every
 * in-flight call in a synchronized set so cancel() can abort them. A refresh resets the paging
 * offset before calling request(true, ...), while load-more only runs when a PaginatedPin is
 * enabled. On success, the offset, has-more flag and merged data list are updated before the
 * callback and then the onRequestSuccess hook.
 */
package com.cmcm.stimulate.knifegame.base;

import retrofit2.Call;
import retrofit2.Response;

import com.cmcm.stimulate.knifegame.base.DataSource.OnLoadDataResultCallback;
import com.telbenex.common.http.HttpManager;
import com.telbenex.common.http.callback2.ResponseCallback;
import com.telbenex.common.http.model.ApiResponse;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * desc :所有请求的对应的Model都需要增加一个实体
 */
public abstract class BaseModel<E> implements IPaging<E> {

  private PaginatedPin mPaginateHelper;
  private Set<Call> mCalls = Collections.synchronizedSet(new HashSet<Call>());

  /**
   * 开起分页
   */
  public void enablePaginated(PaginatedPin helper) {
    this.mPaginateHelper = helper;
  }

  /**
   * This is called once for each request, so it should return a new Call every time, since a
   * Retrofit Call can run only once.
   */
  protected abstract Call<ApiResponse<E>> getCall();

  @Override
  public void getRefreshData(boolean isNetRead, OnLoadDataResultCallback<ApiResponse<E>> callback) {
    if (mPaginateHelper != null) {
      // Clearing the offset first means the refresh, and the offset stored after it, start from
      // the first page.
      mPaginateHelper.resetNextOffset();
    }
    request(true, isNetRead, callback);
  }

  @Override
  public void getMoreData(OnLoadDataResultCallback<ApiResponse<E>> callback) {
    if (mPaginateHelper != null) {
      // With no pagination helper the call does nothing, and the callback is never invoked.
      request(false, true, callback);
    }
  }

  @SuppressWarnings("unchecked")
  private void request(final boolean isRefresh, final boolean isNetRead,
      final OnLoadDataResultCallback<ApiResponse<E>> callback) {
    final Call<ApiResponse<E>> call = getCall();
    if (mCalls != null) {
      mCalls.add(call);
    }
    HttpManager.getInstance().enqueue(call, new ResponseCallback<ApiResponse<E>>() {
      @Override
      public void onSuccess(ApiResponse<E> e, Response<ApiResponse<E>> response) {
        // The finished call is removed from the set on both success and failure, so the set holds
        // only requests still in flight.
        mCalls.remove(call);
        if (e != null && e.data != null) {
          if (mPaginateHelper != null) {
            // When the response has no pagination, -1 is passed, and PaginatedPin then advances
            // the stored offset by one page size.
            mPaginateHelper.setNextOffset(isRefresh, e.pagination == null ? -1 : e.pagination.offset);
            if (e.pagination != null) {
              mPaginateHelper.setHasMoreData(e.pagination.hasMore);
            }
            // For list data this replaces the page with the whole accumulated list. Any other type
            // passes through unchanged.
            e.data = (E) mPaginateHelper.composesAllData(e.data, isRefresh, e.cached);
          }
          callback.onLoadSuccess(e, e.cached);
          onRequestSuccess(isRefresh, e, response, callback);
        } else {
          // A null body or null data is reported as a failure with code 0.
          this.onFail(0, null);
        }
      }

      @Override
      public void onFail(int i, Response response) {
        mCalls.remove(call);
        notifyFailed(callback, i);
      }
    }, isNetRead);
  }

  /** 请求成功处理结束后的回调 */
  protected void onRequestSuccess(boolean isRefresh, ApiResponse<E> response,
      Response<ApiResponse<E>> rawResponse,
      OnLoadDataResultCallback<ApiResponse<E>> outCallback) {
  }

  public PaginatedPin getPaginateHelper() {
    return mPaginateHelper;
  }

  private void notifySuccess(OnLoadDataResultCallback<ApiResponse<E>> callback, ApiResponse<E> data) {
    if (callback != null) {
      callback.onLoadSuccess(data, false);
    }
  }

  private void notifyFailed(OnLoadDataResultCallback<ApiResponse<E>> callback, int code) {
    if (callback != null) {
      callback.onLoadError(code);
    }
  }

  @Override
  public void cancel() {
    if (mCalls != null && mCalls.size() > 0) {
      Iterator<Call> calls = mCalls.iterator();
      while (calls != null && calls.hasNext()) {
        Call call = calls.next();
        if (call != null && !call.isCanceled()) {
          call.cancel();
        }
        // Every tracked call is dropped from the set, even one that was already cancelled.
        calls.remove();
      }
    }
  }
}

/*
 * Runs one asynchronous request whose Call a subclass builds in createCall, and tracks it in a set
 * of pending calls until a reply arrives. When a PagingState is present, a successful reply first
 * updates it and may replace the data with merged items. The response then goes to the caller's
 * callback and afterwards to the onPageLoaded hook. A reply with no body or no data takes the same
 * failure path as a network failure. refresh resets the page before starting the request.
 */
package com.cmcm.stimulate.knifegame.base;

import com.telbenex.common.http.HttpManager;
import com.telbenex.common.http.callback.ResponseCallback;
import com.telbenex.common.http.model.Response2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseRequest<E> {
    private PagingState<E> paging;

    /**
     * Each call is added before it is enqueued and removed in either callback, so the set holds
     * only calls still awaiting a reply.
     */
    private Set<Call> pendingCalls = Collections.synchronizedSet(new HashSet<Call>());

    public void refresh(final boolean network, final Callbacks.ResponseCallback<Response2<E>> callback) {
        if (paging != null) {
            paging.resetPage();
        }
        requestPage(true, network, callback);
    }

    private void requestPage(final boolean isRefresh, boolean network, final Callbacks.ResponseCallback<Response2<E>> callback) {
        final Call<Response2<E>> call = createCall();
        if (pendingCalls != null) {
            pendingCalls.add(call);
        }

        HttpManager.getInstance().enqueue(call, new ResponseCallback<Response2<E>>() {
            @Override
            public void onSuccess(Response2<E> response, Response<Response2<E>> raw) {
                pendingCalls.remove(call);

                if (response != null && response.data != null) {
                    if (paging != null) {
                        // A missing pagination block passes -1, which makes updatePage fall back
                        // to page + pageSize, or to pageSize on refresh.
                        paging.updatePage(isRefresh, response.pagination == null ? -1 : response.pagination.nextPage);
                        if (response.pagination != null) {
                            paging.setHasMore(response.pagination.hasMore);
                        }
                        // After the merge, data is the accumulated list of all pages rather than
                        // just this reply's items.
                        response.data = paging.mergeItems(response.data, isRefresh, response.cached);
                    }

                    // The caller is told first, then the subclass hook runs with the same,
                    // possibly merged, response.
                    callback.onSuccess(response, response.cached);
                    onPageLoaded(isRefresh, response, raw, callback);
                } else {
                    // A null response or null data is reported as code 0 through the same failure
                    // path, which also removes the call from the pending set.
                    onFailure(0, null);
                }
            }

            @Override
            public void onFailure(int code, Response raw) {
                pendingCalls.remove(call);
                notifyFailure(callback, code);
            }

        }, network);
    }

    protected abstract Call<Response2<E>> createCall();

    protected void onPageLoaded(boolean isRefresh, Response2<E> response, Response<Response2<E>> rawResponse, Callbacks.ResponseCallback<Response2<E>> callback) {

    }

    /**
     * Failure is delivered only when a callback was supplied.
     */
    private void notifyFailure(Callbacks.ResponseCallback<Response2<E>> callback, int code) {
        if (callback != null) {
            callback.onFailure(code);
        }
    }
}

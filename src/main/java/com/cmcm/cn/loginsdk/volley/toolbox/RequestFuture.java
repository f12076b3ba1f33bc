/*
 * Bridges Volley's callbacks to the blocking Future interface: the future serves as both response
 * and error listener, onResponse or onErrorResponse stores the outcome and wakes waiters, and get
 * blocks on the object's monitor until one arrives. setRequest links the request so cancel and
 * isCancelled can reach it; without it both report false.
 */
package com.cmcm.cn.loginsdk.volley.toolbox;

import com.cmcm.cn.loginsdk.volley.Request;
import com.cmcm.cn.loginsdk.volley.Response;
import com.cmcm.cn.loginsdk.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFuture<T> implements Response.Listener<T>,
    Response.ErrorListener, Future<T> {

  private Request<?> request;
  private boolean resultReceived = false;
  private T result;
  private VolleyError error;

  private RequestFuture() {
  }

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<E>();
    }

  public void setRequest(Request<?> request) {
    this.request = request;
  }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (request == null) {
            return false;
        }

        if (!isDone()) {
            request.cancel();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            // The untimed path passes a null timeout, so a TimeoutException here is not an
            // expected outcome and is rethrown as an AssertionError.
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // Timeouts are converted to milliseconds, so get(2, SECONDS) waits up to 2000 ms.
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }


  private synchronized T doGet(Long timeoutMs)
          throws InterruptedException, ExecutionException, TimeoutException {
      // An error takes precedence over a result, and a call after completion returns without
      // waiting.
      if (error != null) {
          throw new ExecutionException(error);
      }

      if (resultReceived) {
          return result;
      }

      // Null waits with no limit; a timeout of zero or less skips waiting and goes straight to the
      // checks below.
      if (timeoutMs == null) {
          wait(0);
      } else if (timeoutMs > 0) {
          wait(timeoutMs);
      }

      if (error != null) {
          throw new ExecutionException(error);
      }

      // No result after the wait means the time ran out or the thread woke without an outcome.
      if (!resultReceived) {
          throw new TimeoutException();
      }

      return result;
  }

    @Override
    public boolean isCancelled() {
        if (request == null) {
            return false;
        }
        return request.isCanceled();
    }

    @Override
    public synchronized boolean isDone() {
        return resultReceived || error != null || isCancelled();
    }

    @Override
    public synchronized void onResponse(T response) {
          resultReceived = true;
        result = response;
        // Notifies all of the threads that are waiting for this object's lock
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        this.error = error;
        // Notifies all of the threads that are waiting for this object's lock
        notifyAll();
    }
}

package com.cmcm.onews.network;

import okhttp3.ResponseBody;
import retrofit2.Callback;

/**
 * How an event report hears back from the report server.
 */
public interface Callback2 extends Callback<ResponseBody> {
}

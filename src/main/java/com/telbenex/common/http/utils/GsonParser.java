/*
 * Parses JSON, from a string or a JsonReader, into ApiResponse envelopes. The data field holds an
 * object, a list or a string-keyed map of a class the caller gives. Each method builds the
 * matching generic type with TypeBuilder and hands it to one Gson instance, which is created
 * lazily on first use and then shared.
 */
package com.telbenex.common.http.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.telbenex.common.http.model.ApiResponse;
import com.telbenex.common.http.supplier.Supplier;
import com.telbenex.common.http.supplier.Suppliers;
import com.telbenex.common.http.utils.reflect.TypeBuilder;
import com.telbenex.keyboard.commonutils.ResponseBodyUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonParser {

	/**
	 * Memoized, so createGson runs once even when several threads parse at the same time.
	 */
	private static Supplier<Gson> gsonSupplier = Suppliers.memoize(new Supplier<Gson>() {

		@Override
		public Gson get() {
			return createGson();
		}

		public Gson createGson() {
			return new Gson();
		}
	});


	public static <T> ApiResponse<List<T>> parseListFromReader(JsonReader reader, Class<T> classOfT) {
		ResponseBodyUtils.checkNotNull(reader);
		ResponseBodyUtils.checkNotNull(classOfT);
		
		// Describes ApiResponse<List<T>>, so Gson fills data with a list of T.
		Type wrapperType = TypeBuilder
				.of(ApiResponse.class).wrap(List.class).arg(classOfT).close()
				.build();

        ApiResponse<List<T>> response = gsonSupplier.get().fromJson(reader, wrapperType);
		return response;
	}

	public static <T> ApiResponse<T> parseObject(String json, Class<T> classOfT) {
		ResponseBodyUtils.checkNotNull(json);
		ResponseBodyUtils.checkNotNull(classOfT);

        Type wrapperType = TypeBuilder
                .of(ApiResponse.class).arg(classOfT).build();

        Gson gson = gsonSupplier.get();
        ApiResponse<T> resp = gson.fromJson(json, wrapperType);

        // When the JSON is not in envelope form, the whole document is parsed again as T. For
        // example, {"name":"a"} has no ret field, so returnCode stays Integer.MIN_VALUE and data
        // becomes that object read as T. A missing or empty msg alone also triggers this reparse,
        // replacing any data already read.
        if (resp.data == null
				|| resp.returnCode == Integer.MIN_VALUE || TextUtils.isEmpty(resp.message)) {
			// If server returns a different JSON format other than what we expect,
			// try if we can handle the case without changing anything in client side.
			resp.data = gson.fromJson(json, classOfT);
		}

		return resp;
	}

	public static <T> ApiResponse<List<T>> parseList(String json, Class<T> classOfT) {
		ResponseBodyUtils.checkNotNull(json);
		ResponseBodyUtils.checkNotNull(classOfT);
		
		Type wrapperType = TypeBuilder
				.of(ApiResponse.class).wrap(List.class).arg(classOfT).close()
				.build();

        ApiResponse<List<T>> response = gsonSupplier.get().fromJson(json, wrapperType);
		return response;
	}

	public static <T> ApiResponse<Map<String, T>> parseMap(String json, Class<T> classOfT) {
		ResponseBodyUtils.checkNotNull(json);
		ResponseBodyUtils.checkNotNull(classOfT);
		
		// HashMap, not Map, is named as the raw type, so Gson builds data as a HashMap of String
		// to T.
		Type wrapperType = TypeBuilder
				.of(ApiResponse.class).wrap(HashMap.class).arg(String.class).arg(classOfT).close()
				.build();

        ApiResponse<Map<String, T>> response = gsonSupplier.get().fromJson(json, wrapperType);

		return response;
	}
	

}

package com.telbenex.common.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * This class represents the general JSON response from the server.
 * Extends this class if you want to extend other server fields.
 * </p>
 */
public class ApiResponse<T> {

	/**
	 * Basic fields
	 */
	@SerializedName(value = "data", alternate = {"language"})
	public T data;

    @SerializedName(value = "ret", alternate = {"ret1"})
	public int returnCode = Integer.MIN_VALUE;
	
	@SerializedName("msg")
	public String message;
	
	@SerializedName("stime")
	public long serverTime;

    @SerializedName("pagination")
    public Pagination pagination;

	public boolean cached = false;

    public boolean isValid() {
        return returnCode != Integer.MIN_VALUE && serverTime > 0;
    }

    public static class Pagination {
        @SerializedName("total")
        public int total;

        @SerializedName("count")
        public int count;

        @SerializedName("hasMore")
        public int hasMore;

        @SerializedName("offset")
        public int offset;
    }

}

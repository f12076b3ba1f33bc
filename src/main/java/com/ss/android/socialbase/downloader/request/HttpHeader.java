/*
 * Immutable name/value pair for a request header that Android can pass through a Parcel.
 */
package com.ss.android.socialbase.downloader.request;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpHeader implements Parcelable {
    /**
     * Android uses CREATOR to rebuild single headers and header arrays from a Parcel, going
     * through the protected Parcel constructor.
     */
    public static final Creator<HttpHeader> CREATOR = new Creator<HttpHeader>() {
        @Override
        public HttpHeader createFromParcel(Parcel source) {
            return new HttpHeader(source);
        }

        @Override
        public HttpHeader[] newArray(int size) {
            return new HttpHeader[size];
        }
    };
    private final String name;
    private final String value;

    public int describeContents() {
        return 0;
    }

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Writes name then value; the Parcel constructor reads in the same order, so both must change
     * together or the two fields would come back swapped.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    protected HttpHeader(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }
}

/*
 * Holds the server reply to an apply-add-coin call, a code, message and uuid mapped by Gson, and
 * is Parcelable.
 */
package com.cmcm.stimulate.video;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ApplyAddCoinBean implements Parcelable {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    /**
     * The uuid is kept as an opaque string; nothing here parses it.
     */
    @SerializedName("uuid")
    public String uuid;

    public static final Creator<ApplyAddCoinBean> CREATOR = new Creator<ApplyAddCoinBean>() {
        @Override
        public ApplyAddCoinBean createFromParcel(Parcel in) {
            return new ApplyAddCoinBean(in);
        }

        @Override
        public ApplyAddCoinBean[] newArray(int size) {
            return new ApplyAddCoinBean[size];
        }
    };

    public ApplyAddCoinBean() {
    }

    /**
     * Parcel reads follow the write order in writeToParcel: the int code, then msg, then uuid.
     */
    protected ApplyAddCoinBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        uuid = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(uuid);
    }

    @Override
    public String toString() {
        // Joins the fields with no separator, so code 1, msg "ok" and uuid "ab" become "1okab".
        return code + msg + uuid;
    }
}

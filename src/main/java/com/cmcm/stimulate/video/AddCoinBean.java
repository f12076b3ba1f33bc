/*
 * Holds the server reply to an add-coin call, with fields mapped by Gson through their
 * SerializedName keys. It can be passed between Android components as a Parcelable.
 */
package com.cmcm.stimulate.video;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AddCoinBean implements Parcelable{

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    /**
     * Coin amounts arrive as strings, not numbers.
     */
    @SerializedName("coin")
    public String coin;
    @SerializedName("total_coin")
    public String total_coin;

    public static final Creator<AddCoinBean> CREATOR = new Creator<AddCoinBean>() {
        public AddCoinBean createFromParcel(Parcel in) {
            return new AddCoinBean(in);
        }

        public AddCoinBean[] newArray(int size) {
            return new AddCoinBean[size];
        }
    };

    public AddCoinBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * scrambles the values.
     */
    protected AddCoinBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        coin = in.readString();
        total_coin = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(coin);
        dest.writeString(total_coin);
    }

    @Override
    public String toString() {
        // Joins the fields with no separator, so code 0, msg "ok", coin "5" and total_coin "20"
        // give "0ok520"; a null string shows as "null".
        return code + msg + coin + total_coin;
    }
}

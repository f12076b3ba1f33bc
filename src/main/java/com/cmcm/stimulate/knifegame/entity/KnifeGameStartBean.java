/*
 * The game-start result, holding a code, a message and a uuid, read by Gson from JSON and passable
 * as a Parcelable.
 */
package com.cmcm.stimulate.knifegame.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KnifeGameStartBean implements Parcelable {


  @SerializedName("code")
  public int code;
  @SerializedName("msg")
  public String msg;
  @SerializedName("uuid")
  public String uuid;

  /**
   * The read order (int, string, string) mirrors writeToParcel, and the two must stay in step.
   */
  public KnifeGameStartBean(Parcel in) {
    code = in.readInt();
    msg = in.readString();
    uuid = in.readString();
  }

  public static final Creator<KnifeGameStartBean> CREATOR = new Creator<KnifeGameStartBean>() {
    @Override
    public KnifeGameStartBean createFromParcel(Parcel in) {
      return new KnifeGameStartBean(in);
    }

    @Override
    public KnifeGameStartBean[] newArray(int size) {
      return new KnifeGameStartBean[size];
    }
  };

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
    // The values are joined without separators, so code 0, msg "ok" and uuid "a1" give "0oka1".
    return code + msg + uuid;
  }
}

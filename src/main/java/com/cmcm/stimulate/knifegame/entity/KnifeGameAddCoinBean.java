/*
 * The add-coin result that Gson maps from the server's JSON fields, also passable between
 * components as a Parcelable.
 */
package com.cmcm.stimulate.knifegame.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KnifeGameAddCoinBean implements Parcelable {


  @SerializedName("code")
  public int code;
  @SerializedName("msg")
  public String msg;
  @SerializedName("next_stage_score")
  public int next_stage_score;
  @SerializedName("next_stage_coin")
  public int next_stage_coin;
  @SerializedName("coin")
  public int coin;
  @SerializedName("stage")
  public int stage;

  /**
   * Fields are read in the same order writeToParcel writes them, and the two must change together.
   */
  public KnifeGameAddCoinBean(Parcel in) {
    code = in.readInt();
    msg = in.readString();
    next_stage_score = in.readInt();
    next_stage_coin = in.readInt();
    coin = in.readInt();
    stage = in.readInt();

  }

  public static final Creator<KnifeGameAddCoinBean> CREATOR = new Creator<KnifeGameAddCoinBean>() {
    @Override
    public KnifeGameAddCoinBean createFromParcel(Parcel in) {
      return new KnifeGameAddCoinBean(in);
    }

    @Override
    public KnifeGameAddCoinBean[] newArray(int size) {
      return new KnifeGameAddCoinBean[size];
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
    dest.writeInt(next_stage_score);
    dest.writeInt(next_stage_coin);
    dest.writeInt(coin);
    dest.writeInt(stage);
  }

  @Override
  public String toString() {
    // The values are joined with no separators, so code 1, msg "ok", score 50, stage coin 10, coin
    // 5 and stage 2 give "1ok501052".
    return code + msg + next_stage_score + next_stage_coin + coin+stage;
  }
}

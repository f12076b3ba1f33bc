/*
 * Holds the ids, repeat marker, type, condition object and raw JSON of one push message head.
 * PushMessage fills it while parsing and reads the ids and repeated flag for de-duplication. Only
 * pushId, msgId, repeated and rawJson go through a Parcel, so type and cond are null after
 * unparcelling.
 */
package com.cmcm.sdk.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 推送消息头解析类，从消息的json中解析生成该对象
 */

public class PushMessageHead implements Parcelable {
    private String pushId;
    private String msgId;
    /**
     * repeated 为"1"时按pushid/msgid判断是否重复
     */
    private String repeated;
    private String rawJson;
    private String type;
    /**
     * Not written to the Parcel; rawJson keeps the original head text if cond must be rebuilt.
     */
    private JSONObject cond;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getRepeated() {
        return repeated;
    }

    public void setRepeated(String repeated) {
        this.repeated = repeated;
    }

    public String getRawJson() {
        return rawJson;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONObject getCond() {
        return cond;
    }

    public void setCond(JSONObject cond) {
        this.cond = cond;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here must match the read order in the Parcel constructor below.
        dest.writeString(this.pushId);
        dest.writeString(this.msgId);
        dest.writeString(this.repeated);
        dest.writeString(this.rawJson);
    }

    public PushMessageHead() {
    }

    protected PushMessageHead(Parcel in) {
        this.pushId = in.readString();
        this.msgId = in.readString();
        this.repeated = in.readString();
        this.rawJson = in.readString();
    }

    public static final Parcelable.Creator<PushMessageHead> CREATOR = new Parcelable.Creator<PushMessageHead>() {
        @Override
        public PushMessageHead createFromParcel(Parcel source) {
            return new PushMessageHead(source);
        }

        @Override
        public PushMessageHead[] newArray(int size) {
            return new PushMessageHead[size];
        }
    };
}

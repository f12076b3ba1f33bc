/*
 * Carries one push event from the SDK's broadcaster to an app's receiver inside an Intent. Getters
 * and setters hold the fields. writeToParcel and the Parcel constructor flatten and rebuild them
 * in one fixed order. The Xiaomi message goes into the parcel by Java serialization, and the head
 * goes in as a nested Parcelable. The broadcaster clears the Xiaomi message before parceling and
 * sends it as a separate extra instead.
 */
package com.cmcm.sdk.push.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.sdk.push.bean.PushMessageHead;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class CMPushSDKMessage implements Parcelable {
    private String messageId;
    private String content;
    private String payload;
    private long timestamp;
    /**
     * Stays false until set; sendNotificationArrived sets it true and sendNotificationClick sets
     * it false.
     */
    private boolean arrived = false;
    private int type;
    private Bundle extras;
    private PushMessageHead head;
    private MiPushMessage miMessage;


    /**
     * Values for type; a new message keeps the default 0, which matches none of them, until
     * setType is called.
     */
    public static final int TYPE_REGISTER = 2;
    public static final int TYPE_COMMAND = 3;
    public static final int TYPE_NOTIFICATION = 4;
    public static final int TYPE_THROUGH_MESSAGE = 5;
    public static final int TYPE_CLICK = 6;

    public CMPushSDKMessage() {
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getArrived() {
        return arrived;
    }

    public void setArrived(boolean Arrived) {
        this.arrived = Arrived;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PushMessageHead getHead() {
        return head;
    }

    public void setHead(PushMessageHead head) {
        this.head = head;
    }

    public MiPushMessage getMiMessage() {
        return miMessage;
    }

    public void setMiMessage(MiPushMessage miMessage) {
        this.miMessage = miMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(messageId);
        parcel.writeString(content);
        parcel.writeString(payload);
        parcel.writeLong(timestamp);
        // The boolean is stored as one byte, 1 for true and 0 for false, and is read back by
        // testing for non-zero.
        parcel.writeByte((byte)(arrived?1:0));
        parcel.writeInt(type);
        parcel.writeBundle(this.extras);
        parcel.writeParcelable(this.head, i);
        // Written with Java serialization, so a null value is written too and read back as null.
        parcel.writeSerializable(this.miMessage);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; adding or moving a field in
     * one method without the other shifts every later read.
     */
    protected CMPushSDKMessage(Parcel parcel) {
        messageId = parcel.readString();
        content = parcel.readString();
        payload = parcel.readString();
        timestamp = parcel.readLong();
        arrived = parcel.readByte() != 0;
        type = parcel.readInt();
        extras = parcel.readBundle();
        // The head's class loader is passed so the nested Parcelable's class can be found when it
        // is rebuilt.
        head = parcel.readParcelable(PushMessageHead.class.getClassLoader());
        miMessage = (MiPushMessage) parcel.readSerializable();
    }

    public static final Creator<CMPushSDKMessage> CREATOR = new Creator<CMPushSDKMessage>() {
        public CMPushSDKMessage createFromParcel(Parcel in) {
            return new CMPushSDKMessage(in);
        }

        public CMPushSDKMessage[] newArray(int size) {
            return new CMPushSDKMessage[size];
        }
    };
}

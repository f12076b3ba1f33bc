/*
 * Holds one push message. It parses the JSON body to get pushid and msgid, builds a
 * PushMessageHead from an embedded "_cm_head" object or from a separate head string, and returns
 * the body without the head. isRepeated checks the head's ids against the 20-entry pushid and
 * msgid lists in the PushStateHolder singleton and records them there, so each call changes that
 * shared state. The message and its head can be passed through a Parcel.
 */
package com.cmcm.sdk.push.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息封装类，包含消息的推送ID、内容ID，消息内容，消息头解析类
 */
public class PushMessage implements Parcelable {

    private String pushId;
    /**
     * 消息内容ID
     */
    private String msgId;
    /**
     * 推送消息的消息头对象
     */
    private PushMessageHead head;

    public PushMessageHead getHead() {
        return head;
    }


    public String getPushId() {
        return pushId;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Reads a head given as its own JSON string, using the same keys as "_cm_head". Empty input or
     * bad JSON leaves the current head unchanged.
     */
    public void parseHead(String pushMsgHeadData) {
        try {
            if (!TextUtils.isEmpty(pushMsgHeadData)) {
                JSONObject json = new JSONObject(pushMsgHeadData);
                head = new PushMessageHead();
                head.setRawJson(pushMsgHeadData);
                head.setPushId(json.optString("pushid"));
                head.setMsgId(json.optString("msgid"));
                head.setType(json.optString("type"));
                head.setRepeated(json.optString("repeated"));
                head.setCond(json.optJSONObject("cond"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析推送消息体
     *
     * @param pushBody 推送消息体String
     * @return 去掉消息头后的推送内容；传入为空时返回null，无法解析时返回原消息体。
     */
    public String parseMessage(String pushBody) {
        try {
            if (TextUtils.isEmpty(pushBody))
                return null;
            // pushId and msgId become "" when the body lacks those keys.
            JSONObject json = new JSONObject(pushBody);
            pushId = json.optString("pushid");
            msgId = json.optString("msgid");
            JSONObject headJson = json.optJSONObject("_cm_head");
            if (null != headJson) {
                head = new PushMessageHead();
                head.setRawJson(headJson.toString());
                head.setPushId(headJson.optString("pushid"));
                head.setMsgId(headJson.optString("msgid"));
                head.setRepeated(headJson.optString("repeated"));
                head.setType(headJson.optString("type"));
                head.setCond(headJson.optJSONObject("cond"));
            }
            // The key is removed even when it is not a JSON object, in which case no head was
            // built.
            if (json.has("_cm_head")) {
                json.remove("_cm_head");
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Bad JSON returns the body unchanged and leaves pushId, msgId and head as they were.
            return pushBody;
        }
    }

    /**
     * Returns false without a head. When repeated is "1", a hit in the pushid list alone makes it
     * true. Only if pushid is new is msgid checked, so on a pushid hit the msgid is not recorded.
     * Any other repeated value records both ids and returns false even for ids seen before.
     */
    public boolean isRepeated() {
        if (null == head)
            return false;
        boolean repeated = false;
        if (TextUtils.isEmpty(head.getRepeated())) {
            recordHeadIds();
        } else {
            if ("1".equals(head.getRepeated())) {
                // pushid和msgid列表中任意一个存在，视为重复推送
                repeated = recordId(head.getPushId(), PushStateHolder.getInstance().getPushIdHistory());
                if (!repeated)
                    repeated = recordId(head.getMsgId(), PushStateHolder.getInstance().getMsgIdHistory());
            } else {
                recordHeadIds();
            }
        }
        return repeated;
    }

    /**
     * 缓存pushid和msgid到内存，用于消息去重
     */
    private void recordHeadIds() {
        String pushid = head.getPushId();
        if (!TextUtils.isEmpty(pushid)) {
            recordId(pushid, PushStateHolder.getInstance().getPushIdHistory());
        }
        pushid = head.getMsgId();
        if (!TextUtils.isEmpty(pushid)) {
            recordId(pushid, PushStateHolder.getInstance().getMsgIdHistory());
        }
    }

    /**
     * 缓存id到内存中，若已存在，先将其移除，再重新添加到末尾。若超过数量则移出最早插入的id。
     *
     * @param id      pushid/msgid
     * @param history 历史id列表
     * @return 该ID是否已存在
     */
    private boolean recordId(String id, ArrayList<String> history) {
        if (TextUtils.isEmpty(id))
            return false;
        boolean exist = false;
        if (history.contains(id)) {
            exist = true;
            // 重复则先移除
            history.remove(id);
        }
        // Keeps at most 20 ids with the newest last. Example: with 20 ids and a new id, index 0 is
        // dropped and the id is appended. With the id at index 5, it is removed (19 left) and
        // appended again.
        if (history.size() < 20) {
            history.add(id);
        } else {
            // 移出最早的Id
            history.remove(0);
            // 当前的ID将其添加到最后
            history.add(id);
        }
        return exist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pushId);
        dest.writeString(this.msgId);
        // The write order pushId, msgId, head must match the read order in the Parcel constructor.
        dest.writeParcelable(this.head, flags);
    }

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        this.pushId = in.readString();
        this.msgId = in.readString();
        this.head = in.readParcelable(PushMessageHead.class.getClassLoader());
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}

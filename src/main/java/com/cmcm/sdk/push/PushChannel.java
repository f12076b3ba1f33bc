/*
 * Abstract base for a push channel. Subclasses implement starting and stopping push, alias and tag
 * changes, the token and the last update time. The shared fields hold a channel id, a time, the
 * context and a type.
 */
package com.cmcm.sdk.push;

import android.content.Context;

public abstract class PushChannel {

    protected String channelId;
    protected long lastTime = 0;
    protected Context context = null;
    /**
     * Defaults to TYPE_Reg through fromCode(1).
     */
    protected ChannelType type = ChannelType.fromCode(1);

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract void setAlias(Context context, String tag);

    public abstract void startPush(Context context);

    public abstract void removeAlias(Context context, String tag);

    public abstract void setTag(Context context, String tag);

    public abstract void stopPush(Context context);

    public abstract String getToken(Context context);

    public abstract long getLastTime(Context context);

    public abstract void removeTag(Context context, String tag);

    public enum ChannelType {
        TYPE_Reg(1);

        private int code = 0;

        ChannelType(int code) {
            this.code = code;
        }

        /**
         * Maps 1 to TYPE_Reg; every other code yields null.
         */
        public static ChannelType fromCode(int code) {
            switch (code) {
                case 1:
                    return TYPE_Reg;
            }
            return null;
        }
    }
}

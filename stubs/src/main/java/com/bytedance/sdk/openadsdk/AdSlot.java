// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the ad request slot.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private int adCount = 1;
    private int width;
    private int height;
    private boolean supportDeepLink;
    private int orientation;

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getOrientation() {
        return orientation;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder for__2(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder if__2(String rewardName) {
            return this;
        }

        public Builder if__3(int rewardAmount) {
            return this;
        }

        public Builder int_(String userId) {
            return this;
        }

        public Builder for_(String mediaExtra) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}

// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the full-screen video ad slot (obfuscated name) and its builder a_3.
package com.bytedance.sdk.openadsdk;

public class a_2 {
    String codeId;
    int orientation;

    public String getCodeId() {
        return codeId;
    }

    public static class a_3 {
        private final a_2 slot = new a_2();

        public a_3 do__2(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public a_3 do__4(boolean supportDeepLink) {
            return this;
        }

        public a_3 do__3(int width, int height) {
            return this;
        }

        public a_3 for__2(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public a_3 int__2(int adCount) {
            return this;
        }

        public a_3 if__2(String rewardName) {
            return this;
        }

        public a_3 if__3(int rewardAmount) {
            return this;
        }

        public a_3 do__5(int adType) {
            return this;
        }

        public a_3 int_(String userId) {
            return this;
        }

        public a_2 do__6() {
            return slot;
        }
    }
}

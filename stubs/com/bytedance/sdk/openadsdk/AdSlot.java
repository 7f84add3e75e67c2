// Stands in for the ad SDK's AdSlot (not served): what an ad request asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    // The stand-in answers every request "no ad", so what is asked for is not kept.
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType loadType) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}

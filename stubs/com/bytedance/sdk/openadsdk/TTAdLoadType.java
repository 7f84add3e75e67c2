// Stands in for the ad SDK's TTAdLoadType (not served).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}

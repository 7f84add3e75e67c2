// Stands in for the ad SDK's PersonalizationPrompt (not served): the "why this ad" entry of the
// dislike info.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}

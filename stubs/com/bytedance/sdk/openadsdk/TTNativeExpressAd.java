// Stand-in for the Pangle (CSJ) ad SDK's TTNativeExpressAd (only held as a field type).
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
}

/*
 * Callback contract for a banner ad load: a possibly null list of express ads, or a bare failure
 * signal.
 */
package com.example.comicshouse.ttad

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

interface OnBannerAdLoadListener {
    fun onSuccess(ads: List<TTNativeExpressAd>?)

    fun onFail()
}

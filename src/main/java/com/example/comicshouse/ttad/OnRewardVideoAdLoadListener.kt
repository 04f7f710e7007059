/*
 * Callback for reward video loading: the loaded ad, possibly null, or failure.
 */
package com.example.comicshouse.ttad

import com.bytedance.sdk.openadsdk.TTRewardVideoAd

interface OnRewardVideoAdLoadListener {
    fun onSuccess(ad: TTRewardVideoAd?)

    fun onFail()
}

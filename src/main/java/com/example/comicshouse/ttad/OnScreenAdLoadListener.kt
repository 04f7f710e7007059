/*
 * Callback for full-screen video loading: the loaded ad, possibly null, or failure.
 */
package com.example.comicshouse.ttad

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

interface OnScreenAdLoadListener {
    fun onSuccess(ad: TTFullScreenVideoAd?)

    fun onFail()
}

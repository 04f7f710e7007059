/*
 * Tests TTAdUtils: a full-screen ad loaded with an explicit code id or with the stored
 * Insertscreen_ad_new, and a reward video loaded with the stored video_ad. Each callback appends
 * to events, and the tests compare the order.
 */
package com.example.comicshouse

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.example.comicshouse.ttad.OnRewardVideoAdCloseListener
import com.example.comicshouse.ttad.OnRewardVideoAdLoadListener
import com.example.comicshouse.ttad.OnScreenAdCloseListener
import com.example.comicshouse.ttad.OnScreenAdLoadListener
import com.example.comicshouse.ttad.TTAdUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TTAdUtilsTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own MainActivity and an
     * empty events list.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private val events = mutableListOf<String>()

    /**
     * Wrapped in runBlocking, so the load and show finish before the next call.
     */
    private fun loadAndShowScreenAd(codeId: String?) = runBlocking {
        TTAdUtils.getScreenAd(activity, codeId, object : OnScreenAdLoadListener {
            override fun onSuccess(ad: TTFullScreenVideoAd?) = TTAdUtils.showScreenAd(activity, ad)
            override fun onFail() {
                events += "fail"
            }
        }, object : OnScreenAdCloseListener {
            override fun onClose() {
                events += "close"
            }
        })
    }

    @Test
    fun screenAdWithGivenOrStoredCodeIdIsShownAndClosed() {
        // "screen_1" is given, so the ad loads and closes. With null and an empty stored code, the
        // load fails. With "" and stored "screen_new", the ad closes. So an explicit code wins,
        // and null or "" falls back to the stored one.
        setData("Insertscreen_ad_new" to "")
        loadAndShowScreenAd("screen_1")
        loadAndShowScreenAd(null)
        setData("Insertscreen_ad_new" to "screen_new")
        loadAndShowScreenAd("")
        assertEquals(listOf("close", "fail", "close"), events)
    }

    @Test
    fun rewardVideoWithStoredCodeIdClosesAsCompleted() = runBlocking {
        setData("video_ad" to "video_1")
        // Showing reports a verified reward and then closes, which gives "close true".
        TTAdUtils.getRewardVideoAd(activity, object : OnRewardVideoAdLoadListener {
            override fun onSuccess(ad: TTRewardVideoAd?) = TTAdUtils.showRewardVideoAd(activity, ad)
            override fun onFail() {
                events += "fail"
            }
        }, object : OnRewardVideoAdCloseListener {
            override fun close(completed: Boolean) {
                events += "close $completed"
            }
        })
        assertEquals(listOf("close true"), events)
    }
}

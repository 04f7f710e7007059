/*
 * Robolectric tests of the launch ad flow and of CommonUtils' rules, configured by writing
 * DataStore values with setData. They cover: launching without an ad code or with a failed render
 * goes straight to MainActivity; the splash ad opens MainActivity when skipped; a long enough stay
 * in the background shows the ad again on return; an early return stops the timer. AdData is one
 * shared object, so each test sets the flags it relies on.
 */
package com.example.comicshouse

import com.blankj.utilcode.util.SPUtils
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.example.comicshouse.model.AdData
import com.example.comicshouse.ui.activity.ForegroundSplashAdActivity
import com.example.comicshouse.ui.activity.SplashAdvertActivity
import com.example.comicshouse.utils.CommonUtils
import com.example.comicshouse.work.OpenScreenWork
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launchWithoutAdCodeOrWhenTheAdFailsToRenderGoesStraightToMain() {
        // Two cases. An empty code id makes the splash load fail. "open_1" together with
        // splashRenderError makes the render fail. Both must start MainActivity and finish the
        // splash page.
        for ((codeId, renderError) in listOf("" to null, "open_1" to CSJAdError(40000, "render failed"))) {
            setData("Insertscreen_ad_open" to codeId)
            TTAdNative.splashRenderError = renderError
            val splash = Robolectric.buildActivity(SplashAdvertActivity::class.java).setup().get()
            // Reset before any assertion, so a failure cannot leave the error set for later tests.
            TTAdNative.splashRenderError = null
            assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
            assertTrue(splash.isFinishing)
        }
    }

    @Test
    fun launchShowsSplashAdAndSkipOpensMain() {
        setData("Insertscreen_ad_open" to "open_1")
        val splash = Robolectric.buildActivity(SplashAdvertActivity::class.java).setup().get()
        val container = splash.mBinding.flSplashAdvert
        // The splash view is the container's only child, and nothing has been started before the
        // skip.
        assertEquals(1, container.childCount)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        // A click on the splash view closes the ad, which leads to MainActivity.
        container.getChildAt(0).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        // The ad is kept in AdData for reuse on the next return to the foreground.
        assertTrue(AdData.csjSplashAd != null)
    }

    @Test
    fun backInForegroundAfterOpenTimeShowsTheSplashAdAgain() {
        // open_time "1" keeps the background wait short enough for waitUntil's default 5000 ms.
        setData("Insertscreen_ad_open" to "open_1", "open_time" to "1")
        val splash = Robolectric.buildActivity(SplashAdvertActivity::class.java).setup()
        splash.get().mBinding.flSplashAdvert.getChildAt(0).performClick()
        // MainActivity is built from the intent the splash page started.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash.get()).nextStartedActivity).setup()
        // Started count: splash 1, main 2, splash stopped 1, main stopped 0. Only that last stop
        // makes App enqueue OpenScreenWork.
        splash.pause().stop().destroy()
        main.pause().stop()
        // Polls the flag while running main-looper tasks.
        waitUntil { AdData.showSplashAd }
        // The restart takes the count from 0 to 1, so App clears the flag and starts
        // ForegroundSplashAdActivity.
        main.restart().start().resume()
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(ForegroundSplashAdActivity::class.java.name, intent.component?.className)
        assertFalse(AdData.showSplashAd)
        val foreground = Robolectric.buildActivity(ForegroundSplashAdActivity::class.java, intent).setup().get()
        val shown = foreground.mBinding.flForegroundSplashAd.getChildAt(0)
        // The same view of the stored ad is reused.
        assertEquals(AdData.csjSplashAd?.splashView, shown)
        assertTrue(AdData.isSplashAdShowed)
        shown.performClick()
        assertTrue(foreground.isFinishing)
    }

    @Test
    fun backInForegroundEarlyStopsTheTimerAndShowsNothing() {
        // No ad code is needed, because the ad is placed in AdData directly.
        setData("open_time" to "1")
        AdData.csjSplashAd = CSJSplashAd(RuntimeEnvironment.getApplication())
        AdData.showSplashAd = false
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.pause().stop()
        // Waiting for the timer to exist makes the return happen in the middle of the countdown.
        waitUntil { OpenScreenWork.timer != null }
        main.restart().start().resume()
        assertNull(OpenScreenWork.timer)
        // Gives a timer that had not been stopped time to set the flag before the check that it
        // stayed false.
        Thread.sleep(2500)
        assertFalse(AdData.showSplashAd)
        assertNull(shadowOf(main.get()).nextStartedActivity)
    }

    @Test
    fun adsAreHiddenUnlessEnabledAndInTheFirstHourWhenAdStatusIsSet() = runBlocking {
        // App.onCreate has just stored installTime, so it is under a minute old.
        assertTrue(SPUtils.getInstance().getLong("installTime") > Date().time - 60_000)
        // enable_ad "0" hides ads. enable_ad "1" with ad_status "0" shows them. ad_status "1"
        // hides them only while installTime is under an hour old, so moving it 7,200,000 ms (two
        // hours) back shows them again.
        setData("enable_ad" to "0")
        assertTrue(CommonUtils.isHindAdvert())
        setData("enable_ad" to "1", "ad_status" to "0")
        assertFalse(CommonUtils.isHindAdvert())
        setData("ad_status" to "1")
        assertTrue(CommonUtils.isHindAdvert())
        SPUtils.getInstance().put("installTime", Date().time - 2 * 60 * 60 * 1000L)
        assertFalse(CommonUtils.isHindAdvert())
    }

    @Test
    fun bookSignIsTheOneBasedBlockOfAThousandIds() {
        // 0 and 999 map to 1, 1000 and 1999 to 2, and 2000 to 3: the id divided by 1000, plus 1.
        assertEquals(listOf(1, 1, 2, 2, 3), listOf(0, 999, 1000, 1999, 2000).map(CommonUtils::getBookSign))
    }
}

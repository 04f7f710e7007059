package com.example.comicshouse

import com.example.comicshouse.model.AdData
import com.example.comicshouse.ui.activity.SplashAdvertActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launchWithoutAdCodeGoesStraightToMain() {
        setData("Insertscreen_ad_open" to "")
        val splash = Robolectric.buildActivity(SplashAdvertActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun launchShowsSplashAdAndSkipOpensMain() {
        setData("Insertscreen_ad_open" to "open_1")
        val splash = Robolectric.buildActivity(SplashAdvertActivity::class.java).setup().get()
        val container = splash.mBinding.flSplashAdvert
        assertEquals(1, container.childCount)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        container.getChildAt(0).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(AdData.csjSplashAd != null)
    }
}

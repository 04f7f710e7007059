/*
 * Tracks whether any activity of the app is started by counting onActivityStarted against
 * onActivityStopped, and acts only when that count moves between 0 and 1. Going to the background
 * enqueues one OpenScreenWork request. Coming back either opens ForegroundSplashAdActivity, when
 * AdData.showSplashAd has been set in the meantime, or cancels and clears OpenScreenWork.timer.
 * onCreate also stores the first launch time under "installTime" in SPUtils, which AppStartTest
 * reads back.
 */
package com.example.comicshouse

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.blankj.utilcode.util.SPUtils
import com.example.comicshouse.model.AdData
import com.example.comicshouse.ui.activity.ForegroundSplashAdActivity
import com.example.comicshouse.work.OpenScreenWork
import java.util.Date

class App : Application(), Configuration.Provider {

    //已 start 未 stop 的页面数，为 0 即在后台
    private var startedCount = 0

    override fun onCreate() {
        super.onCreate()
        //首次启动时记录安装时间
        if (!SPUtils.getInstance().contains("installTime")) {
            SPUtils.getInstance().put("installTime", Date().time)
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // The post-increment lets only the start that lifts the count from 0 to 1 go on.
                // Switching from page A to page B starts B before A stops, so the count goes 1 → 2
                // and returns here.
                if (startedCount++ > 0) return
                //回到前台：在后台够久则展示开屏广告，否则停止计时
                if (AdData.showSplashAd) {
                    // Cleared before the launch so a second start cannot open the ad again;
                    // AppStartTest checks that it is false afterwards.
                    AdData.showSplashAd = false
                    activity.startActivity(Intent(activity, ForegroundSplashAdActivity::class.java))
                } else {
                    // Returning before the flag is set stops the countdown, and AppStartTest
                    // checks that the timer is null afterwards.
                    OpenScreenWork.timer?.cancel()
                    OpenScreenWork.timer = null
                }
            }

            override fun onActivityStopped(activity: Activity) {
                //切到后台，开始计时
                if (--startedCount == 0) {
                    WorkManager.getInstance(activity).enqueue(OneTimeWorkRequest.from(OpenScreenWork::class.java))
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * A default configuration with no custom worker factory or executor.
     */
    override fun getWorkManagerConfiguration() = Configuration.Builder().build()
}

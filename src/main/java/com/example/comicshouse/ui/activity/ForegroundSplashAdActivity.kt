/*
 * Full-screen activity that shows again the splash ad already kept in AdData.csjSplashAd, and
 * finishes when that ad closes or when the screen comes back after being stopped. initActivity
 * moves the ad's view into this layout. It then attaches a listener: on show, the listener sets
 * AdData.isSplashAdShowed and reports an analytics event, and on close it finishes the activity.
 * onStop and onResume share mForceGoMain, so leaving the screen and returning ends it rather than
 * showing the ad again.
 */
package com.example.comicshouse.ui.activity

import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.example.comicshouse.R
import com.example.comicshouse.base.BaseActivity
import com.example.comicshouse.databinding.ActivityForegroundSplashAdBinding
import com.example.comicshouse.model.AdData
import com.example.comicshouse.utils.DataStoreUtils
import com.umeng.analytics.MobclickAgent

/**
 * 后台切换到前台用了显示该页面
 */
class ForegroundSplashAdActivity :
    BaseActivity<ActivityForegroundSplashAdBinding>() {
    /**
     * 强制跳转主界面
     */
    private var mForceGoMain = false
    override val layoutId: Int
        get() = R.layout.activity_foreground_splash_ad

    override fun onCreate(savedInstanceState: Bundle?) {
        //全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // requestWindowFeature only takes effect before a content view is set, so these window
        // settings come ahead of super.onCreate.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        val splashView = AdData.csjSplashAd?.splashView
        mBinding.flForegroundSplashAd.removeAllViews()
        if (null != splashView) {
            // A View can have only one parent, so the splash view is taken out of any layout still
            // holding it; addView would throw otherwise.
            val parent = splashView.parent
            if (parent is ViewGroup) {
                parent.removeView(splashView)
            }
            mBinding.flForegroundSplashAd.addView(splashView)
        }

        AdData.csjSplashAd?.setSplashAdListener(object : CSJSplashAd.SplashAdListener{
            override fun onSplashAdShow(ad: CSJSplashAd?) {
                AdData.isSplashAdShowed = true
                MobclickAgent.onEventObject(pageContext, "book", hashMapOf<String,String>().also {
                    // The event key joins the ad code id stored under Insertscreen_ad_open, read
                    // with an empty default, to the splash-ad label.
                    it["开屏广告${DataStoreUtils.getData("Insertscreen_ad_open","")}"] = "后台切换到前台的开屏广告展示成功"
                })
            }

            override fun onSplashAdClick(ad: CSJSplashAd?) {
            }

            override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
                // Closing the ad is the normal way out of this screen.
                backActivity()
            }

        })
    }

    private fun backActivity() {
        finish()
    }

    override fun onResume() {
        // The flag is false until the first onStop, so the first resume keeps the ad on screen and
        // any later resume finishes at once.
        if (mForceGoMain) {
            backActivity()
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        mForceGoMain = true
    }
}

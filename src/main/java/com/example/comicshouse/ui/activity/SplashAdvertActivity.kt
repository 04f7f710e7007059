/*
 * Loads a splash ad for the code id stored under Insertscreen_ad_open, shows it full screen, then
 * moves on to MainActivity. initActivity asks the SDK for an ad sized to the whole screen, with
 * AD_TIME_OUT as the load timeout. A rendered ad has its view placed in the layout and is kept in
 * AdData.csjSplashAd, where ForegroundSplashAdActivity picks it up later. A load or render
 * failure, a missing view or the ad closing all lead to goToMainActivity. The mForceGoMain flag,
 * set in onStop and read in onResume, sends the user on to MainActivity when they come back after
 * leaving.
 */
package com.example.comicshouse.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.example.comicshouse.MainActivity
import com.example.comicshouse.R
import com.example.comicshouse.base.BaseActivity
import com.example.comicshouse.databinding.ActivitySplashAdvertBinding
import com.example.comicshouse.model.AdData
import com.example.comicshouse.utils.AdaptScreenUtils
import com.example.comicshouse.utils.DataStoreUtils
import com.umeng.analytics.MobclickAgent

import kotlinx.coroutines.launch

class SplashAdvertActivity : BaseActivity<ActivitySplashAdvertBinding>() {

    /**
     * 强制跳转主界面
     */
    private var mForceGoMain = false
    /**
     * Passed to loadSplashAd as its timeout argument.
     */
    private val AD_TIME_OUT = 3000
    override val layoutId: Int
        get() = R.layout.activity_splash_advert


    override fun onCreate(savedInstanceState: Bundle?) {
        //全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        val ttAdNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(this)
        // Raw pixel sizes go to setImageAcceptedSize, while setExpressViewAcceptedSize receives
        // them converted through px2dip.
        val adWidth = AdaptScreenUtils.screenWidth(pageContext)
        val adHeight = AdaptScreenUtils.screenHeight(pageContext)

        lifecycleScope.launch {
            val adSlot: AdSlot = AdSlot.Builder()
                .setCodeId(DataStoreUtils.getData("Insertscreen_ad_open",""))
                .setExpressViewAcceptedSize(
                    AdaptScreenUtils.px2dip(pageContext, adWidth).toFloat(),
                   AdaptScreenUtils.px2dip(pageContext, adHeight).toFloat()
                )
                .setImageAcceptedSize(adWidth, adHeight)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build()

            ttAdNative.loadSplashAd(
                adSlot,
                object : TTAdNative.CSJSplashAdListener {
                    // Nothing happens on load success; the ad is only shown after render success.
                    override fun onSplashLoadSuccess() {}
                    // A failed load is reported to analytics and logged, then the user continues
                    // to MainActivity without an ad.
                    override fun onSplashLoadFail(error: CSJAdError?) {
                        MobclickAgent.onEventObject(
                            pageContext,
                            "book",
                            hashMapOf<String, String>().also {
                                it["开屏广告${DataStoreUtils.getData("Insertscreen_ad_open", "")}"] =
                                    "开屏广告加载失败"
                            })

                        LogUtils.iTag("slmh", "开屏广告加载失败：${error?.msg}")
                        goToMainActivity()
                    }

                    override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                        MobclickAgent.onEventObject(
                            pageContext,
                            "book",
                            hashMapOf<String, String>().also {
                                it["开屏广告${DataStoreUtils.getData("Insertscreen_ad_open", "")}"] =
                                    "开屏广告渲染成功"
                            })
                        // A null ad returns here, after the render event has already been
                        // reported.
                        ad ?: return
                        // Stored before the view check, so AdData keeps the ad even if this
                        // activity is finishing.
                        AdData.csjSplashAd = ad
                        val view = ad.splashView
                        // isFinishing stops the view from being added once the activity has
                        // started to finish, for example after goToMainActivity.
                        if (view != null && !isFinishing) {
                            mBinding.flSplashAdvert.removeAllViews()
                            mBinding.flSplashAdvert.addView(view)
                            ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener{
                                override fun onSplashAdShow(ad: CSJSplashAd?) {
                                    MobclickAgent.onEventObject(
                                        pageContext,
                                        "book",
                                        hashMapOf<String, String>().also {
                                            it["开屏广告${DataStoreUtils.getData("Insertscreen_ad_open", "")}"] =
                                                "开屏广告展示成功"
                                        })
                                }

                                override fun onSplashAdClick(ad: CSJSplashAd?) {
                                }

                                override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
                                    // The ad closing is the normal exit from the splash.
                                    goToMainActivity()
                                }

                            })
                            //设置SplashView的交互监听器
                        } else {
                            // No view, or a finishing activity, skips the ad and goes straight on.
                            goToMainActivity()
                        }
                    }

                    // A render failure skips the ad in the same way as a load failure.
                    override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                        goToMainActivity()
                    }

                },
                AD_TIME_OUT
            )
        }
    }

    fun goToMainActivity() {
        startActivity(Intent(pageContext, MainActivity::class.java))
        // Emptying the container detaches the stored splash view, so it has no parent here when
        // reused.
        mBinding.flSplashAdvert.removeAllViews()
        // Finishing means Back from MainActivity does not return to the splash.
        finish()

    }

    override fun onResume() {
        // The flag is only true after onStop, so returning to this screen goes straight to
        // MainActivity instead of waiting on the ad.
        if (mForceGoMain) {
            goToMainActivity()
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        mForceGoMain = true
    }
}

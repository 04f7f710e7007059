/*
 * Loads and shows three kinds of ads through the com.bytedance openadsdk SDK: banner, full-screen
 * (interstitial) and rewarded video. Each load and show outcome is also sent to Umeng analytics
 * through MobclickAgent under the "book" event and logged under the tag "slmh". For every kind, a
 * get call builds an AdSlot, asks a fresh TTAdNative to load it, and passes the result to the
 * caller's listener. The caller then hands that ad to bindBannerAdListener or to the matching show
 * method. The interstitial and rewarded getters may read their code ids from DataStoreUtils on the
 * IO dispatcher, so they must be called from a coroutine.
 */
package com.example.comicshouse.ttad

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.example.comicshouse.utils.AdaptScreenUtils
import com.example.comicshouse.utils.DataStoreUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own, so calls for different ads do not interfere; per-request state lives
 * only in the callback closures.
 */
object TTAdUtils {

    /**
     * 获取banner广告
     */
    fun getBannerAd(
        context: Context,
        advertId: String,
        adCount: Int,
        height: Float,
        onLoadListener: OnBannerAdLoadListener
    ) {
        LogUtils.iTag("slmh", "请求banner广告")
        // A new native loader is created for each request, bound to the given context.
        val ttAdNative = TTAdSdk.getAdManager().createAdNative(context)
        // The accepted width is the full screen width, and the height is converted from the dp
        // value passed in, so the banner spans the screen horizontally.
        val adSlot = AdSlot.Builder()
            .setCodeId(advertId)
            .setSupportDeepLink(true)
            .setAdCount(adCount)
            .setExpressViewAcceptedSize(
                AdaptScreenUtils.screenWidth(context).toFloat(),
                AdaptScreenUtils.dip2px(context, height).toFloat()
            )
            //广告加载类型
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build()

        // The success callback passes the SDK's list through unchanged, so the listener may
        // receive null or an empty list and must handle both.
        ttAdNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {

            override fun onError(code: Int, message: String?) {
                LogUtils.iTag("slmh", "banner广告请求失败，错误码：$code,$message")
                // The advert id is added to the event key, so failures are counted separately for
                // each code id.
                MobclickAgent.onEventObject(context, "book", HashMap<String, Any>().apply {
                    put("banner广告$advertId", "banner广告加载失败")
                })
                onLoadListener.onFail()
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                LogUtils.iTag("slmh", "banner广告请求成功，onNativeExpressAdLoad")
                MobclickAgent.onEventObject(context, "book", HashMap<String, Any>().apply {
                    put("banner广告$advertId", "banner广告加载成功")
                })
                onLoadListener.onSuccess(ads)
            }

        })
    }

    /**
     * 绑定banner广告监听、点击监听、关闭监听
     */
    fun bindBannerAdListener(
        activity: Activity,
        ads: MutableList<TTNativeExpressAd>?,
        adView: FrameLayout
    ) {
        // A null list does nothing. Each ad gets its own listener, but all of them write into the
        // same container.
        ads?.let {
            for (ad in it) {
                // 设置轮播间隔
                ad.setSlideIntervalTime(3 * 1000)
                //调用此方法会开始渲染广告，模板渲染结果会在onRenderSuccess中回调
                ad.render()
                ad.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                        LogUtils.iTag("slmh", "banner广告onAdClicked--$type")
                    }

                    override fun onAdShow(view: View?, type: Int) {
                        // Unlike the load events, the show event key does not include the advert
                        // id, so shows from all banner ids are counted together.
                        MobclickAgent.onEventObject(activity, "book", HashMap<String, Any>().apply {
                            put("banner广告", "banner广告展示成功")
                        })
                    }

                    // A render failure is ignored, so the container keeps whatever it showed
                    // before.
                    override fun onRenderFail(view: View?, message: String?, code: Int) {
                    }

                    // Clearing the container first means it holds only one view. With several ads,
                    // the one that finishes rendering last is the one left visible.
                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                        adView.removeAllViews()
                        adView.addView(view)
                        // The dislike handler is attached only after a successful render, once the
                        // view is actually in the container.
                        bannerDislike(activity, ad, adView)
                    }

                    override fun onAdDismiss() {
                        LogUtils.iTag("slmh", "banner广告dismiss")
                    }
                })
            }
        }
    }

    /**
     * 绑定banner广告关闭监听
     */
    private fun bannerDislike(activity: Activity, ad: TTNativeExpressAd, adView: FrameLayout) {
        // Choosing any dislike reason empties the container; the enforce flag only adds a log
        // line.
        ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                adView.removeAllViews()
                if (enforce) {
                    LogUtils.iTag("slmh", "Banner广告 穿山甲sdk强制将view关闭了")
                }
            }

            override fun onCancel() {}
            override fun onShow() {}
        })
    }

    /**
     * 获取插屏广告
     */
    suspend fun getScreenAd(
        context: Context,
        advertCodeId: String?,
        onLoadListener: OnScreenAdLoadListener,
        onCloseListener: OnScreenAdCloseListener
    ) {
        // A null or empty code id falls back to the stored "Insertscreen_ad_new" value, which
        // defaults to an empty string. After withContext returns, the rest of the function runs
        // back on the caller's dispatcher.
        val adId = if (TextUtils.isEmpty(advertCodeId)) {
            withContext(Dispatchers.IO) {
                DataStoreUtils.getData("Insertscreen_ad_new", "")
            }
        } else {
            advertCodeId
        }
        val ttAdNative = TTAdSdk.getAdManager().createAdNative(context)

        val adSlot = AdSlot.Builder()
            .setCodeId(adId)
            .setSupportDeepLink(true)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build()
        LogUtils.iTag("slmh", "开始请求插屏广告")

        // Only the cached overload that takes the ad does any work. The caller therefore gets
        // onSuccess only after the video is cached, not when it first loads.
        ttAdNative.loadFullScreenVideoAd(
            adSlot,
            object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, msg: String?) {
                    MobclickAgent.onEventObject(context, "book", HashMap<String, Any>().apply {
                        put("插屏广告$adId", "插屏广告加载失败")
                    })
                    LogUtils.iTag("slmh", "插屏广告请求失败，错误码：$code,$msg")
                    onLoadListener.onFail()
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {}

                override fun onFullScreenVideoCached() {}

                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                    MobclickAgent.onEventObject(context, "book", HashMap<String, Any>().apply {
                        put("插屏广告$adId", "插屏广告加载成功")
                    })
                    LogUtils.iTag("slmh", "插屏广告请求返回结果：onFullScreenVideoCached")

                    // The interaction listener is attached before onSuccess, so an ad shown
                    // straight away already reports its show and close.
                    ad?.setFullScreenVideoAdInteractionListener(object :
                        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                        override fun onAdShow() {
                            MobclickAgent.onEventObject(context, "book", HashMap<String, Any>().apply {
                                put("插屏广告$adId", "插屏广告展示成功")
                            })
                        }

                        override fun onAdVideoBarClick() {}
                        override fun onAdClose() {
                            LogUtils.iTag("slmh", "插屏广告点击关闭：onAdClose")
                            // The close listener is fixed when the ad is loaded, not when it is
                            // shown.
                            onCloseListener.onClose()
                        }

                        override fun onVideoComplete() {}
                        override fun onSkippedVideo() {}
                    })
                    // The ad may be null here; it is passed on as it is.
                    onLoadListener.onSuccess(ad)
                }
            }
        )
    }

    /**
     * 展示插屏广告
     */
    fun showScreenAd(activity: Activity, ad: TTFullScreenVideoAd?) {
        // A null ad makes this a no-op. The scene constant is passed with a null scene
        // description.
        ad?.showFullScreenVideoAd(
            activity,
            TTAdConstant.RitScenes.GAME_GIFT_BONUS,
            null
        )
    }

    /**
     * 获取激励视频广告
     */
    suspend fun getRewardVideoAd(
        context: Context,
        onLoadListener: OnRewardVideoAdLoadListener,
        onCloseListener: OnRewardVideoAdCloseListener
    ) {
        // Unlike the interstitial, the code id always comes from the stored "video_ad" value and
        // cannot be overridden by the caller.
        val ttAdNative = TTAdSdk.getAdManager().createAdNative(context)
        val adId = withContext(Dispatchers.IO) {
            DataStoreUtils.getData("video_ad", "")
        }
        val adSlot = AdSlot.Builder()
            .setCodeId(adId)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build()
        LogUtils.iTag("slmh", "开始请求激励视频广告")
        // This flag is captured by the listener closures below, so each load request tracks its
        // own completion. Either onVideoComplete or onRewardArrived sets it, and onAdClose reports
        // it. For example, watching to the end gives close(true), while skipping early with no
        // reward arriving gives close(false).
        var completed = false

        ttAdNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                MobclickAgent.onEventObject(context, "book", HashMap<String, Any>().apply {
                    put("激励视频广告$adId", "激励视频广告加载失败")
                })
                LogUtils.iTag("slmh", "激励视频广告请求失败，错误码：$code，$message")
                onLoadListener.onFail()
            }

            override fun onRewardVideoAdLoad(rewardVideoAd: TTRewardVideoAd?) {}

            override fun onRewardVideoCached() {}

            override fun onRewardVideoCached(rewardVideoAd: TTRewardVideoAd?) {
                MobclickAgent.onEventObject(context, "book", HashMap<String, Any>().apply {
                    put("激励视频广告$adId", "激励视频广告加载成功")
                })
                LogUtils.iTag("slmh", "激励视频广告请求成功，onRewardVideoCached")
                // As with the interstitial, the interaction listener is attached before the ad is
                // handed to the caller.
                rewardVideoAd?.setRewardAdInteractionListener(object :
                    TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                        MobclickAgent.onEventObject(context, "book", HashMap<String, Any>().apply {
                            put("激励视频广告$adId", "激励视频广告展示成功")
                        })
                    }

                    override fun onAdVideoBarClick() {}

                    override fun onAdClose() {
                        onCloseListener.close(completed)
                    }

                    override fun onVideoComplete() {
                        LogUtils.iTag("slmh", "激励视频播放完成，onVideoComplete")
                        completed = true
                    }

                    // A playback error leaves the flag unchanged, so the close callback reports
                    // whatever was reached before the error.
                    override fun onVideoError() {}

                    // Reward verification is ignored; only onRewardArrived or onVideoComplete
                    // count as completion.
                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String?,
                        code: Int,
                        msg: String?
                    ) {
                    }

                    override fun onSkippedVideo() {}

                    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                        LogUtils.iTag("slmh", "激励视频奖励到账，onRewardArrived")
                        completed = true
                    }
                })
                onLoadListener.onSuccess(rewardVideoAd)
            }
        })
    }

    /**
     * 展示激励视频广告
     */
    fun showRewardVideoAd(activity: Activity, ad: TTRewardVideoAd?) {
        // A null ad does nothing. The ad is shown with the custom scene type and the scene name
        // "scenes_test".
        ad?.showRewardVideoAd(
            activity,
            TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
            "scenes_test"
        )
    }

}

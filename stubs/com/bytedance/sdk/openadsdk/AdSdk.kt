/*
 * 广告 SDK 的替身（stand-in），不是真正的 SDK：只有本项目调用的成员。
 * 代码位为空时经失败回调返回；否则立即交付占位广告：banner 按 AdSlot 要的条数，各渲染成带“关闭”的占位视图，
 * 点击即走 dislike 回调；开屏广告的视图带“跳过”，点击即关闭；全屏与激励视频广告展示时立即播完并关闭。
 */
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView

private const val NO_CODE_ID = 40001

/** 占位广告视图：一块纯色，带一个字，附到窗口上时回调 onShow */
private fun placeholder(context: Context, word: String, onShow: (View) -> Unit, onClick: () -> Unit) =
    TextView(context).apply {
        text = word
        gravity = Gravity.CENTER
        minHeight = 120
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F))
        setOnClickListener { onClick() }
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = onShow(v)
            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

object TTAdSdk {
    private val adManager = TTAdManager()
    fun getAdManager() = adManager
}

class TTAdManager {
    fun createAdNative(context: Context) = TTAdNative(context)
}

enum class TTAdLoadType { PRELOAD }

class TTAdConstant {
    enum class RitScenes { GAME_GIFT_BONUS, CUSTOMIZE_SCENES }
}

class CSJAdError(val code: Int, val msg: String?)

class AdSlot(val codeId: String?, val adCount: Int) {
    class Builder {
        private var codeId: String? = null
        private var adCount = 1
        fun setCodeId(codeId: String?) = apply { this.codeId = codeId }
        fun setAdCount(adCount: Int) = apply { this.adCount = adCount }
        /**
         * These setters ignore their arguments here, while the SDK's builder stores them on the
         * slot.
         */
        fun setSupportDeepLink(support: Boolean) = this
        fun setExpressViewAcceptedSize(width: Float, height: Float) = this
        fun setImageAcceptedSize(width: Int, height: Int) = this
        fun setAdLoadType(type: TTAdLoadType) = this
        fun build() = AdSlot(codeId, adCount)
    }
}

class TTAdNative(private val context: Context) {
    companion object {
        /** 只由测试设置：开屏广告加载后以此错误渲染失败 */
        var splashRenderError: CSJAdError? = null
    }

    interface NativeExpressAdListener {
        fun onError(code: Int, message: String?)
        fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?)
    }

    interface FullScreenVideoAdListener {
        fun onError(code: Int, msg: String?)
        fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?)
        fun onFullScreenVideoCached()
        fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?)
    }

    interface RewardVideoAdListener {
        fun onError(code: Int, message: String?)
        fun onRewardVideoAdLoad(rewardVideoAd: TTRewardVideoAd?)
        fun onRewardVideoCached()
        fun onRewardVideoCached(rewardVideoAd: TTRewardVideoAd?)
    }

    interface CSJSplashAdListener {
        fun onSplashLoadSuccess()
        fun onSplashLoadFail(error: CSJAdError?)
        fun onSplashRenderSuccess(ad: CSJSplashAd?)
        fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?)
    }

    /**
     * Loads in this file call back at once with no network request, while the SDK delivers ads
     * asynchronously.
     */
    fun loadBannerExpressAd(adSlot: AdSlot, listener: NativeExpressAdListener) {
        if (adSlot.codeId.isNullOrEmpty()) return listener.onError(NO_CODE_ID, "code id is empty")
        listener.onNativeExpressAdLoad(List(adSlot.adCount) { TTNativeExpressAd(context) })
    }

    fun loadFullScreenVideoAd(adSlot: AdSlot, listener: FullScreenVideoAdListener) {
        if (adSlot.codeId.isNullOrEmpty()) return listener.onError(NO_CODE_ID, "code id is empty")
        val ad = TTFullScreenVideoAd()
        listener.onFullScreenVideoAdLoad(ad)
        listener.onFullScreenVideoCached()
        listener.onFullScreenVideoCached(ad)
    }

    fun loadRewardVideoAd(adSlot: AdSlot, listener: RewardVideoAdListener) {
        if (adSlot.codeId.isNullOrEmpty()) return listener.onError(NO_CODE_ID, "code id is empty")
        val ad = TTRewardVideoAd()
        listener.onRewardVideoAdLoad(ad)
        listener.onRewardVideoCached()
        listener.onRewardVideoCached(ad)
    }

    /**
     * timeout is ignored here; the SDK uses it as the load time limit.
     */
    fun loadSplashAd(adSlot: AdSlot, listener: CSJSplashAdListener, timeout: Int) {
        if (adSlot.codeId.isNullOrEmpty()) return listener.onSplashLoadFail(CSJAdError(NO_CODE_ID, "code id is empty"))
        listener.onSplashLoadSuccess()
        splashRenderError?.let { return listener.onSplashRenderFail(CSJSplashAd(context), it) }
        listener.onSplashRenderSuccess(CSJSplashAd(context))
    }
}

interface TTAdDislike {
    interface DislikeInteractionCallback {
        fun onSelected(position: Int, value: String?, enforce: Boolean)
        fun onCancel()
        fun onShow()
    }
}

class TTNativeExpressAd(private val context: Context) {
    interface AdInteractionListener {
        fun onAdClicked(view: View?, type: Int)
        fun onAdShow(view: View?, type: Int)
        fun onRenderFail(view: View?, message: String?, code: Int)
        fun onRenderSuccess(view: View?, width: Float, height: Float)
        fun onAdDismiss()
    }

    private var listener: AdInteractionListener? = null
    private var dislikeCallback: TTAdDislike.DislikeInteractionCallback? = null

    /**
     * Empty here; the SDK sets the banner carousel interval with it.
     */
    fun setSlideIntervalTime(intervalTime: Int) {}

    fun setExpressInteractionListener(listener: AdInteractionListener) {
        this.listener = listener
    }

    fun setDislikeCallback(activity: Activity, callback: TTAdDislike.DislikeInteractionCallback) {
        dislikeCallback = callback
    }

    /** 渲染是异步的：结果在主线程稍后回调 */
    fun render() {
        Handler(Looper.getMainLooper()).post {
            val view = placeholder(context, "广告  关闭", { listener?.onAdShow(it, 0) }) {
                dislikeCallback?.onSelected(0, "关闭", false)
            }
            listener?.onRenderSuccess(view, 0f, 0f)
        }
    }

    fun destroy() {
        listener = null
        dislikeCallback = null
    }
}

class CSJSplashAd(context: Context) {
    interface SplashAdListener {
        fun onSplashAdShow(ad: CSJSplashAd?)
        fun onSplashAdClick(ad: CSJSplashAd?)
        fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int)
    }

    private var listener: SplashAdListener? = null

    val splashView: View? = placeholder(context, "开屏广告  跳过", { listener?.onSplashAdShow(this) }) {
        listener?.onSplashAdClose(this, 1)
    }

    fun setSplashAdListener(listener: SplashAdListener?) {
        this.listener = listener
    }
}

class TTFullScreenVideoAd {
    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onSkippedVideo()
    }

    private var listener: FullScreenVideoAdInteractionListener? = null

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener) {
        this.listener = listener
    }

    /**
     * Reports show, complete and close at once without showing anything, and ignores ritScenes and
     * scenes; the SDK opens its own player and reports these as playback goes on.
     */
    fun showFullScreenVideoAd(activity: Activity, ritScenes: TTAdConstant.RitScenes, scenes: String?) {
        listener?.run {
            onAdShow()
            onVideoComplete()
            onAdClose()
        }
    }
}

class TTRewardVideoAd {
    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onVideoError()
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, code: Int, msg: String?)
        fun onSkippedVideo()
        fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?)
    }

    private var listener: RewardAdInteractionListener? = null

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener) {
        this.listener = listener
    }

    /**
     * Likewise completes at once, with a fixed verified reward.
     */
    fun showRewardVideoAd(activity: Activity, ritScenes: TTAdConstant.RitScenes, scenes: String?) {
        listener?.run {
            onAdShow()
            onVideoComplete()
            onRewardVerify(true, 1, scenes, 0, null)
            onRewardArrived(true, 0, null)
            onAdClose()
        }
    }
}

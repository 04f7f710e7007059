/*
 * Ad state kept only in memory for the whole process and shared by App, OpenScreenWork and the
 * splash screens; it is lost when the process dies.
 */
package com.example.comicshouse.model

import com.bytedance.sdk.openadsdk.CSJSplashAd

object AdData {
    //开屏广告，后台回到前台时再次展示
    var csjSplashAd: CSJSplashAd? = null

    //在后台停留够久，回到前台时展示开屏广告（由计时线程设置）
    @Volatile
    var showSplashAd = false

    //后台回到前台的开屏广告已展示
    var isSplashAdShowed = false
}

/*
 * 友盟统计 MobclickAgent 的替身（stand-in）：只把每个事件写进日志。
 * 真包 com.umeng.umsdk:common 的 onEventObject 收 Java 的 Map<String, Object>，Kotlin 2.2 不接受本项目传的 HashMap<String, String>。
 */
package com.umeng.analytics

import android.content.Context
import com.blankj.utilcode.util.LogUtils

/**
 * Only logs events; Umeng's real MobclickAgent reports them.
 */
object MobclickAgent {
    fun onEventObject(context: Context, eventId: String, map: Map<String, Any>) {
        LogUtils.iTag("MobclickAgent", "$eventId $map")
    }
}

package com.example.comicshouse.ui.activity

import com.blankj.utilcode.util.LogUtils
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程发 GET 请求，回到主线程关闭加载框，把返回内容交给搜索页
 */
suspend fun sendGetRequest(url: String, activity: SearchActivity) {
    // Only IOException is caught: on failure the error is logged and body becomes null.
    // hideLoading then runs in either case, back on the caller's dispatcher.
    val body = try {
        // readText decodes the response as UTF-8 by default.
        withContext(Dispatchers.IO) { URL(url).readText() }
    } catch (e: IOException) {
        LogUtils.eTag("slmh", "请求失败：$url", e)
        null
    }
    activity.hideLoading()
    body?.let { activity.showSearchResult(it) }
}

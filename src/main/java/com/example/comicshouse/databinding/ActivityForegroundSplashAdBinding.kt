/*
 * Holds the root view and finds fl_foreground_splash_ad once at construction; a missing id throws,
 * because the property is non-null.
 */
package com.example.comicshouse.databinding

import android.view.View
import android.widget.FrameLayout
import com.example.comicshouse.R

/**
 * activity_foreground_splash_ad 的视图绑定（手写，形同生成的绑定类）
 */
class ActivityForegroundSplashAdBinding(val root: View) {
    val flForegroundSplashAd: FrameLayout = root.findViewById(R.id.fl_foreground_splash_ad)
}

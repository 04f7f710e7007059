/*
 * Holds the root view and finds fl_splash_advert once at construction; a missing id throws.
 */
package com.example.comicshouse.databinding

import android.view.View
import android.widget.FrameLayout
import com.example.comicshouse.R

/**
 * activity_splash_advert 的视图绑定（手写，形同生成的绑定类）
 */
class ActivitySplashAdvertBinding(val root: View) {
    val flSplashAdvert: FrameLayout = root.findViewById(R.id.fl_splash_advert)
}

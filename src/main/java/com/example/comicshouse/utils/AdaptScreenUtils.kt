/*
 * Pixel and dp conversions from the display metrics. Adding 0.5f before truncating rounds to the
 * nearest whole number: at density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
 */
package com.example.comicshouse.utils

import android.content.Context

object AdaptScreenUtils {
    fun screenWidth(context: Context) = context.resources.displayMetrics.widthPixels

    fun screenHeight(context: Context) = context.resources.displayMetrics.heightPixels

    fun dip2px(context: Context, dp: Float) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun px2dip(context: Context, px: Int) = (px / context.resources.displayMetrics.density + 0.5f).toInt()
}

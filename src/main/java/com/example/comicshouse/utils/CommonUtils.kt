/*
 * Maps a book id to its block number and decides, from stored flags and the install time, whether
 * adverts are hidden.
 */
package com.example.comicshouse.utils

import com.blankj.utilcode.util.SPUtils
import java.util.Date
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CommonUtils {
    // Books are grouped in blocks of 1000 ids; returns the 1-based block number
    fun getBookSign(id: Int): Int {
        // Adding 1 before dividing puts id 999 in block 1 (1000/1000 = 1.0) and id 1000 in block 2
        // (ceil 1.001).
        return ceil((id + 1) / 1000f).roundToInt()
    }

    private fun checkInstallTimeIsInOneHour(): Boolean {
        val installTime = SPUtils.getInstance().getLong("installTime")
        // True while under 3,600,000 ms have passed since the stored install time.
        return Date().time - installTime < 60 * 60 * 1000L
    }

    /**
     * Returns true (hide) when enable_ad isn't 1; otherwise hides only if ad_status is 1 and the
     * install is under an hour old.
     */
    suspend fun isHindAdvert() = withContext(Dispatchers.IO) {
        val enableAd =
            DataStoreUtils.getData("enable_ad", "0").toInt() == 1
        if (enableAd) {
            val customAd =
                DataStoreUtils.getData("ad_status", "0").toInt() == 1

            return@withContext if (customAd) {
                checkInstallTimeIsInOneHour()
            } else {
                false
            }
        } else {
            return@withContext true
        }
    }
}

/*
 * Callback for a closed reward video, telling whether it counts as completed.
 */
package com.example.comicshouse.ttad

interface OnRewardVideoAdCloseListener {
    //completed：视频播完或奖励到账
    fun close(completed: Boolean)
}

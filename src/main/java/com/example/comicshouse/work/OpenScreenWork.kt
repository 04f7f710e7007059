/*
 * Starts a one-second timer from a WorkManager job that returns success at once; the timer
 * outlives the job, and after the stored open_time count of ticks it flags the loaded splash ad
 * for showing and stops.
 */
package com.example.comicshouse.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.comicshouse.model.AdData
import com.example.comicshouse.utils.DataStoreUtils
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class OpenScreenWork(val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    companion object {
        /**
         * Kept in the companion so each new run of the job cancels the previous run's timer.
         */
        var timer: Timer? = null
    }

    private var count = 0 //计时器次数
    override suspend fun doWork(): Result {
        timer?.cancel()
        timer = Timer()
        // Ticks once per second, starting immediately
        timer!!.schedule(MyTimerTask(), Date(), 1000)
        return Result.success()
    }

    inner class MyTimerTask : TimerTask() {
        override fun run() {
            count++;
            // With the default 10, this first passes on the eleventh tick, about ten seconds after
            // start.
            if (count > Integer.parseInt(DataStoreUtils.getData("open_time", "10"))) {
                if (AdData.csjSplashAd != null) {
                    AdData.showSplashAd = true;
                }
                count = 0;
                timer?.cancel();
                timer = null;
            }
        }
    }
}

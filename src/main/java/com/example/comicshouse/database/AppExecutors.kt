/*
 * One lazily created instance per process. The single-thread diskIO executor runs database tasks
 * one at a time in submission order, which SearchActivityTest's onDisk relies on.
 */
package com.example.comicshouse.database

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * 数据库读写在 diskIO 线程，界面刷新回到 mainThread
 */
class AppExecutors private constructor() {
    private val diskIO = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun diskIO(): Executor = diskIO

    /**
     * Each call wraps a new Executor around post, so tasks always run later on the main looper and
     * never inline.
     */
    fun mainThread() = Executor { mainHandler.post(it) }

    companion object {
        private val executors by lazy { AppExecutors() }

        fun getInstance() = executors
    }
}

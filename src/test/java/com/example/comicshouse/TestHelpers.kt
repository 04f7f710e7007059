/*
 * Test helpers: setData writes string values into the DataStore that DataStoreUtils reads, and
 * waitUntil polls a condition while running main-looper tasks.
 */
package com.example.comicshouse

import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.example.comicshouse.utils.dataStore
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 像运营后台下发配置那样直接写 DataStore */
fun setData(vararg pairs: Pair<String, String>) = runBlocking {
    // edit suspends until the values are stored, and runBlocking waits for it, so reads made
    // afterwards see them; keys not passed keep their old values.
    RuntimeEnvironment.getApplication().dataStore.edit { prefs ->
        pairs.forEach { (key, value) -> prefs[stringPreferencesKey(key)] = value }
    }
}

/** 一边运行主线程消息，一边等到条件成立 */
fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Runs the main-thread tasks posted so far; conditions often wait on callbacks posted
        // there.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // Throws IllegalStateException once time is up; the condition is always checked at least
        // once.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        // The 20 ms pause lets background threads make progress between checks.
        Thread.sleep(20)
    }
}

/*
 * One preferences DataStore named "settings" per process, reached through the app context from
 * Utils. The tests write to it with setData, and getData reads the same store.
 */
package com.example.comicshouse.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.blankj.utilcode.util.Utils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The delegate gives a single instance for this file name, and a second DataStore on the same file
 * is an error.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

object DataStoreUtils {
    //同步读取配置，任何线程都可调用
    fun getData(key: String, default: String): String = runBlocking {
        Utils.getApp().dataStore.data.first()[stringPreferencesKey(key)] ?: default
    }
}

/*
 * Room database with the single search_history table of SearchHistoryData, schema version 1,
 * shared as one instance per process.
 */
package com.example.comicshouse.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.comicshouse.database.dao.SearchHistoryDao
import com.example.comicshouse.model.SearchHistoryData

@Database(entities = [SearchHistoryData::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getSearchHistoryDao(): SearchHistoryDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Double-checked locking: the volatile read is the fast path, and the second check inside
         * synchronized makes sure only one builder runs. applicationContext keeps the instance
         * from holding an activity. Room refuses queries on the main thread by default, so the
         * tests run DAO calls on AppExecutors.diskIO.
         */
        fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "comics_house.db")
                .build().also { instance = it }
        }
    }
}

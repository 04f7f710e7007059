/*
 * Blocking Room DAO for search_history: a newest-first read, an unordered read, and inserts and
 * deletes of single rows or lists.
 */
package com.example.comicshouse.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.example.comicshouse.model.SearchHistoryData

@Dao
interface SearchHistoryDao {
    //按时间倒序，最新的在前
    @Query("SELECT * FROM search_history ORDER BY timestamp DESC")
    fun querySearchHistorySort(): List<SearchHistoryData>

    /**
     * No ORDER BY, so the row order is not defined.
     */
    @Query("SELECT * FROM search_history")
    fun queryAllSearchHistory(): List<SearchHistoryData>

    /**
     * An id of 0 lets Room assign a new key; by default a conflicting key aborts the insert.
     */
    @Insert
    fun insert(data: SearchHistoryData)

    @Delete
    fun delete(data: SearchHistoryData)

    @Delete
    fun deleteList(list: List<SearchHistoryData>)

    /**
     * Null-tolerant wrapper: null does nothing, and rows are matched by their primary key id.
     */
    fun delete(list: List<SearchHistoryData>?) {
        list?.let { deleteList(it) }
    }
}

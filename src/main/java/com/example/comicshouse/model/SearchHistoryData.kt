/*
 * One row of search_history. An id of 0 means not yet saved, and Room assigns the id on insert.
 * The timestamp decides the newest-first order.
 */
package com.example.comicshouse.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 搜索历史
 */
@Entity(tableName = "search_history")
class SearchHistoryData {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    var searchWord: String? = null

    var timestamp: Long = 0
}

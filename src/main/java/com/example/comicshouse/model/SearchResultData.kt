package com.example.comicshouse.model

/**
 * 搜索结果：漫画 id 与名称
 */
data class SearchResultData(val id: Int, val name: String?)

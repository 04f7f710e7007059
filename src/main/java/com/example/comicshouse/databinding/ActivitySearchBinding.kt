/*
 * Looks up every view of the search screen once, when BaseActivity builds this class from the root
 * view. Each property is non-null, so a missing id throws at construction. Assigning holder routes
 * the back, cancel and clear-history taps to that SearchActivity's back, cancel and delete
 * methods.
 */
package com.example.comicshouse.databinding

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.comicshouse.R
import com.example.comicshouse.ui.activity.SearchActivity
import com.google.android.flexbox.FlexboxLayout

/**
 * activity_search 的视图绑定（手写，形同生成的绑定类）
 */
class ActivitySearchBinding(val root: View) {
    val tvBack: TextView = root.findViewById(R.id.tv_back)
    val etSearchWord: EditText = root.findViewById(R.id.et_search_word)
    val tvCancel: TextView = root.findViewById(R.id.tv_cancel)
    val flSearchAd: FrameLayout = root.findViewById(R.id.fl_search_ad)
    val flSearchRecord: FrameLayout = root.findViewById(R.id.fl_search_record)
    val tvDelete: TextView = root.findViewById(R.id.tv_delete)
    /**
     * The history tags; SearchActivityTest reads their texts in child order.
     */
    val flexSearchRecord: FlexboxLayout = root.findViewById(R.id.flex_search_record)
    val flRecommendSearch: FrameLayout = root.findViewById(R.id.fl_recommend_search)
    /**
     * Hot words; the first child is what the test taps.
     */
    val flexRecommendSearch: FlexboxLayout = root.findViewById(R.id.flex_recommend_search)
    val flSearchResult: FrameLayout = root.findViewById(R.id.fl_search_result)
    val tvSearchResultSize: TextView = root.findViewById(R.id.tv_search_result_size)
    val rvSearchResult: RecyclerView = root.findViewById(R.id.rv_search_result)

    // 返回、取消、清空历史的点击交给 holder
    var holder: SearchActivity? = null
        set(value) {
            field = value
            tvBack.setOnClickListener { value?.back(it) }
            tvCancel.setOnClickListener { value?.cancel(it) }
            tvDelete.setOnClickListener { value?.delete(it) }
        }
}

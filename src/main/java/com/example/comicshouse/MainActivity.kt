/*
 * Entry screen built in code with no layout file: one padded FrameLayout holding a single search
 * bar, and a tap on the bar opens SearchActivity.
 */
package com.example.comicshouse

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.example.comicshouse.ui.activity.SearchActivity

/**
 * 主界面：顶部搜索栏进入搜索
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val searchBar = TextView(this).apply {
            text = "搜索漫画"
            background = ContextCompat.getDrawable(context, R.drawable.shape_bg_search_record_word)
            // Padding values here and below are raw pixels, not dp.
            setPadding(48, 24, 48, 24)
            setOnClickListener { startActivity(Intent(this@MainActivity, SearchActivity::class.java)) }
        }
        setContentView(FrameLayout(this).apply {
            setPadding(48, 48, 48, 48)
            // Full width, so the whole row is tappable, and wrap-content height.
            addView(searchBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
    }
}

/*
 * Shows the "id" int extra of the starting intent as centred text; if the extra is missing, it
 * shows 0. SearchActivityTest expects 1001 there after a result tap.
 */
package com.example.comicshouse.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * 漫画详情：显示传入 id 的漫画
 */
class BookInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            text = "漫画 id：${intent.getIntExtra("id", 0)}"
        })
    }
}

/*
 * A launcher, not a check: it follows the launch intent from the manifest in Robolectric, building
 * each activity from the intent started before it. Between activities it runs the main looper for
 * about one second. When nothing more is started, it prints the visible texts of the last screen
 * and saves the window, drawn with native graphics, to target/screen.png.
 */
package com.example.comicshouse

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import searchserver.SearchServer

/**
 * 应用的启动（不属于测试运行）：mvn -q test -Dtest=Start
 * 像手机那样先建 Application，再打开清单里的 LAUNCHER 页面，被打开的页面依次打开，搜索服务器替身在跑；
 * 主线程跑到页面稳定后，打印正在显示的页面和它的文字，并把屏幕存为 target/screen.png。
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        SearchServer.start()
        val app = RuntimeEnvironment.getApplication()
        // If there is no launch intent, the loop never runs and activity!! throws.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            // One second of running main-looper tasks, so posted ad renders and request results
            // can land.
            val settled = System.currentTimeMillis() + 1000
            waitUntil { System.currentTimeMillis() > settled }
            // Takes the next intent started by any activity of the app; null ends the loop.
            intent = shadowOf(app).nextStartedActivity
        }
        val root = activity!!.window.decorView
        println("Showing: ${activity.javaClass.name}")
        texts(root).forEach { println("  $it") }
        // Uses the window size after setup; a zero width or height would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to target/screen.png")
    }

    /**
     * Depth first. A view that is not VISIBLE is skipped together with its whole subtree, and only
     * TextViews give text.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

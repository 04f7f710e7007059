/*
 * Robolectric tests of the search screen against the local search server, which setUp starts, with
 * ads disabled. setUp also empties search_history on the disk thread so each test starts clean.
 * Searches go through the editor's search action, and database reads go through onDisk, which
 * queues behind the page's own writes.
 */
package com.example.comicshouse

import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.example.comicshouse.database.AppDatabase
import com.example.comicshouse.database.AppExecutors
import com.example.comicshouse.ui.activity.BookInfoActivity
import com.example.comicshouse.ui.activity.SearchActivity
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import searchserver.SearchServer

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    /**
     * A getter, so it fetches the DAO from the shared database each time.
     */
    private val dao get() = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getSearchHistoryDao()

    @Before
    fun setUp() {
        SearchServer.start()
        setData("enable_ad" to "0")
        // Runs on the same single disk thread the page uses.
        onDisk { dao.deleteList(dao.queryAllSearchHistory()) }
    }

    private fun open() = Robolectric.buildActivity(SearchActivity::class.java).setup().get()

    /**
     * Fires the page's editor action for IME_ACTION_SEARCH; the empty onDisk then waits for the
     * save queued by that search.
     */
    private fun SearchActivity.search(word: String) {
        mBinding.etSearchWord.setText(word)
        mBinding.etSearchWord.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        onDisk {}
    }

    /** 在数据库线程上运行（排在页面已提交的读写之后），等它完成 */
    private fun <T> onDisk(block: () -> T): T {
        var result: T? = null
        val done = CountDownLatch(1)
        AppExecutors.getInstance().diskIO().execute {
            result = block()
            done.countDown()
        }
        done.await()
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    private fun savedWords() = onDisk { dao.querySearchHistorySort().map { it.searchWord } }

    /**
     * Texts of the history tags in child order.
     */
    private fun SearchActivity.historyTags() =
        (0 until mBinding.flexSearchRecord.childCount).map { (mBinding.flexSearchRecord.getChildAt(it) as TextView).text.toString() }

    @Test
    fun typedWordIsSavedAndItsResultsOpenTheBook() {
        val activity = open()
        activity.search("海贼")
        // The adapter is set only once results arrive.
        waitUntil { activity.mBinding.rvSearchResult.adapter != null }
        assertEquals(listOf("海贼"), savedWords())
        assertEquals(listOf("海贼"), activity.historyTags())
        // The server returns two matches for this word.
        assertEquals("共找到2部漫画", activity.mBinding.tvSearchResultSize.text.toString())
        val grid = activity.mBinding.rvSearchResult
        // RecyclerView creates no child views until it is measured and laid out, here at 960 by
        // 1000 pixels.
        grid.measure(0, 0)
        grid.layout(0, 0, 960, 1000)
        assertEquals(2, grid.childCount)
        // The second result, whose id 1001 must reach BookInfoActivity.
        grid.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BookInfoActivity::class.java.name, intent.component?.className)
        assertEquals(1001, intent.getIntExtra("id", 0))
    }

    @Test
    fun historyKeepsTheFiveNewestWithoutRepeatsUntilDeleted() {
        val activity = open()
        // Seven searches with the last word repeated. The 5 ms pause gives each row its own
        // timestamp, so the newest-first order is fixed.
        for (word in listOf("一", "二", "三", "四", "五", "六", "六")) {
            activity.search(word)
            Thread.sleep(5)
        }
        // The five newest words with "六" only once; "一" has been dropped.
        val newestFirst = listOf("六", "五", "四", "三", "二")
        assertEquals(newestFirst, savedWords())
        waitUntil { activity.historyTags() == newestFirst }
        // A second page loads the same history from the database on its own.
        val reopened = open()
        waitUntil { reopened.historyTags() == newestFirst }
        // Clearing empties the table and hides the history section.
        activity.mBinding.tvDelete.performClick()
        assertEquals(emptyList<String>(), savedWords())
        assertFalse(activity.mBinding.flSearchRecord.isShown)
    }

    @Test
    fun hotWordSearchesUnsavedAndAWordWithoutMatchOnlyToasts() {
        val activity = open()
        // Taps the first hot word.
        activity.mBinding.flexRecommendSearch.getChildAt(0).performClick()
        waitUntil { activity.mBinding.rvSearchResult.adapter != null }
        // A hot-word search is not saved to the history.
        assertEquals(emptyList<String>(), savedWords())
        // No match only shows a toast, and the result views stay hidden.
        activity.search("不存在的漫画")
        waitUntil { ShadowToast.shownToastCount() > 0 }
        assertFalse(activity.mBinding.flSearchResult.isShown)
        assertFalse(activity.mBinding.rvSearchResult.isShown)
        // A direct call with null data also toasts, so the count reaches 2.
        activity.showSearchResult("{\"data\":null}")
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun bannerShowsWhenAdsAreEnabledAndDislikeClearsIt() {
        // With ads enabled and a banner code set, the banner renders later on the main thread, and
        // a tap on its close view clears it through the dislike callback.
        setData("enable_ad" to "1", "ad_status" to "0", "banner_search" to "banner_1")
        val banner = open().mBinding.flSearchAd
        waitUntil { banner.childCount == 1 }
        banner.getChildAt(0).performClick()
        assertEquals(0, banner.childCount)
    }
}

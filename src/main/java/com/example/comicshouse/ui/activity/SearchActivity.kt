/*
 * Runs the comic search screen. Hot keywords from a string array and the saved search history are
 * shown as tappable tags in two flex layouts, and a tap or the keyboard's search action sends a
 * GET request for the word. History is read and written through the DAO on the disk-IO executor or
 * Dispatchers.IO, and the results are posted back to the main thread before any view is touched. A
 * banner ad is requested unless CommonUtils.isHindAdvert() is true, and every ad path then reloads
 * the history. showSearchResult turns a JSON reply into a three-column grid that opens
 * BookInfoActivity, and onDestroy destroys the loaded ads.
 */
package com.example.comicshouse.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.example.comicshouse.R
import com.example.comicshouse.adapter.SearchResultAdapter
import com.example.comicshouse.base.BaseActivity
import com.example.comicshouse.database.AppDatabase
import com.example.comicshouse.database.AppExecutors
import com.example.comicshouse.database.dao.SearchHistoryDao
import com.example.comicshouse.databinding.ActivitySearchBinding
import com.example.comicshouse.model.SearchHistoryData
import com.example.comicshouse.model.SearchResultData
import com.example.comicshouse.ttad.OnBannerAdLoadListener
import com.example.comicshouse.ttad.TTAdUtils
import com.example.comicshouse.utils.AdaptScreenUtils
import com.example.comicshouse.utils.CommonUtils
import com.example.comicshouse.utils.DataStoreUtils
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.URLEncoder
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 搜索
 */
class SearchActivity : BaseActivity<ActivitySearchBinding>() {

    /**
     * Set in initActivity. While it is null, every history read and write is skipped by the safe
     * calls, so the history section stays empty.
     */
    private var searchHistoryDao: SearchHistoryDao? = null

    /**
     * Holds the ads from the banner success callback so that onDestroy can destroy each one.
     */
    private var mTTAdData: List<TTNativeExpressAd>? = null

    override val layoutId: Int
        get() = R.layout.activity_search

    override fun initActivity(savedInstanceState: Bundle?) {
        // Exposes this activity to the data-binding layout as its holder variable.
        mBinding.holder = this

        //获取数据库操作实例
        searchHistoryDao = AppDatabase.getInstance(baseContext)?.getSearchHistoryDao()

        //设置热门搜索关键词
        val searchHots = resources.getStringArray(R.array.search_hots)
        for (s in searchHots) {
            val layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            //设置标签间距
            val marginSpace = AdaptScreenUtils.dip2px(baseContext, 15f)
            // Only the left and top margins are set, so wrapped tags keep a 15dp gap from the tag
            // before them and from the row above.
            layoutParams.setMargins(marginSpace, marginSpace, 0, 0)

            val horizontalPadding = AdaptScreenUtils.dip2px(baseContext, 12f)
            val textView = TextView(baseContext)
            textView.layoutParams = layoutParams
            // Vertical padding is a third of the horizontal padding. For example, 36px across
            // gives 12px top and bottom.
            textView.setPadding(horizontalPadding,
                horizontalPadding / 3,
                horizontalPadding,
                horizontalPadding / 3)
            textView.background = ContextCompat.getDrawable(baseContext, R.drawable.shape_bg_search_record_word)
            textView.text = s
            textView.setOnClickListener {
                // Tapping a hot tag searches directly, without filling the input or saving the
                // word to history, because only search() writes history.
                showLoading()
                sendGet(s)
            }
            mBinding.flexRecommendSearch.addView(textView)
        }

        // Initial history load: the query runs off the main thread and the tags are built on the
        // main thread. A null result shows nothing.
        AppExecutors.getInstance()?.diskIO()?.execute {
            //从数据库查询查询记录
            val querySearchHistory = searchHistoryDao?.querySearchHistorySort()
            AppExecutors.getInstance()?.mainThread()?.execute {
                querySearchHistory?.let {
                    //显示查询记录
                    showSearchHistory(it)
                }
            }
        }

        //输入框
        mBinding.etSearchWord.setOnEditorActionListener { _, actionId, _ ->
            //搜索按钮
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
            }
            // Returning false leaves the editor action unconsumed, so the default IME handling
            // still runs after search().
            false
        }

        //banner广告
        lifecycleScope.launch {
            val hindAdvert = CommonUtils.isHindAdvert()
            if (!hindAdvert) {
                // The ad slot id is read from DataStoreUtils under "banner_search", with an empty
                // default.
                TTAdUtils.getBannerAd(this@SearchActivity,
                    DataStoreUtils.getData("banner_search", ""),
                    3,
                    40f,
                    object : OnBannerAdLoadListener {
                        override fun onSuccess(ads: List<TTNativeExpressAd>?) {
                            mTTAdData = ads
                            TTAdUtils.bindBannerAdListener(this@SearchActivity, mTTAdData as MutableList<TTNativeExpressAd>, mBinding.flSearchAd)
                            // Success, failure and the hidden-ads branch all end in
                            // getSearchHistory, so the history is refreshed on every path.
                            getSearchHistory()
                        }

                        override fun onFail() {
                            getSearchHistory()
                        }
                    })
            } else {
                getSearchHistory()
            }
        }
    }

    //异步获取查询记录
    private fun getSearchHistory() {
        lifecycleScope.launch {
            // withContext returns the DAO result to the main-thread coroutine. A null DAO or null
            // result skips showSearchHistory.
            withContext(Dispatchers.IO) {
                //查询搜索记录
                searchHistoryDao?.querySearchHistorySort()
            }?.let {
                showSearchHistory(it)
            }
        }
    }

    //显示查询记录数据
    private fun showSearchHistory(searchHistory: List<SearchHistoryData>) {
        // An empty list changes nothing, so the record views keep whatever visibility they had.
        if (searchHistory.isNotEmpty()) {
            mBinding.flSearchRecord.isVisible = true
            mBinding.flexSearchRecord.isVisible = true
            // Old tags are removed first so that repeated calls do not stack duplicate tags.
            mBinding.flexSearchRecord.removeAllViews()
            for (data in searchHistory) {
                val layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                //设置标签间距
                val marginSpace = AdaptScreenUtils.dip2px(baseContext, 15f)
                layoutParams.setMargins(marginSpace, marginSpace, 0, 0)

                val horizontalPadding = AdaptScreenUtils.dip2px(baseContext, 12f)
                val textView = TextView(baseContext)
                textView.layoutParams = layoutParams
                textView.setPadding(horizontalPadding,
                    horizontalPadding / 3,
                    horizontalPadding,
                    horizontalPadding / 3)
                textView.background = ContextCompat.getDrawable(baseContext, R.drawable.shape_bg_search_record_word)
                textView.text = data.searchWord
                textView.setOnClickListener {
                    // Fills the input with the saved word and puts the cursor at its end, then
                    // searches without touching the stored history. A null word only clears the
                    // text.
                    mBinding.etSearchWord.setText(data.searchWord)
                    data.searchWord?.let { str ->
                        mBinding.etSearchWord.setSelection(str.length)
                        showLoading()
                        sendGet(str)
                    }
                }
                mBinding.flexSearchRecord.addView(textView)
            }
        }
    }

    //返回
    fun back(view: View) {
        finish()
    }

    //取消搜索
    fun cancel(view: View) {
        mBinding.etSearchWord.text.clear()
    }

    //搜索
    private fun search() {
        // Trimmed first, so blank or whitespace-only input does nothing.
        val word = mBinding.etSearchWord.text.toString().trim()
        if (!TextUtils.isEmpty(word)) {
            showLoading()

            //关闭键盘
            KeyboardUtils.hideSoftInput(this@SearchActivity)

            // The history update runs on the disk thread, while sendGet below fires at once
            // without waiting for it.
            AppExecutors.getInstance()?.diskIO()?.execute {
                //查询历史搜索数据
                val searchHistory = searchHistoryDao?.querySearchHistorySort() as MutableList<SearchHistoryData>

                //是否存在相同记录
                var isExist = false
                // Exact string match. A word already in history is neither moved to the front nor
                // re-shown.
                searchHistory.forEach {
                    if (word == it.searchWord) {
                        isExist = true
                        return@forEach
                    }
                }

                //不存在则插入
                if (!isExist) {
                    val searchHistoryData = SearchHistoryData()

                    searchHistoryData.searchWord = word
                    searchHistoryData.timestamp = Date().time

                    //搜索历史最多5条数据
                    if (searchHistory.size >= 5) {
                        searchHistoryDao?.delete(searchHistory[searchHistory.size - 1])
                        searchHistory.remove(searchHistory[searchHistory.size - 1])
                        searchHistoryDao?.insert(searchHistoryData)
                    } else {
                        searchHistoryDao?.insert(searchHistoryData)
                    }

                    //最新搜索记录显示在第一个
                    searchHistory.add(0, searchHistoryData)
                    // The tags are redrawn only when a new word was inserted.
                    AppExecutors.getInstance()?.mainThread()?.execute {
                        //刷新搜索历史
                        showSearchHistory(searchHistory)
                    }
                }
            }

            // The history section is shown right away, before the background update has rebuilt
            // its tags.
            mBinding.flSearchRecord.isVisible = true
            mBinding.flexSearchRecord.isVisible = true

            //发送请求
            sendGet(word)
        }
    }

    //发送请求获取搜索结果
    private fun sendGet(word: String) {
        // URLEncoder escapes spaces, '&' and non-ASCII characters so the word stays a single key
        // parameter.
        val url = "http://comics.example/comsou?key=${URLEncoder.encode(word, "UTF-8")}"
        mBinding.let {
            lifecycleScope.launch {
                // Runs in lifecycleScope, so it is cancelled when the activity is destroyed. The
                // activity itself is handed to sendGetRequest.
                sendGetRequest(url, this@SearchActivity)
            }
        }
    }

    //显示搜索结果
    fun showSearchResult(data: String) {
        // Malformed JSON makes JSONObject throw. A missing "data" array gives null, Gson returns
        // null for null input, and the list falls back to emptyList.
        val content = JSONObject(data)
        val contents = content.optJSONArray("data")
        val type = object : TypeToken<List<SearchResultData>>() {}.type
        val searchResults: List<SearchResultData> = Gson().fromJson(contents?.toString(), type) ?: emptyList()

        if (searchResults.isNotEmpty()) {
            // The first non-empty result removes the hot-keyword tags for the rest of this
            // screen's life.
            mBinding.flexRecommendSearch.removeAllViews()
            mBinding.flRecommendSearch.isGone = true
            mBinding.flexRecommendSearch.isGone = true
            mBinding.flSearchResult.isVisible = true
            mBinding.rvSearchResult.isVisible = true
            // The result count is formatted into the search_result_size string.
            mBinding.tvSearchResultSize.text = String.format(getString(R.string.search_result_size), searchResults.size)

            // A new adapter is built for each reply. Its click handler indexes the same
            // searchResults list, so the position maps to the right id.
            val searchResultAdapter = SearchResultAdapter(R.layout.item_recommend_content, searchResults)
            mBinding.rvSearchResult.layoutManager = GridLayoutManager(baseContext, 3, GridLayoutManager.VERTICAL, false)
            mBinding.rvSearchResult.adapter = searchResultAdapter
            searchResultAdapter.setOnItemClickListener { _, _, position ->
                //跳转到漫画详情
                val intent = Intent(baseContext, BookInfoActivity::class.java)
                intent.putExtra("id", searchResults[position].id)
                startActivity(intent)
            }
        } else {
            // With no results, the result area is hidden and a toast is shown. The hot tags stay
            // in whatever state they were in.
            mBinding.flSearchResult.isGone = true
            mBinding.rvSearchResult.isGone = true
            ToastUtils.make().setMode("dark").show(getString(R.string.no_search_result))
        }
    }

    //清空搜索历史
    fun delete(view: View) {
        // The database delete runs in the background, while the history views are cleared below
        // right away without waiting for it.
        AppExecutors.getInstance()?.diskIO()?.execute {
            //查询所有搜索记录
            val allSearchHistory = searchHistoryDao?.queryAllSearchHistory()

            //删除搜索记录
            searchHistoryDao?.delete(allSearchHistory)
        }
        mBinding.flSearchRecord.isGone = true
        mBinding.flexSearchRecord.removeAllViews()
        mBinding.flexSearchRecord.isGone = true
    }

    override fun onDestroy() {
        super.onDestroy()

        //释放广告资源
        mTTAdData?.forEach {
            // Frees each loaded banner ad when the screen is destroyed.
            it.destroy()
        }
    }
}

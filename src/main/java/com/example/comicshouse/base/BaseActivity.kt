/*
 * Base for screens that declare layoutId and a binding type VB. onCreate sets the layout, builds
 * VB by reflection around the root view, and only then calls initActivity, so subclasses can use
 * mBinding there. It also keeps at most one loading dialog at a time.
 */
package com.example.comicshouse.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import java.lang.reflect.ParameterizedType

/**
 * 页面基类：按 layoutId 设置布局，生成视图绑定 mBinding，再交给 initActivity
 */
abstract class BaseActivity<VB : Any> : AppCompatActivity() {

    /**
     * lateinit: reading it before onCreate has built it throws.
     */
    lateinit var mBinding: VB

    val pageContext: Context
        get() = this

    abstract val layoutId: Int

    private var loadingDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        // 绑定类取自泛型参数，用布局的根视图构造
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        // The content frame's first child is the root of the layout set just above.
        val root = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        @Suppress("UNCHECKED_CAST")
        mBinding = bindingClass.getConstructor(View::class.java).newInstance(root) as VB
        initActivity(savedInstanceState)
    }

    abstract fun initActivity(savedInstanceState: Bundle?)

    //显示加载框
    fun showLoading() {
        // Dismisses any dialog already shown, so repeated calls never stack dialogs.
        hideLoading()
        loadingDialog = ProgressDialog.show(this, null, "加载中…")
    }

    //关闭加载框
    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}

/*
 * RecyclerView adapter over a fixed list of SearchResultData. Each row is inflated from the
 * caller's layoutId, which must contain tv_book_name, and a tap on a row hands this adapter, the
 * row view and its current position to the listener, if one is set.
 */
package com.example.comicshouse.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.comicshouse.R
import com.example.comicshouse.model.SearchResultData

/**
 * 搜索结果列表
 */
class SearchResultAdapter(private val layoutId: Int, private val data: List<SearchResultData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setOnItemClickListener is called; taps before that do nothing.
     */
    private var onItemClickListener: ((SearchResultAdapter, View, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (adapter: SearchResultAdapter, view: View, position: Int) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * An anonymous holder that caches no views; attachToRoot is false because RecyclerView adds
     * the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null name leaves the text empty.
        holder.itemView.findViewById<TextView>(R.id.tv_book_name).text = data[position].name
        // The position is read when the tap happens, not when the row is bound, so it stays right
        // after items move; it is -1 (NO_POSITION) for a row already removed.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(this, it, holder.adapterPosition) }
    }

    override fun getItemCount() = data.size
}

/*
 * Shows phone-history strings in a recycler. Each row is bound into an ItemPhoneHistoryView, and a
 * click on it is forwarded to the listener. updateData and clear replace the whole contents, keep
 * data, originalData and filteredData in step, and then redraw.
 */
package com.renvonia.checkphone.history

import android.content.Context
import android.view.View

import com.renvonia.checkphone.view.BaseRecyclerAdapter

class HistoryListAdapter(
    var context: Context,
    var layoutId: Int,
    var data: MutableList<String> = ArrayList()
)
	: BaseRecyclerAdapter<HistoryListAdapter.Holder, String>(context, data,
	layoutId , Holder::class.java) {

	/**
	 * Must be assigned before any row is clicked; reading it while unset throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var historyListAdapterListener : HistoryListAdapterListener


	override fun bindViewHolder(item: String, holder: HistoryListAdapter.Holder) {
		holder.populateItem(item)
		holder.setIsRecyclable(true)
	}

	override fun performFilter(query: String, item: String) : Boolean {
		// Every item passes the filter
		return true

	}

	inner class Holder(view: View) : BaseRecyclerAdapter<HistoryListAdapter.Holder, String>.Holder(
	view) {

		fun populateItem(item: String) {
			// The cast requires the root view of the layoutId layout to be an
			// ItemPhoneHistoryView, otherwise it throws ClassCastException.
			with(itemView as ItemPhoneHistoryView) {
				populate(item)
				this.setOnClickListener {
					historyListAdapterListener.itemClicked(item)
				}
			}
		}
	}

	fun clear() {
		data.clear()
		originalData.clear()
		filteredData.clear()
		notifyDataSetChanged()
	}

	fun updateData(items: MutableList<String>) {
		data.clear()
		data.addAll(items)
		originalData.clear()
		filteredData.clear()
		originalData.addAll(items)
		filteredData.addAll(items)
		notifyDataSetChanged()
	}
}

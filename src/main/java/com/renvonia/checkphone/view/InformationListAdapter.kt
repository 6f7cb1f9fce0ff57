/*
 * Shows mixed search result models as ItemInformationView rows and reports taps to a
 * ListAdapterListener. The base adapter builds each Holder reflectively from Holder::class.java
 * and layoutId, then binds filteredData items; updateData and clear keep data, originalData and
 * filteredData in step before redrawing.
 */
package com.renvonia.checkphone.view

import android.content.Context
import android.view.View
import com.renvonia.checkphone.search.models.AvitoModel
import com.renvonia.checkphone.search.models.BasicModel
import com.renvonia.checkphone.search.models.InstagramModel
import com.renvonia.checkphone.search.models.NumbusterResponse
import com.renvonia.checkphone.search.models.OperatorModel
import com.renvonia.checkphone.search.models.VkModel

class InformationListAdapter(
    var context: Context,
    var layoutId: Int,
    var data: MutableList<Any> = mutableListOf()
) :
    BaseRecyclerAdapter<InformationListAdapter.Holder, Any>(context, data, layoutId, Holder::class.java) {

  /**
   * Must be set before any row is tapped, or the click throws.
   */
  lateinit var listAdapterListener: ListAdapterListener

  inner class Holder(view: View) : BaseRecyclerAdapter<Holder, Any>.Holder(view) {

    fun populateItem(item: Any) {
      // The layoutId root must be an ItemInformationView; an item of another type keeps the row's
      // old content.
      val view = itemView as ItemInformationView
      if (item is VkModel)
        view.populate(item)
      else if (item is InstagramModel)
        view.populate(item)
      else if (item is AvitoModel)
        view.populate(item)
      else if (item is OperatorModel)
        view.populate(item)
      else if (item is BasicModel)
        view.populate(item)
      else if (item is NumbusterResponse) {
        view.populate(item)
      }
      // Replaces the base Holder's listener, so taps reach listAdapterListener, not itemClick.
      itemView.setOnClickListener {
        listAdapterListener.itemClicked(item)
      }
    }
  }

  override fun bindViewHolder(item: Any, holder: Holder) {
    holder.populateItem(item)
    holder.setIsRecyclable(true)
  }

  override fun performFilter(query: String, item: Any): Boolean {
    // Every item passes, so filtering just copies originalData.
    return true
  }

  fun clear() {
    data.clear()
    originalData.clear()
    filteredData.clear()
    notifyDataSetChanged()
  }

  fun updateData(items: List<Any>) {

    data.clear()
    data.addAll(items)

    originalData.clear()
    filteredData.clear()

    originalData.addAll(items)
    filteredData.addAll(items)

    notifyDataSetChanged()
  }
}

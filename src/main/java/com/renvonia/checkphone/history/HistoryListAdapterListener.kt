/*
 * Callback that receives the string of a tapped history row.
 */
package com.renvonia.checkphone.history

interface HistoryListAdapterListener {
	fun itemClicked(item: String)
}

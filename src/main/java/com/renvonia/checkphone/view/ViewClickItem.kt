package com.renvonia.checkphone.view

/**
 * What BaseRecyclerAdapter publishes when a row is clicked.
 */
data class ViewClickItem<D>(val item: D, val position: Int)

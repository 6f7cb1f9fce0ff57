/*
 * Receives the item whose row was tapped in InformationListAdapter.
 */
package com.renvonia.checkphone.view

interface ListAdapterListener {

  fun itemClicked(item: Any)
}

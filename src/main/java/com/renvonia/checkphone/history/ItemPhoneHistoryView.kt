/*
 * A card row that sets one phone-history string as the text of its phoneTitle view; JvmOverloads
 * generates the two-argument constructor that layout inflation calls.
 */
package com.renvonia.checkphone.history

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.renvonia.checkphone.R
import com.renvonia.checkphone.bind

class ItemPhoneHistoryView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
)	: CardView(context, attrs, defStyleAttr) {

	private val phoneTitle: TextView by bind(R.id.phoneTitle)

	fun populate(model : String) {
		with(phoneTitle) {
			text = model
		}
	}
}

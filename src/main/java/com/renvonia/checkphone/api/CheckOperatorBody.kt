/*
 * Holds a phone number that Gson serializes under the JSON key number.
 */
package com.renvonia.checkphone.api

import com.google.gson.annotations.SerializedName

data class CheckOperatorBody(
    @SerializedName("number")
    private val number: String
)

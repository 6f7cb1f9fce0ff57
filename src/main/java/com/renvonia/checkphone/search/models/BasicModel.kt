/*
 * Element of a basic result that holds only a name, which may be null.
 */
package com.renvonia.checkphone.search.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BasicModel(
    @SerializedName("name")
    val name: String?
) : Serializable

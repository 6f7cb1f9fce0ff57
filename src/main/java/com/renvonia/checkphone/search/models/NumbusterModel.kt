/*
 * Holds a single nullable name, which Gson reads from the "name" key.
 */
package com.renvonia.checkphone.search.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NumbusterModel(
    @SerializedName("name")
    val name: String?
) : Serializable

/*
 * Serializable record of an id, name, link and photo, each nullable and filled by Gson from
 * matching keys.
 */
package com.renvonia.checkphone.search.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VkModel(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("link")
    val link: String?,
    @SerializedName("photo")
    val photo: String?
) : Serializable

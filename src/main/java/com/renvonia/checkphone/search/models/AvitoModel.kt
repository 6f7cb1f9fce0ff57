package com.renvonia.checkphone.search.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The message carries images; image is what the row shows, copied from images before caching.
 */
data class AvitoModel(
    @SerializedName("title")
    val title: String?,
    @SerializedName("price")
    val price: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("images")
    val images: String?,
    @SerializedName("image")
    var image: String?
) : Serializable

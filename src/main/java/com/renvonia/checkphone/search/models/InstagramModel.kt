/*
 * One account element of a socket result; every field may be null, and the class is Serializable,
 * so lists of it can be stored.
 */
package com.renvonia.checkphone.search.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InstagramModel(
    @SerializedName("name")
    val name: String?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("link")
    val link: String?
) : Serializable

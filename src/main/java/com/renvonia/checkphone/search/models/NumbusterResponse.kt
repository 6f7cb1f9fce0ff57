/*
 * Gson result carrying a nullable list of NumbusterModel entries. It also holds the type, index
 * and time fields it overrides from BaseResponse.
 */
package com.renvonia.checkphone.search.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only type is non-null, so elements, index or time may be absent after parsing.
 */
data class NumbusterResponse(
    @field:SerializedName("type")
    override val type: String,
    @field:SerializedName("index")
    override val index: String?,
    @field:SerializedName("time")
    override val time: String?,
    @field:SerializedName("elements")
    val elements: ArrayList<NumbusterModel>?
) : BaseResponse(), Serializable

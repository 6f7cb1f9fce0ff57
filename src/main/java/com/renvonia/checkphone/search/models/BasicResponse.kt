/*
 * Socket result message whose elements carry names; Gson fills it through the field annotations,
 * and elements stays null when absent.
 */
package com.renvonia.checkphone.search.models

import com.google.gson.annotations.SerializedName

data class BasicResponse(
    @field:SerializedName("type")
    override val type: String,
    @field:SerializedName("index")
    override val index: String?,
    @field:SerializedName("time")
    override val time: String?,
    @field:SerializedName("elements")
    val elements: ArrayList<BasicModel>?
) : BaseResponse()

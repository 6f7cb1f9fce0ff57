package com.renvonia.checkphone.api

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface CheckOperatorService {
    /**
     * Answers a "~"-separated line whose fields 2 and 3 are the operator and the region.
     */
    @GET("/operator")
    fun getPageOperatorByPhone(@Query("number") phone: String): Observable<String>
}

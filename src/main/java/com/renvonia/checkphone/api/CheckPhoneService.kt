/*
 * Declares two GET requests that fetch the page for a phone number, using the number as the whole
 * path, and emit the body as an Observable<String>. Both send the same browser-style headers
 * through Kotlin default arguments, so Kotlin callers pass only what differs. The second request
 * also sends a Cookie header, which GetPageByPhoneCommand chooses when its auth flag is set.
 */
package com.renvonia.checkphone.api

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * Accept-Encoding is set by hand, and OkHttp unzips only what it asked for itself, so the page is
 * asked for uncompressed.
 */
interface CheckPhoneService {
    /**
     * The phone string becomes the path as given, so any formatting such as a leading plus stays
     * in the URL after Retrofit path-encoding.
     */
    @GET("/{phone}")
    fun getPageByPhone(
        @Path("phone") phone: String,

        @Header("Accept")
        accept: String = "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3",

        @Header("Accept-Encoding")
        acceptEncoding: String = "identity",

        @Header("Cache-Control")
        cacheControl: String = "max-age=0",

        @Header("Connection")
        connection: String = "keep-alive",

        @Header("Host")
        host: String = "nomer.io",

        @Header("Upgrade-Insecure-Requests")
        upgradeInsecureRequests: String = "1",

        @Header("User-Agent")
        userAgent: String = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.86 Safari/537.36"

        ): Observable<String>

    /**
     * This request matches getPageByPhone except for the Cookie header; cookie comes before phone,
     * so positional callers must pass it first.
     */
    @GET("/{phone}")
    fun getPageByPhoneAuth(
        @Header("Cookie") cookie: String,

        @Path("phone") phone: String,

        @Header("Accept")
        accept: String = "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3",

        @Header("Accept-Encoding")
        acceptEncoding: String = "identity",

        @Header("Cache-Control")
        cacheControl: String = "max-age=0",

        @Header("Connection")
        connection: String = "keep-alive",

        @Header("Host")
        host: String = "nomer.io",

        @Header("Upgrade-Insecure-Requests")
        upgradeInsecureRequests: String = "1",

        @Header("User-Agent")
        userAgent: String = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.86 Safari/537.36"

    ): Observable<String>
}

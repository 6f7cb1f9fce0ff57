/*
 * Builds a new Retrofit client for CheckOperatorService on every call, with no caching, so each
 * caller gets its own OkHttp client and connection pool. Requests time out after 15 seconds of
 * reading or writing, and a Chuck interceptor records their traffic. The custom converter factory
 * decides how response bodies become the String the commands return.
 */
package com.renvonia.checkphone.api

import android.content.Context

import com.renvonia.checkphone.api.base.ToStringConvertedFactory
import com.readystatesoftware.chuck.ChuckInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object CheckOperatorObject {
    private const val DEFAULT_HOST = "https://eduscan.net"

    private const val READ_TIMEOUT: Long = 15 // in seconds
    private const val WRITE_TIMEOUT: Long = 15

    @JvmStatic
    fun getService(context: Context): CheckOperatorService {
        val client = OkHttpClient.Builder()
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(
                ChuckInterceptor(context)
            )
            .build()

        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("checkphone.eduscan", DEFAULT_HOST))
            .addConverterFactory(ToStringConvertedFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()
        return retrofit.create(CheckOperatorService::class.java)
    }
}

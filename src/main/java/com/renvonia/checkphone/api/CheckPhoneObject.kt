/*
 * Builds a new Retrofit client for CheckPhoneService on every call, using an OkHttp client with
 * 15-second read and write timeouts and a Chuck interceptor that records traffic.
 * ScalarsConverterFactory hands the raw response body back as a String, so callers get the whole
 * HTML page.
 */
package com.renvonia.checkphone.api

import android.content.Context

import com.readystatesoftware.chuck.ChuckInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object CheckPhoneObject {
    private const val DEFAULT_HOST = "https://nomer.io"

    private const val READ_TIMEOUT: Long = 15 // in seconds
    private const val WRITE_TIMEOUT: Long = 15

    @JvmStatic
    fun getService(context: Context): CheckPhoneService {
        val client = OkHttpClient.Builder()
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(
                ChuckInterceptor(context)
            )
            .build()

        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("checkphone.nomer", DEFAULT_HOST))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()
        return retrofit.create(CheckPhoneService::class.java)
    }
}

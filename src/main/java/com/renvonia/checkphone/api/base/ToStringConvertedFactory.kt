/*
 * Supplies Retrofit with a converter that reads the whole response body into a String, whatever
 * Type the call declares, so a service can return raw text.
 */
package com.renvonia.checkphone.api.base

import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Hands the response body back as a String.
 */
class ToStringConvertedFactory : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, String> = Converter { body -> body.string() }

    companion object {
        fun create() = ToStringConvertedFactory()
    }
}

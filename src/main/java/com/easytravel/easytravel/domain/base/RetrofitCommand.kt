package com.easytravel.easytravel.domain.base

import com.renvonia.checkphone.api.base.ObservableTransformerFactory

import io.reactivex.Observable

/**
 * One request to a Retrofit service: execute() runs serviceRequest() on the io scheduler and
 * delivers its result on the main thread.
 */
abstract class RetrofitCommand<T> {
    abstract fun serviceRequest(): Observable<T>

    fun execute(): Observable<T> = serviceRequest().compose(ObservableTransformerFactory.applyAsync())
}

/*
 * Wraps an Observable so its subscription work runs on one scheduler and its events are delivered
 * on another, by default the io pool and the Android main thread.
 */
package com.renvonia.checkphone.api.base

import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ObservableTransformerFactory {
    companion object {
        fun <T> applyAsync(
            subscribeScheduler: Scheduler = Schedulers.io(),
            observeScheduler: Scheduler = AndroidSchedulers.mainThread()
        ) = ObservableTransformer<T, T> { upstream ->
            upstream
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
        }
    }

}

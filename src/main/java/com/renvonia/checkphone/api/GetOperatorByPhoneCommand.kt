/*
 * Wraps getPageOperatorByPhone as a RetrofitCommand that emits the response String.
 */
package com.renvonia.checkphone.api

import com.easytravel.easytravel.domain.base.RetrofitCommand

import io.reactivex.Observable

class GetOperatorByPhoneCommand(
    private val service: CheckOperatorService
) : RetrofitCommand<String>() {
    /**
     * Must be set before serviceRequest runs.
     */
    lateinit var phone: String

    override fun serviceRequest(): Observable<String> {
        return service.getPageOperatorByPhone(phone)
    }
}

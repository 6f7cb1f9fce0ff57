/*
 * Picks one of two page requests for a phone number, depending on the auth flag.
 */
package com.renvonia.checkphone.api

import com.easytravel.easytravel.domain.base.RetrofitCommand

import io.reactivex.Observable

const val cookie: String =
    "COOKIE_PLACEHOLDER"

class GetPageByPhoneCommand(
    private val service: CheckPhoneService
) : RetrofitCommand<String>() {
    /**
     * When true, the request sends the cookie constant above.
     */
    var auth: Boolean = false

    /**
     * Must be set before serviceRequest runs, or Kotlin throws.
     */
    lateinit var phone: String

    override fun serviceRequest(): Observable<String> {
        return when (auth) {
            true -> {
                service.getPageByPhoneAuth(cookie, phone)
            }
            else -> {
                service.getPageByPhone(phone)
            }
        }
    }
}

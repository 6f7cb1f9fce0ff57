package com.renvonia.checkphone.search.models

/**
 * The envelope that every socket "result" message carries; subclasses add their elements.
 */
abstract class BaseResponse {
    abstract val type: String
    abstract val index: String?
    abstract val time: String?
}

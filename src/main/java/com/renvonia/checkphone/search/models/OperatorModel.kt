/*
 * Plain serializable pair of operator and region strings, neither nullable.
 */
package com.renvonia.checkphone.search.models

import java.io.Serializable

data class OperatorModel(
    val operator: String,
    val region: String
) : Serializable

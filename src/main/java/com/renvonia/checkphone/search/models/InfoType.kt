package com.renvonia.checkphone.search.models

/**
 * The sources a search waits for before it shows its result.
 */
enum class InfoType {
    BASIC, VK, INSTAGRAM, AVITO
}

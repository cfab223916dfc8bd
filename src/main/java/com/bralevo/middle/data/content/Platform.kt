package com.bralevo.middle.data.content

/**
 * The platform content filters name to allow or block an item.
 */
enum class Platform {
    Android;

    companion object {
        @JvmStatic
        fun get() = Android
    }
}

package com.bralevo.middle.update

/**
 * A step of an update: download begun, its progress in percent, download ended (with the update
 * type), or nothing to report.
 */
data class UpdateEvent(val type: Type, val progress: Int = 0, val updateType: Int = 0) {

    /**
     * EMPTY means there is nothing to report.
     */
    enum class Type { EMPTY, DOWNLOAD_BEGIN, DOWNLOAD_PROGRESS, DOWNLOAD_END }

    companion object {
        @JvmStatic
        fun emptyEvent() = UpdateEvent(Type.EMPTY)

        @JvmStatic
        fun downloadBeginEvent() = UpdateEvent(Type.DOWNLOAD_BEGIN)

        @JvmStatic
        fun downloadProgressEvent(progress: Int) = UpdateEvent(Type.DOWNLOAD_PROGRESS, progress)

        @JvmStatic
        fun downloadEndEvent(updateType: Int) = UpdateEvent(Type.DOWNLOAD_END, 100, updateType)
    }
}

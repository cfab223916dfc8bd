package com.bralevo.unified.dialogs.geocomply

/**
 * The location check dialog: progress while the check runs, its failure with Retry while retries
 * are left, and Close.
 */
interface GeoComplyContract {

    interface View {
        fun drawProgress()
        fun drawFail(message: String)
        /**
         * failed tells the dialog's owner that the closing follows a failed check.
         */
        fun close(failed: Boolean)
    }

    interface Presenter {
        fun onCancel()
        fun onRetry()
    }
}

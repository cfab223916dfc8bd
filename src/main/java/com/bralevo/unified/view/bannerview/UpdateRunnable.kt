package com.bralevo.unified.view.bannerview

/**
 * Turns the banner to its next page and comes back after the update rate.
 */
class UpdateRunnable(private val bannerView: BannerView) : Runnable {
    override fun run() {
        bannerView.pager?.let { it.currentItem = it.currentItem + 1 }
        // Reposts itself even without a pager, so it keeps going until removed from the handler.
        bannerView.updateHandler.postDelayed(this, bannerView.updateRate.toLong())
    }
}

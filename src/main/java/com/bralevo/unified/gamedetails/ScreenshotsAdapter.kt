/*
 * Adapts a list of screenshot URIs for a RecyclerView. Each holder is a plain ImageView sized in
 * code to a fixed height and a 16:9 width, then styled with the background style. Each bind sets
 * the placeholder first and then starts the image load for that position.
 */
package com.bralevo.unified.gamedetails

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.utils.GlideImageProvider
import com.bralevo.unified.utils.StyleHelper

/**
 * The game's screenshots side by side, each over the placeholder until it loads.
 */
class ScreenshotsAdapter(
        private val screenshots: List<Uri>,
        private val placeholderImage: String?,
        private val backgroundStyle: Style?
) : RecyclerView.Adapter<ScreenshotsAdapter.ViewHolder>() {

    override fun getItemCount(): Int = screenshots.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val height = AndroidUtils.dpToPixels(parent.context, SCREENSHOT_HEIGHT_DP)
        val imageView = ImageView(parent.context).apply {
            // Width follows from height: at a height of 320 px the width is 320 × 16/9 ≈ 568.9,
            // truncated to 568.
            layoutParams = RecyclerView.LayoutParams((height * SCREENSHOT_RATIO).toInt(), height)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        StyleHelper.applyViewStyle(imageView, backgroundStyle)
        return ViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Set on every bind, so a recycled view doesn't keep showing the previous screenshot while
        // the new one loads.
        AndroidUtils.setPlaceholder(holder.imageView, placeholderImage)
        GlideImageProvider.ImageLoaderBuilder.forView(holder.imageView)
                .path(screenshots[position])
                .build()
    }

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    companion object {
        private const val SCREENSHOT_HEIGHT_DP = 160
        private const val SCREENSHOT_RATIO = 16f / 9f
    }
}

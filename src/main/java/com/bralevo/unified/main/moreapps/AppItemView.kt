/*
 * A vertical tile with a 56 dp square icon over a centred name. bind fills both from an AppInfo,
 * loads the icon through Glide from a no-dpi image URL, and sets a click listener that routes the
 * tap to OnItemClickListener by download state.
 */
package com.bralevo.unified.main.moreapps

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevo.middle.downloadmanager.DownloadItem
import com.bralevo.middle.model.AppInfo
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.utils.GlideImageProvider
import com.bralevo.unified.utils.StyleHelper

/**
 * One of the licensee's other apps: its icon and name; a tap installs, opens or downloads it.
 */
class AppItemView(context: Context) : LinearLayout(context) {

    /**
     * Callbacks for a tap: onProgressClick while the app's download is running, onItemClick
     * otherwise.
     */
    interface OnItemClickListener {
        fun onItemClick(item: AppInfo, downloadItem: DownloadItem?)
        fun onProgressClick(item: DownloadItem)
    }

    private val icon = ImageView(context)
    private val name = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val size = AndroidUtils.dpToPixels(context, 56)
        addView(icon, LayoutParams(size, size))
        addView(name)
    }

    fun bind(app: AppInfo, downloadItem: DownloadItem?, listener: OnItemClickListener) {
        name.text = app.name
        GlideImageProvider.ImageLoaderBuilder.forView(icon)
                .path(StyleHelper.resolveImageUrlNoDpi(app.icon))
                .build()
        setOnClickListener {
            // Only a download in the Downloading state goes to onProgressClick. A null
            // downloadItem, or any other state, goes to onItemClick with the item passed along.
            if (downloadItem != null && downloadItem.state === DownloadItem.State.Downloading) {
                listener.onProgressClick(downloadItem)
            } else {
                listener.onItemClick(app, downloadItem)
            }
        }
    }
}

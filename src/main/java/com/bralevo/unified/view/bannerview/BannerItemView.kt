/*
 * Shows one promotion banner with its image, name, action button and a progress bar for promoted
 * apps that are being downloaded. newInstance inflates the layout for a banner type and injects
 * style and middle layer, onFinishInflate binds the child views, and update fills them from a
 * BannerInfo. For open-app promotions whose app is not installed, update finds the download item
 * and subscribes to DownloadManager. Download callbacks are filtered to that item and posted
 * through handler to onDownloadStateChanged, which switches the progress bar's visibility. Clicks
 * and a finished download both end in the listener's bannerSelected.
 */
package com.bralevo.unified.view.bannerview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.downloadmanager.DownloadItem
import com.bralevo.middle.downloadmanager.DownloadManager
import com.bralevo.middle.downloadmanager.DownloadService
import com.bralevo.middle.lobby.model.promotions.BannerInfo
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.utils.GlideImageProvider
import com.bralevo.unified.utils.Logger
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.utils.Utils
import com.bralevo.unified.view.ProgressViewWithAnimation

class BannerItemView : RelativeLayout, View.OnClickListener, GlideImageProvider.RecyclableView {
    
    private var style: Style? = null
    private var progressView: ProgressViewWithAnimation? = null
    private var actionBtn: AppCompatButton? = null
    private var image: ImageView? = null
    private var background: ImageView? = null
    private var bannerClickListener: BannerViewListener? = null
    private var bannerInfo: BannerInfo? = null
    /**
     * Download tracked for the current banner; null unless the banner opens an app that is not
     * installed. Listener callbacks compare incoming items against it with equals.
     */
    internal var downloadItem: DownloadItem? = null
    private var promotionName: TextView? = null
    private var promotionDescription: TextView? = null
    private var backgroundLabel: TextView? = null
    private var separator: View? = null
    private var moreInfo: TextView? = null
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this view.
     */
    internal var handler = Handler()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var middleLayer : IMiddleLayer? = null

    /**
     * Every layout chosen in newInstance must contain these ids; the casts and !! calls throw if
     * one is missing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        progressView = findViewById<View>(R.id.view_game_progress) as ProgressViewWithAnimation
        image = findViewById(R.id.promotion_image)
        actionBtn = findViewById<View>(R.id.action_button) as AppCompatButton
        actionBtn!!.text = I18N["LOBBY_PROMOTION_ACTION_BUTTON_TEXT_JOIN_NOW"]
        actionBtn!!.setOnClickListener(this)
        background = findViewById(R.id.placeholder_background)
        // The clickable area and the action button share onClick, so both report bannerSelected.
        findViewById<View>(R.id.clickable_area).setOnClickListener(this)
        promotionName = findViewById(R.id.promotion_name)
        backgroundLabel = findViewById(R.id.background_label)
        moreInfo = findViewById(R.id.more_info)
        moreInfo!!.text = I18N["LOBBY_PROMOTION_ACTION_BUTTON_TEXT_MORE_INFO"]
        separator = findViewById(R.id.separator)
    }

    /**
     * Needs setStyle and setMiddleLayer first, because style and middleLayer are dereferenced with
     * !!. May be called again on the same view for a different banner, so it resets download state
     * below.
     */
    fun update(bannerInfo: BannerInfo) {
        this.bannerInfo = bannerInfo
        val item = bannerInfo.promotionItem
        val uri = Uri.parse(StyleHelper.resolveImageUrlNoDpi(item.image))
        // The placeholder image and colour from the lobby layout config sit behind the promotion
        // image while it loads.
        AndroidUtils.setPlaceholder(background!!, middleLayer!!.repository.configs.layoutInfo.placeholderImage)
        StyleHelper.applyGameIconBackgroundColor(background!!, null, middleLayer!!.repository.configs.layoutInfo.placeholderBgColor)
        if (image != null) {
            GlideImageProvider.ImageLoaderBuilder.forView(image!!)
                    .path(uri)
                    .radius(AndroidUtils.dpToPixels(context, style!!.getCornerRadius()!!))
                    .listener(object : RequestListener<Drawable> {
                        // Returning false from both callbacks leaves Glide's normal handling of
                        // the target in place.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            return false
                        }
                    })
                    .build()
        }
        promotionName!!.text = I18N[item.name]
        StyleHelper.applyViewStyle(this, style)
        StyleHelper.applyButtonStyle(actionBtn!!, style!!.getContentStyle(JOIN_NOW))
        // The progress bar reuses the banner's corner radius before its style is applied.
        val progressBar = style!!.getContentStyle("loading_bar:progress_game_item_download")
        if (progressBar != null) {
            progressBar.setCornerRadius(style!!.getCornerRadius())
            progressView!!.applyStyle(progressBar)
        }
        // An empty actionButtonText hides the button instead of keeping the default join text.
        if (!TextUtils.isEmpty(item.actionButtonText)) {
            actionBtn!!.text = I18N[item.actionButtonText]
        } else {
            actionBtn!!.visibility = View.GONE
        }
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
        if (backgroundLabel != null
                && !TextUtils.isEmpty(style!!.getBackground_description_color())) {
            backgroundLabel!!.setBackgroundColor(Color.parseColor(style!!.getBackground_description_color()))
        }
        if (promotionDescription != null) {
            StyleHelper.applyLabelStyle(promotionDescription!!, style!!.getContentStyle(PROMOTION_DESCRIPTION))
            if (!TextUtils.isEmpty(item.description)) {
                promotionDescription!!.text = I18N[item.description]
            }
        }
        StyleHelper.applyLabelStyle(promotionName!!, style!!.getContentStyle(PROMOTION_NAME))
        StyleHelper.applyViewStyle(separator!!, style!!.getContentStyle("separator:separator_"))
        StyleHelper.applyLabelStyle(moreInfo!!, style!!.getContentStyle(MORE_INFO))
        // The more-info link gets a listener only when actionData carries a non-empty URL.
        if (item.actionData != null && !TextUtils.isEmpty(item.actionData!!.moreInfoUrl)) {
            moreInfo!!.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    bannerClickListener!!.onMoreInfoClicked(item.actionData!!.moreInfoUrl!!)
                }
            })
        }
        // Clears the previous banner's download, drops its pending handler posts and unsubscribes,
        // so a reused view stops reacting to the old item.
        downloadItem = null
        handler.removeCallbacksAndMessages(null)
        DownloadManager.get().removeListener(downloadServiceListener)
        // Only OpenApp promotions with actionData track a download; every other banner just hides
        // the progress bar.
        if (item.actionData != null && Action.OpenApp == item.action) {
            // An installed app skips the download lookup entirely, so downloadItem stays null
            // and no download listener is registered.
            if (AndroidUtils.isInstalled(context, item.actionData!!.appPackageName!!)) {
                switchToDownloaded()
            } else {
                // The download item is then used with !!, so this lookup must return an item.
                downloadItem = Utils.getDownloadItemForPromotions(context, item)
                if (downloadItem!!.state !== DownloadItem.State.Downloaded) {
                    DownloadManager.get().addListener(downloadServiceListener)
                    // Brings the bar in line with the item's current state right away instead of
                    // waiting for the first callback.
                    onDownloadStateChanged(downloadItem!!.state)
                } else {
                    switchToDownloaded()
                }
            }
        } else {
            switchToDefault()
        }
    }

    /**
     * Unsubscribes when the view leaves the window; the next update subscribes again if needed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DownloadManager.get().removeListener(downloadServiceListener)
    }

    fun setBannerClickListener(bannerClickListener: BannerViewListener) {
        this.bannerClickListener = bannerClickListener
    }

    /**
     * Assumes update and setBannerClickListener have already run.
     */
    override fun onClick(view: View) {
        bannerClickListener!!.bannerSelected(bannerInfo!!.promotionItem)
    }

    private fun switchToDefault() {
        progressView!!.visibility = GONE
    }

    private fun switchToDownloading() {
        progressView!!.visibility = VISIBLE
    }

    private fun switchToPaused() {
        progressView!!.visibility = VISIBLE
    }

    private fun switchToDownloaded() {
        progressView!!.visibility = GONE
    }

    /**
     * Runs on the handler's thread when called from the listener. Progress bar visibility and
     * percentage are chosen per state.
     */
    internal fun onDownloadStateChanged(state: DownloadItem.State) {
        // The tiny addend keeps the divisor above zero, so 0 bytes of an unknown total of 0 gives
        // 0 rather than a division error.
        val percent = (downloadItem!!.downloadedSize * 100 / (downloadItem!!.totalSize + 0.000001)).toInt()
        when (state) {
            DownloadItem.State.Downloading -> {
                switchToDownloading()
                progressView!!.setProgress(percent)
            }
            // A queued download shows as paused only with Wi-Fi; without it the bar is hidden.
            DownloadItem.State.InQueue -> if (AndroidUtils.hasWiFiConnection(context)) {
                switchToPaused()
                progressView!!.setProgress(percent)
            } else {
                switchToDefault()
            }
            DownloadItem.State.Paused -> {
                switchToPaused()
                progressView!!.setProgress(percent)
            }
            // A finished download triggers the same bannerSelected callback as a click, then hides
            // the bar.
            DownloadItem.State.Downloaded -> {
                bannerClickListener!!.bannerSelected(bannerInfo!!.promotionItem)
                switchToDefault()
            }
            else -> switchToDefault()
        }
    }

    /**
     * Each callback ignores items other than this banner's current downloadItem and posts work to
     * handler rather than touching views directly.
     */
    private val downloadServiceListener = object : DownloadService.DownloadServiceListener {
        override fun onProgress(downloadItem: DownloadItem, downloadedSize: Long, totalSize: Long) {
            Logger.d("Promotions", "onProgress " + downloadItem.id + " downloadedSize " + downloadedSize + " totalSize " + totalSize)
            if (downloadItem == this@BannerItemView.downloadItem) {
                // sizes are reduced to whole kilobytes before the percentage is taken
                val progress = ((downloadedSize / 1024).toDouble() * 100 / (totalSize / 1024)).toInt()
                handler.post {
                    progressView!!.setProgress(progress)
                }
            }
        }

        override fun stateChanged(downloadItem: DownloadItem) {
            Logger.d("Promotions", "stateChanged " + downloadItem.id + " state " + downloadItem.state)
            if (downloadItem == this@BannerItemView.downloadItem) {
                handler.post {
                    onDownloadStateChanged(downloadItem.state)
                }
            }
        }

        // A failure is shown by rerunning the state switch with whatever state the item now
        // reports.
        override fun onFailed(downloadItem: DownloadItem, exception: Exception?) {
            Logger.d("Promotions", "onFailed " + downloadItem.id + " exception " + exception)
            if (downloadItem == this@BannerItemView.downloadItem) {
                handler.post {
                    onDownloadStateChanged(downloadItem.state)
                }

            }
        }
    }

    fun setStyle(style: Style?) {
        this.style = style
    }

    fun setMiddleLayer(middleLayer: IMiddleLayer) {
        this.middleLayer = middleLayer
    }

    /**
     * Releases only the promotion image through GlideImageProvider; the placeholder background is
     * left alone.
     */
    override fun recycle() {
        image?.also {
            GlideImageProvider().recycleImage(it)
        }
    }

    companion object {

        /**
         * Keys looked up with Style.getContentStyle to style the child views.
         */
        private const val MORE_INFO = "label:more_info"
        private const val PROMOTION_NAME = "promotion_name"
        private const val PROMOTION_DESCRIPTION = "promotion_description"
        private const val JOIN_NOW = "button:join_now"

        /**
         * Promotion3 and Promotion4 get their own layouts and every other type gets the default
         * one. The view is inflated without attaching it to parent, and style and middle layer are
         * set before anyone can call update.
         */
        fun newInstance(context: Context, parent: ViewGroup, viewType: BannerViewType, style: Style?, middleLayer: IMiddleLayer): BannerItemView {
            val layoutResId: Int = when (viewType) {
                BannerViewType.Promotion3 -> R.layout.view_banner_item_3
                BannerViewType.Promotion4 -> R.layout.view_banner_item_with_popup
                else -> R.layout.view_banner_item
            }
            val bannerItemView = LayoutInflater.from(context).inflate(layoutResId, parent, false) as BannerItemView
            bannerItemView.setStyle(style)
            bannerItemView.setMiddleLayer(middleLayer)
            return bannerItemView
        }
    }
}

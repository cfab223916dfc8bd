/*
 * A list row that shows one promotion: its name, description, image and a "more info" button,
 * styled from the promotion's Style. newInstance inflates the row, and onFinishInflate then finds
 * the child views and attaches the click listeners. Callers then call setCallback and update. For
 * promotions whose action opens an app, update also follows that app's download through a listener
 * on the shared DownloadManager. Download events are posted through the handler before they change
 * the progress bar, and the listener is removed when the view is detached. onMeasure sets the icon
 * area's height from the icon's measured width.
 */
package com.bralevo.unified.promotions

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import com.bralevo.middle.downloadmanager.DownloadItem
import com.bralevo.middle.downloadmanager.DownloadManager
import com.bralevo.middle.downloadmanager.DownloadService
import com.bralevo.middle.lobby.model.promotions.PagePromotionInfo
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.utils.GlideImageProvider
import com.bralevo.unified.utils.Logger
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.utils.Utils
import com.bralevo.unified.view.ProgressViewWithAnimation

@SuppressLint("ViewConstructor")
class PromotionView : LinearLayout {

    /**
     * Both constructors need a non-null AttributeSet, so the view is only built by layout
     * inflation, as newInstance does.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Both stay null until setCallback and update are called, and until then the click listeners
     * do nothing.
     */
    private var callback: PromotionsCallback? = null
    private var pagePromotionInfo: PagePromotionInfo? = null

    private var iconContainer: View? = null
    private var icon: ImageView? = null
    private var iconBackground: ImageView? = null
    private var nameText: TextView? = null
    /**
     * Handler() binds to the looper of the thread that constructs the view, so download callbacks
     * posted here change views on that thread.
     */
    internal var handler: Handler = Handler()

    private var detailedDescriptionArea: View? = null
    private var detailedDescription: TextView? = null
    private var morInfoText: TextView? = null

    private var detailedDescriptionDivider: View? = null
    private var moreInfoDivider: View? = null

    private var moreInfoBtn: View? = null
    private var nextArrow: ImageView? = null

    private var progressView: ProgressViewWithAnimation? = null

    /**
     * Only set by update for OpenApp promotions whose app is not installed, and the download
     * listener compares incoming items against it with equals.
     */
    internal var downloadItem: DownloadItem? = null

    /**
     * Every later use of these children is force-unwrapped, so the inflated layout must contain
     * each of these ids. The listener properties are already set here because property
     * initializers run in the constructor, before the inflater calls this.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        progressView = findViewById(R.id.view_game_progress)
        iconContainer = findViewById(R.id.icon_container)
        icon = findViewById(R.id.view_promotion_icon)
        icon!!.setOnClickListener(clickListener)
        iconBackground = findViewById(R.id.placeholder_background)
        nameText = findViewById(R.id.promotion_name)
        detailedDescription = findViewById(R.id.promotion_detailed_description)
        morInfoText = findViewById(R.id.more_info_text)
        detailedDescriptionDivider = findViewById(R.id.detailed_description_divider)
        moreInfoDivider = findViewById(R.id.more_info_divider)
        detailedDescriptionArea = findViewById(R.id.detailed_description_area)
        moreInfoBtn = findViewById(R.id.more_info_btn)
        moreInfoBtn!!.setOnClickListener(onMoreClickListener)
        nextArrow = findViewById<View>(R.id.arrow_next) as ImageView
    }

    var clickListener = View.OnClickListener {
        pagePromotionInfo?.let {
            callback?.onBannerClicked(it)
        }
    }

    /**
     * An empty or missing moreInfoUrl falls back to the same action as tapping the banner, and
     * otherwise the URL is handed to the callback.
     */
    var onMoreClickListener = View.OnClickListener {
        pagePromotionInfo?.let {

            if (it.promotionItem.actionData?.moreInfoUrl.isNullOrEmpty()) {
                callback?.onBannerClicked(it)
            } else {
                callback?.onMoreInfoClicked(it.promotionItem.actionData!!.moreInfoUrl!!)
            }
        }
    }

    fun setCallback(callback: PromotionsCallback) {
        this.callback = callback
    }

    fun update(pagePromotionInfo: PagePromotionInfo) {
        this.pagePromotionInfo = pagePromotionInfo
        val promotionItem = pagePromotionInfo.promotionItem
        val style = pagePromotionInfo.style

        StyleHelper.applyViewStyle(this, style)
        // The label and image ids in the companion are keys into the style's content styles, and
        // what applyLabelStyle does with a missing entry is decided inside StyleHelper.
        StyleHelper.applyLabelStyle(nameText!!, style.getContentStyle(PROMOTION_NAME_ID))
        StyleHelper.applyLabelStyle(detailedDescription!!, style.getContentStyle(PROMOTION_DESCRIPTION_ID))
        StyleHelper.applyLabelStyle(morInfoText!!, style.getContentStyle(MORE_INFO_ID))
        StyleHelper.applyImageStyle(nextArrow!!, style.getContentStyle(NEXT_ARROW_ID))

        // The progress bar style is given the icon's corner radius before it is applied, so the
        // bar's corners follow the icon's rounded corners.
        style.getContentStyle("loading_bar:progress_game_item_download")?.let {
            it.setCornerRadius(resources.getDimensionPixelOffset(R.dimen.promotion_screen_view_icon_conner_radius))
            progressView!!.applyStyle(it)
        }

        // One separator colour is shared by both dividers.
        style.getContentStyle("separator:separator_")?.let {
            val color = it.getBackgroundColor()
            StyleHelper.setViewBackground(detailedDescriptionDivider!!, color)
            StyleHelper.setViewBackground(moreInfoDivider!!, color)
        }

        // This cast assumes the application class is LobbyApplication.
        val middleLayer = (context.applicationContext as LobbyApplication).middleLayer

        AndroidUtils.setPlaceholder(iconBackground!!, middleLayer.repository.configs.layoutInfo.placeholderImage)
        StyleHelper.applyGameIconBackgroundColor(iconBackground!!, null, middleLayer.repository.configs.layoutInfo.placeholderBgColor)

        // hasImageBorders returns a nullable Boolean, so "== true" treats null as no borders. With
        // borders, the icon container loses its top and start margins, and also its bottom margin
        // in landscape or its end margin in portrait. The icon and its placeholder are then padded
        // on all sides by the border width.
        if (style.hasImageBorders() == true) {
            val layoutParams = (iconContainer!!.layoutParams as ViewGroup.MarginLayoutParams).also {
                it.topMargin = 0
                MarginLayoutParamsCompat.setMarginStart(it, 0)
                if (AndroidUtils.isLandscape(context)) {
                    it.bottomMargin = 0
                } else {
                    MarginLayoutParamsCompat.setMarginEnd(it, 0)
                }
            }

            val padding = resources.getDimensionPixelSize(R.dimen.promotion_screen_item_image_border)

            icon!!.setPadding(padding, padding, padding, padding)
            iconBackground!!.setPadding(padding, padding, padding, padding)

            requestLayout()
        }

        icon?.let {

            val url = StyleHelper.resolveImageUrlNoDpi(promotionItem.image)

            GlideImageProvider.ImageLoaderBuilder.forView(it)
                .path(Uri.parse(url))
                .radius(context.resources.getDimension(R.dimen.phone_3dp_w).toInt())
                .build()
        }
        // Raises the icon above its siblings, such as the placeholder background, in its parent's
        // drawing order.
        icon!!.bringToFront()
        nameText!!.text = I18N.get(promotionItem.name)
        // A blank translated description hides the whole description area, not just the text.
        if (I18N.get(promotionItem.description).isNullOrBlank()) {
            detailedDescriptionArea?.visibility = View.GONE
        } else {
            detailedDescription!!.text = I18N.get(promotionItem.description)
        }
        morInfoText!!.text = I18N.get("LOBBY_PROMOTIONS_SCREEN_MORE_INFO")
        // The more-info button is shown only when the style defines a "label:more_info" content
        // style.
        if (style.getContentStyle(MORE_INFO_ID) == null) moreInfoBtn!!.visibility = View.GONE

        // An installed app, or a download already finished, hides the progress bar. Otherwise the
        // listener is registered and the current state is applied at once, so the bar shows before
        // the next download event arrives.
        if (promotionItem.action == Action.OpenApp) {
            val appPackageName = promotionItem.actionData!!.appPackageName!!
            if (AndroidUtils.isInstalled(context, appPackageName)) {
                switchToDownloaded()
            } else {
                downloadItem = Utils.getDownloadItemForPromotions(context, promotionItem)
                if (downloadItem!!.state != DownloadItem.State.Downloaded) {
                    DownloadManager.get().addListener(downloadServiceListener)
                    onDownloadStateChanged(downloadItem!!.state)
                } else {
                    switchToDownloaded()
                }
            }
        } else {
            switchToDefault()
        }

        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DownloadManager.get().removeListener(downloadServiceListener)
    }

    /**
     * @see View.onMeasure
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first pass measures the icon so its width is known. The icon height is then width
        // divided by ICON_RATIO, for example 540 / 3.375 = 160.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = icon!!.measuredWidth + ViewCompat.getPaddingStart(icon!!) + ViewCompat.getPaddingEnd(icon!!)
        val height = (width / ICON_RATIO).toInt()

        val style: Style? = pagePromotionInfo?.style

        // In landscape with image borders, the container and placeholder fill the row's height and
        // only the icon gets the computed height. In every other case the container gets it.
        if (style != null && style.hasImageBorders()!!) {
            if (AndroidUtils.isLandscape(context)) {
                iconContainer!!.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                iconBackground!!.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                icon!!.layoutParams.height = height
                // Measures again so the changed layout heights take effect in this pass.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                return
            }
        }
        iconContainer!!.layoutParams.height = height

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private val downloadServiceListener: DownloadService.DownloadServiceListener = object : DownloadService.DownloadServiceListener {
        override fun onProgress(downloadItem: DownloadItem, downloadedSize: Long, totalSize: Long) {
            Logger.d("Promotions", "onProgress " + downloadItem.id + " downloadedSize " + downloadedSize + " totalSize " + totalSize)
            if (downloadItem == this@PromotionView.downloadItem) {
                // Both sizes are cut to whole kilobytes before the percentage is taken. For
                // example, 512000 of 1024000 bytes gives 500 * 100 / 1000 = 50.
                val progress = (((downloadedSize / 1024).toDouble() * 100) / (totalSize / 1024)).toInt()
                handler.post { progressView!!.setProgress(progress) }
            }
        }

        override fun stateChanged(downloadItem: DownloadItem) {
            Logger.d("Promotions", "stateChanged " + downloadItem.id + " state " + downloadItem.state)
            if (downloadItem == this@PromotionView.downloadItem) {
                handler.post { onDownloadStateChanged(downloadItem.state) }
            }
        }

        override fun onFailed(downloadItem: DownloadItem, exception: Exception) {
            Logger.d("Promotions", "onFailed " + downloadItem.id + " exception " + exception)
            if (downloadItem == this@PromotionView.downloadItem) {
                handler.post { onDownloadStateChanged(downloadItem.state) }
            }
        }
    }

    /**
     * These four helpers only toggle the progress bar, so downloading and paused look the same,
     * and so do default and downloaded.
     */
    private fun switchToDefault() {
        progressView!!.visibility = View.GONE
    }

    private fun switchToDownloading() {
        progressView!!.visibility = View.VISIBLE
    }

    private fun switchToPaused() {
        progressView!!.visibility = View.VISIBLE
    }

    private fun switchToDownloaded() {
        progressView!!.visibility = View.GONE
    }

    private fun onDownloadStateChanged(state: DownloadItem.State) {
        // The tiny addend keeps a zero totalSize from dividing by zero, giving 0 instead. For
        // example, 300 of 1200 bytes gives 25.
        val progress = (downloadItem!!.downloadedSize.toDouble() * 100 / (downloadItem!!.totalSize + 1e-6)).toInt()
        Logger.d("PromotionView", "state $state progress $progress")

        when (state) {
            // A finished download calls onBannerClicked, just as a banner tap would.
            DownloadItem.State.Downloaded -> {
                pagePromotionInfo?.let {
                    callback?.onBannerClicked(it)
                }
                switchToDefault()
            }
            // A queued download shows its progress only while on WiFi, and otherwise the bar is
            // hidden.
            DownloadItem.State.InQueue -> if (AndroidUtils.hasWiFiConnection(context)) {
                switchToPaused()
                progressView!!.setProgress(progress)
            } else {
                switchToDefault()
            }
            DownloadItem.State.Downloading -> {
                switchToDownloading()
                progressView!!.setProgress(progress)
            }
            DownloadItem.State.Paused -> {
                switchToPaused()
                progressView!!.setProgress(progress)
            }
            else -> switchToDefault()
        }
    }

    companion object {
        /**
         * Width-to-height ratio of the promotion image, used by onMeasure.
         */
        private const val ICON_RATIO = 3.375f

        private const val DESCRIPTION_DIVIDER_ID = "description_divider"

        private const val PROMOTION_NAME_ID = "label:promotion_name"
        private const val PROMOTION_DESCRIPTION_ID = "label:promotion_description"
        private const val MORE_INFO_ID = "label:more_info"
        private const val NEXT_ARROW_ID = "imageview:next_arrow"

        /**
         * Inflates with the parent so layout params resolve, but does not attach to it. The
         * layout's root must be a PromotionView or the cast fails.
         */
        fun newInstance(context: Context, parent: ViewGroup): PromotionView {
            return LayoutInflater.from(context).inflate(R.layout.view_promotion_item, parent, false) as PromotionView
        }
    }
}

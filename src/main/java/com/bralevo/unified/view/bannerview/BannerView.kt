/*
 * Shows promotion banners for one style ID in a cycled pager, built inside the inflated container
 * and sized from the configured aspect ratio. newInstance must create each instance, because it
 * sets the lateinit middle layer, style and style ID before initBanner and loadBannerPromotions
 * read them. Each list emitted by the promotions subscription goes through update, which rebuilds
 * the pager and then shows or collapses the view. A Handler schedules updateRunnable every
 * updateRate milliseconds; stopUpdate saves the current page into the companion's lastSelected,
 * which every instance shares, and startUpdate restores it. Banner, more and more-info clicks are
 * forwarded to listener.
 */
package com.bralevo.unified.view.bannerview

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.lobby.model.promotions.BannerInfo
import com.bralevo.middle.lobby.model.promotions.PromotionItem
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.view.cycledviewpager.CycledViewPager
import com.bralevo.unified.view.cycledviewpager.CycledViewPagerFactory
import com.bralevo.unified.view.cycledviewpager.PageAdapter
import kotlin.math.roundToInt
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * Displays promotion banners in a cycled pager. The view is hidden while there are no banners to show.
 */
class BannerView : LinearLayout, BannerViewListener {
    /**
     * Routed through fireBannerSelected; nothing happens while listener is null.
     */
    override fun bannerSelected(promotionItem: PromotionItem) {
        fireBannerSelected(promotionItem)
    }

    override fun promotionsMoreButtonClicked() {
        listener?.promotionsMoreButtonClicked()
    }

    override fun onMoreInfoClicked(url: String) {
        // Unlike the other forwards, this one dereferences listener with !!, so a listener must be
        // set before any more-info click.
        listener!!.onMoreInfoClicked(url)
    }

    private fun update(promotions: List<BannerInfo>?) {
        // Only an empty list counts as not loaded: null gives isEmpty null, the elvis gives false,
        // and the negation gives true. A null emission therefore clears banners but still shows
        // the view.
        val promotionsLoaded = !(promotions?.isEmpty() ?: false)
        if (!promotionsLoaded) {
            stopUpdate()
        }

        // banners is the same list handed to the adapter in getAdapter, so it is refilled in place
        // rather than replaced.
        banners.clear()
        if (promotions != null && !promotions.isEmpty()) {
            banners.addAll(promotions)
        }

        layoutParams?.let {
            // A height of 0 collapses the view in the parent's layout along with the GONE
            // visibility below.
            it.height = if (promotionsLoaded) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        }

        if (promotionsLoaded) {
            visibility = View.VISIBLE

            // The pager is null only until initBanner has run once; newInstance already calls it,
            // so later emissions normally take the reinitBanner path.
            if (pager == null) {
                initBanner()
            } else {
                reinitBanner()
            }

            pager?.visibility = View.VISIBLE
        } else {
            pager?.visibility = View.GONE
            visibility = View.GONE
        }
    }

    private fun stopUpdate() {
        pager?.also {
            // lastSelected lives in the companion object, so the page saved here is seen by every
            // BannerView instance.
            lastSelected = it.currentItem
        }
        updateHandler.removeCallbacks(updateRunnable)
    }

    fun startUpdate() {
        if (lastSelected >= 0 && pager != null) {
            pager?.also {
                // restores the last selected page
                it.currentItem = lastSelected - 1
                it.currentItem = lastSelected
                it.setUntouchable(false)
            }
        }
        // Removing first keeps repeated startUpdate calls from stacking several pending runnables.
        updateHandler.removeCallbacks(updateRunnable)
        updateHandler.postDelayed(updateRunnable, updateRate.toLong())
    }

    fun startUpdate(updateRateInSeconds: Int) {
        // Converts seconds to milliseconds, e.g. 5 becomes 5000, and replaces the 6000 default for
        // later startUpdate calls.
        val milliseconds = updateRateInSeconds * 1000
        updateRate = milliseconds
        startUpdate()
    }


    private lateinit var middleLayer: IMiddleLayer
    internal var analytics: Analytics? = null

    private var subscription: Subscription? = null
    private var style: Style? = null
    private var styleId: String? = null


    private var title: TextView? = null
    private var moreButton: Button? = null
    private var titleBar: View? = null

    private var container: ViewGroup? = null
    private var previousImageView: ImageView? = null
    private var nextImageView: ImageView? = null
    internal var bannersIndicator: IndicatorView? = null
    internal var pager: CycledViewPager? = null
    /**
     * A no-argument Handler binds to the looper of the thread that builds the view.
     */
    internal val updateHandler = Handler()
    var listener: BannerViewListener? = null
    internal val banners = ArrayList<BannerInfo>()

    internal var updateRate = DEFAULT_UPDATE_RATE
    /**
     * Created with this view, so the runnable's work targets this instance.
     */
    internal val updateRunnable = UpdateRunnable(this)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :  super(context, attrs, defStyleAttr)


    /**
     * Each cast is to a non-null type, so R.layout.banner must contain every one of these IDs or
     * inflation throws.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        container = findViewById<View>(R.id.banner_container) as ViewGroup
        bannersIndicator = findViewById<View>(R.id.bannersIndicator) as IndicatorView
        previousImageView = findViewById<View>(R.id.previous_imageview) as ImageView
        nextImageView = findViewById<View>(R.id.next_imageview) as ImageView
        title = findViewById<View>(R.id.promotionTitle) as TextView
        moreButton = findViewById<View>(R.id.more) as Button
        titleBar = findViewById(R.id.titleBar)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view that already has banners is not refetched when reattached.
        if (banners.isEmpty())
            loadBannerPromotions()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Unsubscribing stops update from running on a detached view.
        subscription?.unsubscribe()
        // should stop autorefresh of promotions
        middleLayer.promotions.stopRefresher()

        stopUpdate()
    }


    /**
     * Factory method. Inflates a new banner view for the given parent without attaching it and applies the style.
     *
     * @param parent banner container.
     * @param styleId style ID.
     * @return created banner view with customized style.
     */
    companion object {
        /**
         * -1 means no page is saved; reinitBanner resets it to -1 so an old index is not applied
         * to a rebuilt pager.
         */
        private var lastSelected = -1

        private const val DEFAULT_UPDATE_RATE = 6000

        fun newInstance(parent: ViewGroup, middleLayer: IMiddleLayer, style: Style, styleId: String, analytics: Analytics): BannerView {
            val context = parent.context
            val inflater = LayoutInflater.from(context)
            // attachToRoot is false, so the caller must add the returned view to the parent
            // itself.
            val result = inflater.inflate(R.layout.banner, parent, false) as BannerView
            result.style = style
            result.styleId = styleId
            result.middleLayer = middleLayer
            result.analytics = analytics

            // Stays hidden until update receives a non-empty list.
            result.visibility = View.GONE
            result.initBanner()
            result.loadBannerPromotions()

            return result
        }
    }


    private fun fireBannerSelected(promotionItem: PromotionItem) {
        listener?.bannerSelected(promotionItem)
    }

    private val onUserInteractionCallback = UserInteractionCallback(this)
    private val onPageChangeListener = PageChangeListener(this)

    private val previousNextClickListener = PreviousNextClickListener(this)


    private fun initBanner() {
        // Example: portrait 16 by 9 on a 1080 px wide screen gives 1080 / 1.777… = 607.5, rounded
        // to 608 px. A zero or negative side makes the ratio 0, and the height then falls back to
        // indentHeight.
        val promotionsConfig = middleLayer.repository.promotionsConfig
        val isLandscape = AndroidUtils.isLandscape(context)
        // Banner height is derived from the configured aspect ratio and the screen width.
        val aspectRatio =
            if (isLandscape && promotionsConfig.aspectHeightLandscape > 0 && promotionsConfig.aspectWidthLandscape > 0) {
                promotionsConfig.aspectWidthLandscape.toFloat() / promotionsConfig.aspectHeightLandscape.toFloat()
            } else if (!isLandscape && promotionsConfig.aspectWidthPortrait > 0 && promotionsConfig.aspectHeightPortrait > 0) {
                promotionsConfig.aspectWidthPortrait.toFloat() / promotionsConfig.aspectHeightPortrait.toFloat()
            } else {
                0f
            }
        val bannerHeight =
            if (aspectRatio > 0) AndroidUtils.getScreenWidth().div(aspectRatio).roundToInt() else 0


        // Needs styleId to be set, which newInstance guarantees.
        val viewOption = BannerViewType.fromId(styleId!!)

        // Per view type, this sets where the indicator sits and picks the fallback pager height;
        // Promotion3 divides the screen width by a float aspect-ratio resource, and other types
        // get 0.
        val indentHeight = bannersIndicator!!.let { b ->
            val params = b.layoutParams as FrameLayout.LayoutParams
            when (viewOption) {
                BannerViewType.Promotion1 -> {
                    params.gravity = Gravity.BOTTOM or Gravity.END
                    resources.getDimensionPixelOffset(R.dimen.main_screen_promotions3_banner_height)
                }
                BannerViewType.Promotion2 -> {
                    params.gravity = Gravity.CENTER_VERTICAL or Gravity.END
                    resources.getDimensionPixelOffset(R.dimen.main_screen_promotions_banner_section_height)
                }
                BannerViewType.Promotion3 -> {
                    params.gravity = Gravity.BOTTOM or Gravity.END

                    val newWidth = AndroidUtils.getScreenWidth()
                    val aspectRatio =
                        AndroidUtils.getFloatResourceValue(
                            resources,
                            R.dimen.main_screen_promotions_banner_aspect_ratio
                        )
                    (newWidth / aspectRatio).roundToInt()
                }
                else -> 0
            }

        }

        val cycledViewPagerFactory = CycledViewPagerFactory()
        // Each call builds a new pager and adapter bound to the current banners list.
        pager =
            cycledViewPagerFactory.viewPager(context, getAdapter(viewOption), onUserInteractionCallback)
        pager!!.setOnPageChangeListener(onPageChangeListener)
        pager?.visibility = View.GONE
        val previousButtonStyle = style!!.getContentStyle("button:previous")
        StyleHelper.applyButtonStyle(previousImageView!!, previousButtonStyle)

        val nextButtonStyle = style!!.getContentStyle("button:next")
        StyleHelper.applyButtonStyle(nextImageView!!, nextButtonStyle)

        // Arrows that remain visible after styling replace the indicator; otherwise the indicator
        // shows one mark per page, starting at the first. With a single page, whichever control is
        // in use is hidden.
        if (AndroidUtils.isVisible(previousImageView!!) && AndroidUtils.isVisible(nextImageView!!)) {
            bannersIndicator!!.visibility = View.GONE

            previousImageView!!.setOnClickListener(previousNextClickListener)
            nextImageView!!.setOnClickListener(previousNextClickListener)

            if (pager!!.pagesCount == 1) {
                previousImageView!!.visibility = View.GONE
                nextImageView!!.visibility = View.GONE
            }
        } else {
            bannersIndicator!!.bannersCount = pager!!.pagesCount
            bannersIndicator!!.setSelected(0)

            if (pager!!.pagesCount == 1) {
                bannersIndicator!!.visibility = View.GONE
            }
        }

        // A configured ratio height wins; indentHeight is used only when bannerHeight is 0.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (bannerHeight > 0) bannerHeight else indentHeight)
        val indentSystemBar =
            resources.getDimensionPixelSize(R.dimen.banner_margin_top)
        layoutParams.setMargins(0, indentSystemBar, 0, 0)
        container!!.addView(pager, layoutParams)

        StyleHelper.applyViewMargins(this, style!!)

        title!!.text = I18N["LOBBY_PROMOTION_SECTION_TITLE"]
        moreButton!!.text = I18N["LOBBY_CATEGORY_BUTTON_MORE"]
        moreButton!!.setOnClickListener { promotionsMoreButtonClicked() }

        val titleStyle = style!!.getContentStyle("label:title")
        val moreStyle = style!!.getContentStyle("button:more_info")

        // The title bar is hidden only when neither the title style nor the more-button style is
        // defined.
        if (titleStyle != null || moreStyle != null) {
            StyleHelper.applyLabelStyle(title!!, titleStyle)
            StyleHelper.applyButtonStyle(moreButton!!, moreStyle)
        } else {
            titleBar!!.visibility = View.GONE
        }
    }

    /**
     * Order matters: stopUpdate saves the page and cancels the schedule, the old pager is removed
     * before initBanner adds a new one, and lastSelected is cleared so startUpdate only restarts
     * the schedule without restoring a page.
     */
    private fun reinitBanner() {
        stopUpdate()
        container!!.removeView(pager)
        initBanner()
        lastSelected = -1
        startUpdate()
    }

    private fun loadBannerPromotions() {
        val promotions = middleLayer.promotions

        // Dropping the previous subscription keeps one stream at a time feeding update.
        subscription?.unsubscribe()
        subscription = RxBridge.create(promotions.getBannerPromotions(styleId!!))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Action1 {
                    @Suppress("UNCHECKED_CAST")
                    update (it as List<BannerInfo>?)
                },
                Action1<Throwable> { t -> t.printStackTrace() }
            )

    }

    private fun getAdapter(viewType: BannerViewType): PageAdapter {
        // Passes this view as the adapter's BannerViewListener, together with the live banners
        // list and the current style.
        return BannersViewAdapter(this.banners, this, viewType, this.style, middleLayer
        )
    }
}

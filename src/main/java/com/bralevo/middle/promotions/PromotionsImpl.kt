/*
 * Builds reactive lists of promotions for banner slots and for the promotions page from the
 * repository's promotion config. Each stream starts from its own BehaviorSubject trigger and
 * passes the config through the content filter. It then drops segmented promotions the user is not
 * in, drops items whose action cannot be served or whose start/end window excludes the current
 * time, and maps the rest to display models. Future start and end dates found while filtering go
 * into a shared set guarded by this instance's monitor. A background thread checks that set every
 * minute, re-fires both triggers once any date has passed, and exits when the set is empty.
 */
package com.bralevo.middle.promotions

import android.content.Context
import android.text.TextUtils
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.content.ContentFilter
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.geturls.GetUrls
import com.bralevo.middle.lobby.model.promotions.BannerInfo
import com.bralevo.middle.lobby.model.promotions.PagePromotionInfo
import com.bralevo.middle.lobby.model.promotions.PromotionItem
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.model.config.promotions.PromotionInfo
import com.bralevo.middle.model.config.promotions.PromotionType
import com.bralevo.middle.settings.Settings
import com.bralevo.middle.ums.UmsService
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.utils.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit

class PromotionsImpl(
    private val contentFilter: ContentFilter,
    private val repository: Repository,
    private val gamesRepository: GamesRepository,
    private val settings: Settings,
    private val getUrls: GetUrls,
    private val context: Context,
    private val umsService: UmsService
) : Promotions {

    companion object {
        private val TAG = "Promotions"

        /**
         * Any non-null action not listed here makes canKeepItem drop the promotion.
         */
        private val PROMOTION_SUPPORTED_ACTIONS = listOf(
            Action.OpenGameCategory, //available depending on settings below
            Action.OpenUrl,
            Action.OpenUrlInBrowser,
            Action.OpenExternalUrl,
            Action.LaunchGame,
            Action.OpenApp,
            Action.Login,
            Action.OpenLogin,
            Action.None,
            Action.OpenCashier
        )
    }

    /**
     * The thread sets this back to null when it exits, so a later future date starts a fresh
     * thread.
     */
    private var refresherThread: Thread? = null

    /**
     * Seeded in init so a new subscriber gets an emission at once; each onNext re-runs the whole
     * pipeline and emits a fresh list.
     */
    private val bannerUpdates: BehaviorSubject<Any> = BehaviorSubject.create<Any>()
    private val pagePromotionUpdates: BehaviorSubject<Any> = BehaviorSubject.create<Any>()

    /**
     * Holds the upcoming start and end dates seen by filterItem; the refresher keeps running while
     * this is non-empty.
     */
    private var pendingDates: HashSet<Date> = HashSet()

    init {
        bannerUpdates.onNext(Any())
        pagePromotionUpdates.onNext(Any())
    }

    /**
     * Only called from filterItem, which holds the monitor, so at most one thread is created at a
     * time. Because the loop sleeps before each check, a passed date is noticed up to about a
     * minute late.
     */
    private fun initRefresherIfNecessary() {
        if (refresherThread != null) return
        refresherThread = Thread {
            while (true) {
                Thread.sleep(TimeUnit.MINUTES.toMillis(1))
                if (synchronized(this@PromotionsImpl) { pendingDates.isEmpty() }) {
                    refresherThread = null
                    Logger.d(TAG, "Refresher thread stopped")
                    break
                }
                val now = Date()
                Logger.d(TAG, "Refresher thread circle, time: $now")

                // Dates are copied under the lock and searched outside it. Re-running filterItem
                // removes a start date that has passed and an end date that has expired, so a
                // handled date stops causing further refreshes.
                synchronized(this@PromotionsImpl) { pendingDates.toList() }.find { date -> now.after(date) }?.also {
                    Logger.d(TAG, "Refreshing promotions")
                    bannerUpdates.onNext(Any())
                    pagePromotionUpdates.onNext(Any())
                }
            }
        }
        refresherThread?.start()
        Logger.d(TAG, "Refresher thread started")
    }

    /**
     * Only empties the set; the thread exits at its next wake-up rather than being interrupted.
     */
    @Synchronized
    override fun stopRefresher() {
        pendingDates.clear()
    }

    private fun getFilteredPromotions(): Observable<List<PromotionInfo>> {
        return contentFilter.filter(repository.promotionsConfig.promotions ?: emptyList())
    }

    /**
     * Emits the matching item for each list emission; if the id is absent, nothing is emitted for
     * that list and the stream does not complete.
     */
    override fun getPagePromotionById(id: String): Observable<PagePromotionInfo> {
        return getPagePromotions().flatMap { promotions ->
            promotions.firstOrNull { it.promotionItem.id == id }?.let { Observable.just(it) }
                ?: Observable.empty<PagePromotionInfo>()
        }
    }

    /**
     * A page entry needs a PAGE or BANNER_PAGE type, a cell style keyed by its id and a
     * promotion-page image; if any is missing, the item is dropped.
     */
    override fun getPagePromotions(): Observable<List<PagePromotionInfo>> {
        return pagePromotionUpdates
            .flatMap { getFilteredPromotions() }
            .flatMapSingle { filteredPromotions -> applySegmentation(filteredPromotions) }
            .map { list -> list.filter { item -> filterItem(item) } }
            .map { list ->
                list
                    .map { item -> Triple(item, getContentStyle(item.id), getImageUrl(item, false)) }
                    .filter { (item, style, url) -> isPage(item) && style != null && url != null }
                    .map { (info, style, url) -> PagePromotionInfo(toPromotionItem(info, url!!), style!!) }
                    .toList()
            }.toFlowable(BackpressureStrategy.BUFFER).toObservable()
    }

    override fun getBannerPromotions(styleId: String): Observable<List<BannerInfo>> {
        // An unknown style id gives one empty list that never updates, since bannerUpdates is not
        // subscribed.
        val bannerStyle = repository.styles[styleId] ?: return Observable.just(emptyList())

        return bannerUpdates
            .flatMap { getFilteredPromotions() }
            .flatMapSingle { filteredPromotions -> applySegmentation(filteredPromotions) }
            .map { list -> list.filter { item -> filterItem(item) } }
            .map { list ->
                list
                    .map { item -> item to getImageUrl(item, true) }
                    .filter { (item, url) -> isBanner(item) && url != null }
                    .map { (banner, url) -> BannerInfo(toPromotionItem(banner, url!!), bannerStyle) }
                    .toList()
            }.toFlowable(BackpressureStrategy.BUFFER).toObservable()
    }

    /**
     * Synchronized because it changes pendingDates and may start the thread. Example: with now at
     * 10:00 and a start of 11:00, the date is recorded and the item is hidden; after 11:00 the
     * refresh removes it and checks the end date.
     */
    @Synchronized
    private fun filterItem(promotion: PromotionInfo): Boolean {
        if (!canKeepItem(promotion)) return false

        val now = Date()

        val startDate = parseDateAndApplyOffset(promotion.startDate)
        if (startDate != null && startDate.after(now)) {
            pendingDates.add(startDate)
            initRefresherIfNecessary()
            return false
        } else {
            startDate?.also { pendingDates.remove(it) }
        }

        var endDate = parseDateAndApplyOffset(promotion.endDate)
        // The item is kept when there is no end date or the end is not before now, so an end equal
        // to now still counts as live. A kept end date is recorded so its expiry triggers a
        // refresh; an expired one is removed.
        return (endDate == null || !endDate.before(now)).also {
            if (!it) pendingDates.remove(endDate)
            else if (endDate != null) {
                pendingDates.add(endDate)
                initRefresherIfNecessary()
            }
        }
    }

    private fun isBanner(promotion: PromotionInfo) =
        promotion.type == PromotionType.BANNER_PAGE || promotion.type == PromotionType.BANNER

    private fun isPage(promotion: PromotionInfo) =
        promotion.type == PromotionType.BANNER_PAGE || promotion.type == PromotionType.PAGE

    /**
     * A null action keeps the item. Category and game actions also require the referenced id to
     * resolve in the games repository, and categories require the settings flag.
     */
    private fun canKeepItem(it: PromotionInfo): Boolean {
        val action = it.action
        val actionData = it.actionData
        if (action == null) return true
        if (!PROMOTION_SUPPORTED_ACTIONS.contains(action)) return false

        if (action == Action.OpenGameCategory) {
            return settings.getOpenCategoryFeatureSupported() && !TextUtils.isEmpty(actionData?.categoryId) &&
                    //checking if passed category found among all categories
                    (actionData?.categoryId?.let { gamesRepository.getCategory(it) }) != null
        }

        if (action == Action.LaunchGame) {
            return !TextUtils.isEmpty(actionData?.gameId) &&
                    (actionData?.gameId?.let { gamesRepository.getGame(it) }) != null
        }

        if (action == Action.OpenUrlInBrowser || action == Action.OpenUrl || action == Action.OpenExternalUrl) {
            return !TextUtils.isEmpty(actionData?.url)
        }

        if (action == Action.OpenApp) {
            return !TextUtils.isEmpty(actionData?.appPackageName) &&
                    !TextUtils.isEmpty(actionData?.url)
        }
        return true
    }

    /**
     * Each level of the nested lookup may be absent, in which case null is returned.
     */
    fun getContentStyle(id: String): Style? {
        return repository.commonStyles.getConfigStyle("screen_promotions:promotions")
            ?.getContentStyle("promotion_cell_styles:styles")?.getContentStyle(id)
    }

    private fun toPromotionItem(promotionInfo: PromotionInfo, imageUrl: String) = PromotionItem(
        promotionInfo.id,
        promotionInfo.name,
        promotionInfo.description,
        imageUrl,
        promotionInfo.action,
        promotionInfo.actionData,
        promotionInfo.actionButtonText
    )

    /**
     * In landscape, banners prefer the landscape image and fall back to portrait; in portrait,
     * only the portrait image is used.
     */
    private fun getImageUrl(promotionInfo: PromotionInfo, isForBanner: Boolean): String? =
        if (isForBanner) {
            if (AndroidUtils.isLandscape(context)) {
                promotionInfo.imageBannerLandscape ?: promotionInfo.imageBannerPortrait
            } else {
                promotionInfo.imageBannerPortrait
            }
        } else {
            promotionInfo.imagePromotionPage
        }

    /**
     * When no promotion has a segmentation id, the request is skipped. Otherwise unsegmented items
     * always pass. Example: with user ids [A] and items segmented A, B and none, the A and
     * unsegmented items remain.
     */
    private fun applySegmentation(promotions: List<PromotionInfo>): Single<List<PromotionInfo>> {
        val noSegmentationIdsDefined = promotions.map { it.segmentationId }
            .all { segmentationId -> segmentationId.isNullOrEmpty() }
        return if (noSegmentationIdsDefined) {
            return Single.just(promotions)
        } else {
            getPromotionsSegmentationIds()
                .map { ids ->
                    promotions.filter { item ->
                        item.segmentationId.isNullOrEmpty() || ids.contains(item.segmentationId)
                    }
                }
        }
    }

    /**
     * A logged-out user or a failed request yields an empty list, so every segmented promotion is
     * filtered out.
     */
    private fun getPromotionsSegmentationIds(): Single<List<String>> =
        if (repository.userInfo.isLoggedIn) {
            getUrls
                .getUrlsByType(UrlType.PROMOTION_SEGMENTATION_IDS.id())
                .map { ids -> ids.map { it.url } }
                .onErrorReturn { emptyList<String>() }
        } else {
            Single.just(emptyList<String>())
        }

    /**
     * Uses a new formatter per call with the configured pattern and the default locale. A parse
     * failure is printed and returns null, which filterItem treats as having no bound.
     */
    private fun parseDateAndApplyOffset(date: String?): Date? {
        if (date == null) return null
        try {
            val formattedDate =
                SimpleDateFormat(repository.promotionsConfig.dateFormat, Locale.getDefault())
                    .parse(date)
            return formattedDate?.let { Date(formattedDate.time) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}

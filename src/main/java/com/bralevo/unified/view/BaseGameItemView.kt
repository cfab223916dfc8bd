/*
 * This is the shared base of game tiles. It binds its child views after inflation, fills them from
 * a LobbyGameInfo in update, styles them in applyStyle, and offers a jackpot subscription that
 * subclasses open and close. Subclasses decide when to subscribe, load the icon and recycle.
 * update, getIconByType and subscribeToJackpotEvents read middleLayer, and every click listener
 * reads callback, so both lateinit properties must be assigned before any of these run.
 */
package com.bralevo.unified.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.utils.GlideImageProvider
import com.bralevo.unified.utils.StyleHelper
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * A game tile: the game's icon over a placeholder, its title, its jackpot, a download progress and,
 * with favourites enabled, a favourites icon. A tap reports the game to the callback (in edit mode
 * it selects the tile); a tap on the progress pauses or resumes the download, one on the
 * favourites icon adds the game to the favourites or removes it.
 */
abstract class BaseGameItemView : RelativeLayout, IGameItemView {

    /**
     * There are only XML-style constructors, so tiles come from inflating a layout, which is what
     * triggers onFinishInflate.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * icon is assigned in onFinishInflate. The other child views are nullable, so a layout may
     * leave them out and every use of them checks for null.
     */
    protected lateinit var icon: ImageView
    protected var iconBackground: ImageView? = null
    protected var jackpotView: View? = null
    private var jackpotText: TextView? = null
    private var title: TextView? = null
    private var progressView: ProgressViewWithAnimation? = null
    private var favoritesIcon: ImageView? = null
    /**
     * This is read only in update, so a change takes effect at the next update.
     */
    private var hideNotFavorites = false
    /**
     * This is read only when subscribing, so a change affects only later subscriptions.
     */
    private var showJackpot = true
    /**
     * Set by the three-argument update; it decides whether a tap selects the tile or opens the
     * game.
     */
    private var isEditMode = false

    var type: IGameItemView.Type = IGameItemView.Type.TILE_10x10
    lateinit var middleLayer: IMiddleLayer
    var dotsMenuStyle: Style? = null
    var columns: Float = 1f
    var sectionId: String = ""
    protected var style: Style? = null
    protected var gameInfo: LobbyGameInfo? = null
    override lateinit var callback: IGameItemView.ICallback

    private var jackpotSubscription: Subscription? = null
    private var parentList: ViewGroup? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        icon = findViewById(R.id.game_icon)
        iconBackground = findViewById(R.id.placeholder_background)
        jackpotView = findViewById(R.id.jackpot_view)
        jackpotText = findViewById(R.id.jackpot_text)
        title = findViewById(R.id.game_title)
        progressView = findViewById(R.id.view_game_progress)
        favoritesIcon = findViewById(R.id.favorites_icon)
        // Taps before a game is bound do nothing. In edit mode isActivated holds the current
        // selection, so the callback gets its negation. The activated state itself changes only
        // when the three-argument update runs again.
        setOnClickListener { gameInfo?.let { if (isEditMode) callback.selectClicked(this, it, !isActivated) else callback.onItemClicked(it, this) } }
        progressView?.setOnClickListener {
            gameInfo?.let { callback.onPauseDownloadClick(it) }
        }
        // The star flips its selected state before the callback runs, so the callback receives the
        // new state.
        favoritesIcon?.setOnClickListener { star ->
            gameInfo?.let { star.isSelected = !star.isSelected; callback.onFavouritesToggle(it, star.isSelected) }
        }
    }

    override fun update(model: LobbyGameInfo, transitionName: String) {
        gameInfo = model
        // This name pairs the icon with the matching view of a shared-element transition.
        icon.transitionName = transitionName
        title?.text = model.name
        favoritesIcon?.let { star ->
            star.isSelected = middleLayer.gameLayer.isFavorite(model)
            // The star is shown only when favourites are enabled. It then shows for every game,
            // unless hideNotFavorites limits it to favourites. For example, with favourites
            // enabled, hide on and a game that is not a favourite, the result is GONE.
            star.visibility = if (middleLayer.settings.favoritesEnabled && (star.isSelected || !hideNotFavorites)) View.VISIBLE else View.GONE
        }
        iconBackground?.let { background ->
            middleLayer.repository.configs.layoutInfo.let {
                com.bralevo.unified.commons.AndroidUtils.setPlaceholder(background, it.placeholderImage)
                StyleHelper.applyGameIconBackgroundColor(background, null, it.placeholderBgColor)
            }
        }
    }

    override fun update(model: LobbyGameInfo, isEditMode: Boolean, isSelected: Boolean) {
        // The game's id becomes the icon's transition name.
        update(model, model.id)
        this.isEditMode = isEditMode
        // The tile is activated only in edit mode, so leaving edit mode clears the selection mark.
        isActivated = isEditMode && isSelected
    }

    /** Whether a tap on the favourites icon toggles the game's favourite. */
    fun setFavoritesClickable(clickable: Boolean) {
        favoritesIcon?.isClickable = clickable
    }

    /** With [hide], the favourites icon shows on favourite games only. */
    fun hideNotFavoritesIcon(hide: Boolean) {
        hideNotFavorites = hide
    }

    fun setShowJackpot(show: Boolean) {
        showJackpot = show
    }

    override fun applyStyle(style: Style?) {
        this.style = style
        // A null style is still stored for subclasses to read, but the views keep their current
        // look.
        style ?: return
        // The title's own label style wins; the style's plain text colour applies only when there
        // is no label style.
        title?.let { title ->
            style.getContentStyle(LABEL_TITLE)?.let { StyleHelper.applyLabelStyle(title, it) }
                ?: style.getTextColor()?.let { title.setTextColor(StyleHelper.parseColor(it)) }
        }
        jackpotView?.let { StyleHelper.applyViewStyle(it, style.getContentStyle(JACKPOT_BACKGROUND)) }
        progressView?.applyStyle(style.getContentStyle(PROGRESS))
    }

    override fun getTransitionView(): View? = icon

    override fun recycle() {
        // Only the icon is cleared; the placeholder background keeps its image.
        GlideImageProvider().recycleImage(icon)
    }

    /**
     * Remembers the list that holds the tile; the tile reports its progress only while it is in
     * one.
     */
    protected fun findParent(view: View) {
        var parent = view.parent
        // This walks up from the given view to the first RecyclerView. Without one, the chain ends
        // at a parent that is not a ViewGroup, or at null for a detached view, and the safe cast
        // then leaves parentList null.
        while (parent != null && parent !is androidx.recyclerview.widget.RecyclerView) {
            parent = parent.parent
        }
        parentList = parent as? ViewGroup
    }

    protected fun getIconByType(gameInfo: LobbyGameInfo?): Any? {
        gameInfo ?: return null
        // Every other tile type, TILE_10x10 included, uses the 10x10 icon.
        val iconType = when (type) {
            IGameItemView.Type.TILE_30x10 -> LobbyGameInfo.Icons.TYPE_30X10
            IGameItemView.Type.TILE_15x20 -> LobbyGameInfo.Icons.TYPE_15X20
            IGameItemView.Type.TILE_15x10 -> LobbyGameInfo.Icons.TYPE_15X10
            else -> LobbyGameInfo.Icons.TYPE_10X10
        }
        return gameInfo.getImageIcon(iconType, gameInfo.isIconWithBg, false, middleLayer.userService.userState.isLoggedIn)
    }

    /**
     * The game's jackpot ticker, shown while the tile is attached.
     */
    protected fun subscribeToJackpotEvents() {
        // Does nothing when jackpots are hidden or no game is bound.
        val game = gameInfo?.takeIf { showJackpot } ?: return
        // The results touch views, so observeOn moves them to the main thread before subscribe
        // handles them.
        jackpotSubscription = RxBridge.create(middleLayer.gameLayer.getSimpleGameJackpotObservable(game))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ jackpot ->
                    jackpotText?.text = jackpot
                    // A null or empty jackpot hides the panel, and an error hides it too.
                    jackpotView?.visibility = if (jackpot.isNullOrEmpty()) View.GONE else View.VISIBLE
                }, { jackpotView?.visibility = View.GONE })
    }

    protected fun unsubscribeFromJackpotEvents() {
        // Does nothing when no subscription is held; clearing the field leaves no ended
        // subscription behind.
        jackpotSubscription?.unsubscribe()
        jackpotSubscription = null
    }

    companion object {
        /**
         * These are the keys of the content styles inside a tile's style, looked up in applyStyle.
         */
        private const val LABEL_TITLE = "label:title"
        private const val JACKPOT_BACKGROUND = "view:jackpot_background"
        private const val PROGRESS = "loading_bar:progress_game_item_download"
    }
}

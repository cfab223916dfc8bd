/*
 * Shows the details screen for one casino game: header preview, icon, title and type, description,
 * a stats table (jackpot, lines, bet per line, RTP), three screenshots, a favourite star and
 * download or play buttons. Builder and newInstance put the game, tour and source into the
 * argument Bundle, and createPresenter reads them back under the same keys. createPresenter also
 * fetches middleLayer, which onCreateView needs to load the root style. onViewCreated then finds,
 * styles and fills every view. After that the presenter drives the screen through the contract
 * methods: the switch* and show* calls change which buttons, overlay and progress bar are visible,
 * and onClick sends taps back to the presenter.
 */
package com.bralevo.unified.gamedetails

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.LobbyCommonStyles
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.FragmentScope
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.footer.FooterCoordinatorLayout
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.utils.GlideImageProvider
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.view.ProgressViewWithAnimation

/**
 * View half of GameDetailsContract. It is also the single click listener for the play, demo,
 * download, favourite, progress and overlay views, and tells them apart by reference in onClick.
 */
class GameDetailsFragment : HeaderFragment<GameDetailsContract.Presenter, GameDetailsContract.Navigator>(), GameDetailsContract.View, View.OnClickListener {

    /**
     * The game on screen. If the argument is missing it falls back to LobbyGameInfo.empty(). It is
     * passed to the presenter and to every click callback.
     */
    private lateinit var gameInfo: LobbyGameInfo
    private lateinit var gameIsUnavailableLabel: TextView
    /**
     * Root style for the screen, set in onCreateView. Every STYLE_ key below is looked up as a
     * content style inside it, so it must be set before onViewCreated or any switch method runs.
     */
    private lateinit var gameInfoConfig: Style
    private lateinit var gameIcon: ImageView
    private lateinit var scrollView: NestedScrollView
    /**
     * Both are looked up with findViewById. onViewCreated null-checks them before use;
     * scrollContentUp force-unwraps appBarLayout.
     */
    private var detailsPopup: View? = null
    private var appBarLayout: AppBarLayout? = null

    private lateinit var middleLayer: MiddleLayer

    /**
     * Found in onCreateView. The switch and show methods force-unwrap these, so the layout must
     * contain all three buttons.
     */
    private var playRealButton: AppCompatButton? = null
    private var playDemoButton: AppCompatButton? = null
    private var downloadButton: AppCompatButton? = null

    override val fragmentScope: FragmentScope
        get() = FragmentScope.Casino

    /**
     * True only when both tablet resource flags are false, for example isTablet7 = false and
     * isTablet10 = false gives true.
     */
    private val isPhone: Boolean
        get() {
            val isTablet10 = resources.getBoolean(R.bool.isTablet10)
            val isTablet7 = resources.getBoolean(R.bool.isTablet7)
            return !isTablet7 && !isTablet10
        }

    /**
     * Container of the stats rows. setGameIsAvailable shows or hides it as a whole.
     */
    private var detailsTable: View? = null

    /**
     * onViewCreated hides the jackpot row. showGameJackpot later uses the row's visibility as its
     * "already styled" marker.
     */
    private var jackpotRow: View? = null
    private var jackpotLabel: TextView? = null
    private var jackpotValue: TextView? = null

    private var linesRow: View? = null
    private var linesLabel: TextView? = null
    private var linesValue: TextView? = null

    private var betPerLineRow: View? = null
    private var betPerLineLabel: TextView? = null
    private var betPerLineValue: TextView? = null

    private var rtpRow: View? = null
    private var rtpLabel: TextView? = null
    private var rtpValue: TextView? = null

    private var buttonsContainer: View? = null
    private var iconButtonLayout: View? = null
    private var favoriteIcon: ImageView? = null

    /**
     * Dimmed shape built by initDownloadButtonOverlay. It is visible only in the installing,
     * progress and paused states.
     */
    private var downloadButtonOverlay: View? = null
    private var progressView: ProgressViewWithAnimation? = null
    /**
     * Computed once in onViewCreated. The idle and play states read it to decide whether the star
     * shows.
     */
    private var showFavouriteStar: Boolean = false

    /**
     * The jackpot, lines and bet-per-line separators start hidden and appear only when both the
     * key and value styles of their row are visible. The RTP separator is made visible only by
     * showRtp.
     */
    private var tableSeparatorJackpot: View? = null
    private var tableSeparatorLines: View? = null
    private var tableSeparatorBetPerLine: View? = null
    private var tableSeparatorRtp: View? = null

    override val screenName: String
        get() = "game_info"

    /**
     * Reads the three arguments that Builder.setupArgs writes and assigns gameInfo and
     * middleLayer, both lateinit. onCreateView reads middleLayer, so this must have run before the
     * view is created.
     */
    protected override fun createPresenter(savedInstanceState: Bundle?): GameDetailsContract.Presenter {
        gameInfo = requireArguments().getParcelable<LobbyGameInfo>(KEY_GAME) ?: LobbyGameInfo.empty()
        val gameTour = requireArguments().getParcelable<GameTourModel>(GAME_TOUR)
        val gameSource = requireArguments().getString(GAME_SOURCE)
        // If the hosting Application is not a LobbyApplication, the cast throws
        // ClassCastException.
        middleLayer = (requireActivity().application as LobbyApplication).middleLayer
        return GameDetailsPresenter(this, navigator, middleLayer, gameInfo, gameTour, gameSource)
    }

    /**
     * Inflates the layout, loads the root style and wires the three action buttons. Both play
     * buttons start hidden, so nothing is playable until the presenter picks a state.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_game_details, container, false)
            .apply {
                // Set here so that onViewCreated and all later state methods can read
                // gameInfoConfig.
                gameInfoConfig = middleLayer.lobbyRepository.commonStyles.requireConfigStyle(STYLE_CONFIG_TYPE)

                // - Download button ------------------------------------------------------------------------------
                downloadButton = this.findViewById(R.id.download_btn)

                // - Play Real button ------------------------------------------------------------------------------
                playRealButton = this.findViewById(R.id.play_real_btn)

                // - Play Demo button ------------------------------------------------------------------------------
                playDemoButton = this.findViewById(R.id.play_demo_btn)
                playDemoButton?.visibility = View.GONE

                playRealButton?.visibility = View.GONE

                // All three buttons go to this fragment's onClick, which compares the clicked view
                // by identity.
                playDemoButton?.setOnClickListener(this@GameDetailsFragment)
                playRealButton?.setOnClickListener(this@GameDetailsFragment)
                downloadButton?.setOnClickListener(this@GameDetailsFragment)
            }

    /**
     * Binds, styles and fills every view. State-dependent visibility is left to the presenter's
     * later calls.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutInfo = middleLayer.repository.configs.layoutInfo
        val iconBackgroundStyle = gameInfoConfig.getContentStyle(STYLE_ICON_BACKGROUND)

        headerView.addMode(1)
        headerView.setTitle(gameInfo.name)

        appBarLayout = requireView().findViewById(R.id.main_appbar)

        // Setting a click listener makes the progress view clickable. onClick has no branch for
        // it, so taps on it do nothing further.
        progressView = requireView().findViewById(com.bralevo.ngm.nativeclient.luckydragon.mistral88.R.id.progress)
        progressView?.setOnClickListener(this)

        scrollView = view.findViewById(R.id.scroll_view)
        // Starts the screen at the top of the scroll content.
        scrollView.smoothScrollTo(0, 0)

        detailsPopup = requireView().findViewById(R.id.details_popup)
        // Raises the popup by 10 dp, converted to pixels for this screen's density.
        detailsPopup?.let { ViewCompat.setElevation(it!!, AndroidUtils.dpToPixels(context, 10).toFloat()) }

        val previewImageView: ImageView? = view.findViewById(R.id.game_preview_bg)
        if (previewImageView != null) {
            // - Updating height value of preview block for 30x10 aspect ratio of game tile ---------------------------------------------
            if (resources.getBoolean(R.bool.gameInfoPreviewCalculateSize)) {
                // Height is screen width divided by the tile ratio, truncated by toInt. For
                // example, a ratio of 3.0 on a 1080 px wide screen gives 360 px. This only happens
                // when the resource flag asks for it.
                val targetHeight = (AndroidUtils.getScreenWidth() / IGameItemView.Type.TILE_30x10.ratio()).toInt()
                previewImageView.layoutParams.height = targetHeight
            }
            // The background colour, style and placeholder are set first, so something is shown
            // before or instead of the network image.
            StyleHelper.applyGameIconBackgroundColor(
                previewImageView,
                null,
                layoutInfo.placeholderBgColor)
            StyleHelper.applyViewStyle(previewImageView, iconBackgroundStyle)
            AndroidUtils.setPlaceholder(previewImageView, layoutInfo.placeholderImage)

            // Uses the header image style's url, or "30x10" if there is none, then asks the game
            // for its icon path with both flags true and the current login state.
            val imageUrl = resolveStyleImageUrl(
                gameInfoConfig,
                STYLE_PREVIEW,
                "30x10"
            ).let {
                gameInfo.getImageIcon(
                    it, true, true, middleLayer.userService.userState.isLoggedIn
                )
            }

            GlideImageProvider
                .ImageLoaderBuilder
                .forView(previewImageView)
                .path(imageUrl)
                .listener(object : RequestListener<Drawable> {
                    // On failure the placeholder is set again. Returning false leaves Glide's own
                    // failure handling in place.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        AndroidUtils.setPlaceholder(previewImageView, layoutInfo.placeholderImage)
                        return false
                    }

                    // Returning false lets Glide set the loaded drawable on the view as usual.
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .build()
        }

        if (detailsPopup != null) {
            StyleHelper.applyViewStyle(detailsPopup!!, gameInfoConfig)
        }

        StyleHelper.applyViewStyle(scrollView, gameInfoConfig)

        //Placeholder background
        val placeholderBackgroundImageView: ImageView = view.findViewById(R.id.placeholder_background)
        val trunkCardView: CardView = view.findViewById(R.id.icon_container)
        // Color.parseColor throws IllegalArgumentException if the configured colour string cannot
        // be parsed.
        val cardColor = Color.parseColor(middleLayer.repository.configs.layoutInfo.placeholderBgColor)
        trunkCardView.setCardBackgroundColor(cardColor)
        AndroidUtils.setPlaceholder(placeholderBackgroundImageView, middleLayer.repository.configs.layoutInfo.placeholderImage)
        StyleHelper.applyGameIconBackgroundColor(placeholderBackgroundImageView, null, middleLayer.repository.configs.layoutInfo.placeholderBgColor )

        //Game icon
        gameIcon = view.findViewById(R.id.game_icon)
        // The name is public in the companion so another screen can use the same value for the
        // shared element transition.
        ViewCompat.setTransitionName(gameIcon, SHARED_VIEW_TRANSITION_NAME)

        // Uses "10x10" when the icon style has no url. Whether the icon has a background and a
        // name comes from the screen style.
        val iconUrl = resolveStyleImageUrl(gameInfoConfig, STYLE_ICON, "10x10").let {
            gameInfo.getImageIcon(
                it,
                gameInfoConfig.gameIconWithBackground,
                gameInfoConfig.gameIconWithName,
                middleLayer.userService.userState.isLoggedIn
            )
        }

        // IMMEDIATE priority asks Glide to load the icon ahead of lower-priority requests such as
        // the preview.
        GlideImageProvider
            .ImageLoaderBuilder
            .forView(gameIcon)
            .path(iconUrl)
            .priority(Priority.IMMEDIATE)
            .build()

        val gameTitle = view.findViewById<TextView>(R.id.game_title)
        val gameDetailedTitle = view.findViewById<TextView>(R.id.game_detailed_title)
        val gameDescription = view.findViewById<TextView>(R.id.game_description)
        val gameInfoLabel = view.findViewById<TextView>(R.id.gameInfoLabel)
        gameIsUnavailableLabel = view.findViewById(R.id.gameIsUnavailableLabel)
        gameIsUnavailableLabel.text = I18N.get("LOBBY_GAME_INFO_GAME_UNAVAILABLE")

        StyleHelper.applyLabelStyle(gameTitle, gameInfoConfig.getContentStyle(STYLE_GAME_TITLE))
        StyleHelper.applyLabelStyle(gameDetailedTitle, gameInfoConfig.getContentStyle(STYLE_GAME_DETAILED_TITLE))
        StyleHelper.applyLabelStyle(gameDescription, gameInfoConfig.getContentStyle(STYLE_GAME_DESCRIPTION))
        StyleHelper.applyLabelStyle(gameInfoLabel, gameInfoConfig.getContentStyle(STYLE_GAME_INFO_LABEL))
        // If there is no dedicated "not available" style, the description style is used instead.
        StyleHelper.applyLabelStyle(gameIsUnavailableLabel, gameInfoConfig.getContentStyle(STYLE_GAME_NOT_AVAILABLE)
        ?: gameInfoConfig.getContentStyle(STYLE_GAME_DESCRIPTION))

        gameInfoLabel.text = I18N.get("LOBBY_GAMEINFO_GAMEINFO_LABEL")

        gameTitle.text = gameInfo.name
        gameDetailedTitle.text = middleLayer.gamesRepository.getLocalizedGameType(gameInfo)

        // TextUtils.isEmpty is true for both null and "", and either hides the description.
        if (!TextUtils.isEmpty(gameInfo.description)) {
            gameDescription.text = gameInfo.description
        } else {
            gameDescription.visibility = View.GONE
        }

        detailsTable = requireView().findViewById(R.id.details_table)

        // The jackpot, lines and bet-per-line rows all start hidden; their show methods reveal
        // them.
        jackpotRow = requireView().findViewById(R.id.jackpot_row)
        jackpotLabel = requireView().findViewById(R.id.jackpot)
        jackpotValue = requireView().findViewById(R.id.jackpot_value)
        jackpotRow!!.visibility = View.GONE

        linesRow = requireView().findViewById(R.id.lines_row)
        linesLabel = requireView().findViewById(R.id.lines)
        linesValue = requireView().findViewById(R.id.lines_value)
        linesRow!!.visibility = View.GONE

        betPerLineRow = requireView().findViewById(R.id.bet_per_line_row)
        betPerLineLabel = requireView().findViewById(R.id.bet_per_line)
        betPerLineValue = requireView().findViewById(R.id.bet_per_line_value)
        betPerLineRow!!.visibility = View.GONE

        // The RTP row is not hidden here. Its starting visibility comes from the layout, and only
        // showRtp sets it VISIBLE.
        rtpRow = view.findViewById(R.id.rtp_row)
        rtpLabel = view.findViewById(R.id.rtp)
        rtpValue = view.findViewById(R.id.rtp_value)

        buttonsContainer = requireView().findViewById(R.id.rl_buttons_container)
        iconButtonLayout = requireView().findViewById(R.id.icon_button_layout)

        val rvScreenshotList: RecyclerView = view.findViewById(R.id.screenshots_list)
        // Turns off nested scrolling so this horizontal list does not pass its scroll events to
        // the enclosing NestedScrollView.
        rvScreenshotList.isNestedScrollingEnabled = false

        // Always three entries, one per screenshot slot.
        val screenshotsUriList = resolveScreenshotList(gameInfoConfig)
        rvScreenshotList.adapter = ScreenshotsAdapter(
            screenshotsUriList,
            middleLayer.repository.configs.layoutInfo.placeholderImage,
            iconBackgroundStyle
        )
        rvScreenshotList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // With no screenshots_view style the list is hidden, although its adapter stays set.
        // Dividers are added only when that style has a divider style.
        if (gameInfoConfig.getContentStyle(SCREENSHOTS_SCREENSHOTS_VIEW) == null) {
            rvScreenshotList.visibility = View.GONE
        } else {
            val screenShotsViewStyle = gameInfoConfig.getContentStyle(SCREENSHOTS_SCREENSHOTS_VIEW)!!
            val screenShotsSeparatorStyle = screenShotsViewStyle.getContentStyle(STYLE_SCREENSHOTS_DIVIDER)
            if (screenShotsSeparatorStyle != null) {
                StyleHelper.applyListDividers(rvScreenshotList, screenShotsSeparatorStyle, 0, true)
            }
        }

        val screenShotsContainerStyle = gameInfoConfig.getContentStyle(SCREENSHOTS_CONTAINER)
        if (screenShotsContainerStyle != null) {
            StyleHelper.applyViewStyle(rvScreenshotList, screenShotsContainerStyle)
        }

        // The star needs both the resource flag and the favourites setting. Otherwise it is never
        // wired and is hidden in every state.
        showFavouriteStar = resources.getBoolean(R.bool.showFavouriteStarOnGameDetails) && middleLayer.settings.favoritesEnabled
        favoriteIcon = requireView().findViewById(R.id.icon_favourite)
        if (favoriteIcon != null) {
            if (showFavouriteStar) {
                // Starts from the stored favourite state, so the star matches what the game layer
                // already holds.
                favoriteIcon!!.isSelected = middleLayer.gameLayer.isFavorite(gameInfo)
                StyleHelper.applyButtonStyle(favoriteIcon!!, gameInfoConfig.getContentStyle(STYLE_FAVORITES_BUTTON))
                favoriteIcon!!.setOnClickListener(this)
            }
        }

        //downloading progress
        downloadButtonOverlay = requireView().findViewById(R.id.download_button_overlay)
        // Like the progress view, the overlay takes taps, and onClick has no branch for it.
        downloadButtonOverlay?.setOnClickListener(this)
        initDownloadButtonOverlay(gameInfoConfig.getContentStyle(STYLE_DOWNLOAD_BUTTON))

        // The corner radius dimension is converted from pixels to dp before it is set on the
        // progress style. progressView is force-unwrapped, so it must exist whenever this style is
        // configured.
        val progressStyle: Style? = gameInfoConfig.getContentStyle("loading_bar:progress_game_item_download")
        if (progressStyle != null) {
            progressStyle.setCornerRadius(
                AndroidUtils.pixelsToDp(context, resources.getDimensionPixelSize(R.dimen.game_details_game_icon_corner_radius))
            )
            progressView!!.applyStyle(progressStyle)
        }

        // Separator style shared by all four table separators.
        val separatorStyle = gameInfoConfig.getContentStyle(STYLE_SEPARATOR)

        tableSeparatorJackpot = requireView().findViewById(R.id.jackpotSeparator)
        tableSeparatorLines = requireView().findViewById(R.id.linesSeparator)
        tableSeparatorBetPerLine = requireView().findViewById(R.id.betPerLineSeparator)
        tableSeparatorRtp = requireView().findViewById(R.id.rtp_separator)

        tableSeparatorJackpot!!.visibility = View.GONE
        tableSeparatorLines!!.visibility = View.GONE
        tableSeparatorBetPerLine!!.visibility = View.GONE

        // When no separator style exists, the separators keep whatever look the layout gives them.
        if (separatorStyle != null) {
            StyleHelper.applyViewStyle(tableSeparatorRtp!!, separatorStyle)
            StyleHelper.applyViewStyle(tableSeparatorJackpot!!, separatorStyle)
            StyleHelper.applyViewStyle(tableSeparatorLines!!, separatorStyle)
            StyleHelper.applyViewStyle(tableSeparatorBetPerLine!!, separatorStyle)
        }
        else {
            tableSeparatorJackpot!!.visibility = View.GONE
            tableSeparatorLines!!.visibility = View.GONE
            tableSeparatorBetPerLine!!.visibility = View.GONE
        }

        // RTP
        showRtp(gameInfo.rtp)

        // Links the footer to scrollView, and to the app bar when there is one. The force-unwrap
        // means the layout must contain the footer coordinator.
        requireView().findViewById<FooterCoordinatorLayout>(R.id.footer_coordinator_layout)!!.apply {
            this.setDependantChildView(scrollView)
            if (appBarLayout != null) {
                this.setDependency(appBarLayout!!)
            }
        }

        // On tablets in landscape the subheader scrolls away and comes back on any downward
        // scroll. In portrait only ENTER_ALWAYS is set, and AppBarLayout ignores that flag without
        // SCROLL_FLAG_SCROLL, so the subheader stays put.
        if (AndroidUtils.isTablet(context)) {
            val layoutParams: ViewGroup.LayoutParams = subHeaderView!!.layoutParams
            (layoutParams as AppBarLayout.LayoutParams).apply {
                this.scrollFlags = if (AndroidUtils.isLandscape(context))
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                        else AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            }
            // Assigning the layout params back makes the view request a new layout with the
            // changed flags.
            subHeaderView!!.layoutParams = layoutParams
        }
    }

    /**
     * Reads the lateinit scrollView, so it is valid only after onViewCreated has set it.
     */
    override fun getDependencyLayoutParams(): ViewGroup.LayoutParams = scrollView.layoutParams

    /**
     * Does nothing when the style is null. Otherwise it gives the overlay a dimmed background with
     * corners rounded like the download button. The style must define all four round flags and a
     * corner radius, because each is force-unwrapped. For example, a radius of 8.5 becomes 8
     * before conversion to pixels.
     */
    private fun initDownloadButtonOverlay(style: Style?) {
        if (style != null) {
            val selectorDrawable = StateListDrawable()
            val downloadButtonShape: GradientDrawable = GradientDrawable()

            val dimmedViewColor = this.resources.getColor(R.color.dimmed_view_color)
            downloadButtonShape.setColor(dimmedViewColor)

            // An empty state set matches every view state, so the dimmed shape is always drawn.
            selectorDrawable.addState(intArrayOf(), downloadButtonShape)

            downloadButtonOverlay!!.background = selectorDrawable
            StyleHelper.setCorners(
                downloadButtonOverlay?.background,
                style.isRoundLeftTop()!!,
                style.isRoundRightTop()!!,
                style.isRoundRightBottom()!!,
                style.isRoundLeftBottom()!!,
                AndroidUtils.dpToPixels(context, style.getCornerRadius()!!.toInt()).toFloat()
            )
        }
    }

    /**
     * Idle state: only the download button and, if enabled, the star are visible.
     */
    override fun switchToIdleView() {
        favoriteIcon!!.visibility = if (showFavouriteStar) View.VISIBLE else View.GONE
        showDownloadButton()
        downloadButtonOverlay!!.visibility = View.GONE
        playRealButton!!.visibility = View.GONE
        playDemoButton!!.visibility = View.GONE
        progressView!!.visibility = View.GONE
    }

    /**
     * Leaves the current view state unchanged.
     */
    override fun switchToDeletingView() {
        //Nothing
    }

    /**
     * Installing state: the download button stays visible under the dimmed overlay and progress
     * bar, and the star is hidden.
     */
    override fun switchToInstallingView() {
        favoriteIcon!!.visibility = View.GONE
        downloadButtonOverlay!!.visibility = View.VISIBLE
        showDownloadButton()
        playRealButton!!.visibility = View.GONE
        playDemoButton!!.visibility = View.GONE
        progressView!!.visibility = View.VISIBLE
    }

    /**
     * Same layout as the installing state, plus an updated progress value.
     */
    override fun showProgress(progress: Int) {
        favoriteIcon!!.visibility = View.GONE
        downloadButtonOverlay!!.visibility = View.VISIBLE
        showDownloadButton()
        playRealButton!!.visibility = View.GONE
        playDemoButton!!.visibility = View.GONE
        progressView!!.visibility = View.VISIBLE
        progressView!!.setProgress(progress)
    }

    /**
     * Looks the same as showProgress, so a paused download shows the same screen with its last
     * progress value.
     */
    override fun switchToPausedView(progress: Int) {
        favoriteIcon!!.visibility = View.GONE
        downloadButtonOverlay!!.visibility = View.VISIBLE
        showDownloadButton()
        playRealButton!!.visibility = View.GONE
        playDemoButton!!.visibility = View.GONE
        progressView!!.visibility = View.VISIBLE
        progressView!!.setProgress(progress)
    }

    /**
     * The download style is applied again on every call, not cached.
     */
    private fun showDownloadButton() {
        downloadButton!!.visibility = View.VISIBLE

        StyleHelper.applyButtonStyle(downloadButton!!, gameInfoConfig.getContentStyle(STYLE_DOWNLOAD_BUTTON), true)
    }

    /**
     * Both buttons are set INVISIBLE first, so they keep their space while styling runs. Each
     * becomes VISIBLE only when StyleHelper calls the lambda passed to it. When the demo is not
     * supported, the demo button is GONE and takes no space. The download controls are hidden at
     * the end.
     */
    private fun showPlayButtons(supportedDemoButton: Boolean) {
        favoriteIcon!!.visibility = if (showFavouriteStar) View.VISIBLE else View.GONE
        playRealButton!!.visibility = View.INVISIBLE    // Keep same layout size.
        playDemoButton!!.visibility = if (supportedDemoButton) View.INVISIBLE else View.GONE

        playRealButton?.invalidate()
        playDemoButton?.invalidate()

        StyleHelper.applyButtonStyle(playRealButton!!, gameInfoConfig.getContentStyle(STYLE_PLAY_NOW_BUTTON), true) {
            playRealButton!!.visibility = View.VISIBLE
        }

        StyleHelper.applyButtonStyle(playDemoButton!!, gameInfoConfig.getContentStyle(STYLE_PLAY_FOR_FUN_BUTTON), true) {
            playDemoButton!!.visibility = if (supportedDemoButton) View.VISIBLE else View.GONE
        }

        downloadButtonOverlay!!.visibility = View.GONE
        downloadButton!!.visibility = View.GONE
        progressView!!.visibility = View.GONE
    }

    /**
     * The logged-out and logged-in installed states share one layout, and only the demo flag
     * differs.
     */
    override fun switchToInstalledLoggedOutView(showDemoButton: Boolean) {
        showPlayButtons(showDemoButton)
    }

    override fun switchToInstalledLoggedInView(supportedDemoButton: Boolean) {
        showPlayButtons(supportedDemoButton)
    }

    /**
     * Expands the app bar and scrolls the content back to the top, both with animation.
     */
    override fun scrollContentUp() {
        appBarLayout!!.setExpanded(true, true)
        scrollView.smoothScrollTo(0, 0)
    }

    /**
     * Returns early for null or empty input, so the row keeps its layout visibility. Otherwise it
     * styles and fills the row. The separator appears only when both styles exist and are visible:
     * for example, a hidden value style shows the row without a separator.
     */
    private fun showRtp(rtp: String?) {
        if (rtp.isNullOrEmpty()) return

        val rtpKeyStyle = gameInfoConfig.getContentStyle(STYLE_RTP_KEY)
        val rtpValueStyle = gameInfoConfig.getContentStyle(STYLE_RTP_VALUE)

        rtpRow?.visibility = View.VISIBLE
        rtpLabel?.text = I18N.get("LOBBY_GAMEINFO_RTP")

        StyleHelper.applyLabelStyle(rtpLabel, rtpKeyStyle)
        StyleHelper.applyLabelStyle(rtpValue, rtpValueStyle)
        rtpValue?.text = rtp

        if (!(rtpKeyStyle != null && rtpKeyStyle.isVisible() && rtpValueStyle != null && rtpValueStyle.isVisible())) return

        tableSeparatorRtp?.visibility = View.VISIBLE
    }

    /**
     * The value text is updated on every call. Label text, styles and separator are set only on
     * the first call, while the row is still not VISIBLE, so a second call with a new jackpot
     * changes only the number.
     */
    override fun showGameJackpot(jackpot: String?) {
        jackpotValue!!.text = jackpot
        if (jackpotRow!!.visibility != View.VISIBLE) {
            val jackpotKeyStyle = gameInfoConfig.getContentStyle(STYLE_JACKPOT_GAME_INFO_KEY)
            val jackpotValueStyle = gameInfoConfig.getContentStyle(STYLE_JACKPOT_GAME_INFO_VALUE)
            StyleHelper.applyLabelStyle(jackpotLabel!!, jackpotKeyStyle)
            StyleHelper.applyLabelStyle(jackpotValue!!, jackpotValueStyle)
            jackpotLabel!!.text = I18N.get("LOBBY_GAMEINFO_JACKPOT")
            jackpotRow!!.visibility = View.VISIBLE

            if(jackpotKeyStyle != null && jackpotKeyStyle.isVisible()
                && jackpotValueStyle != null && jackpotValueStyle.isVisible()){
                tableSeparatorJackpot!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Follows the same pattern as showGameJackpot: the text is always updated, and styling happens
     * only the first time the row is revealed.
     */
    override fun showGameLines(lines: String?) {
        linesValue!!.setText(lines)
        if (linesRow!!.visibility != View.VISIBLE) {
            val linesKeyStyle = gameInfoConfig.getContentStyle(STYLE_LINES_GAME_INFO_KEY)
            val linesValueStyle = gameInfoConfig.getContentStyle(STYLE_LINES_GAME_INFO_VALUE)
            StyleHelper.applyLabelStyle(linesLabel!!, linesKeyStyle)
            StyleHelper.applyLabelStyle(linesValue!!, linesValueStyle)
            linesLabel!!.text = I18N.get("LOBBY_GAMEINFO_LINES")
            linesRow!!.visibility = View.VISIBLE

            if(linesKeyStyle != null && linesKeyStyle.isVisible()
                && linesValueStyle != null && linesValueStyle.isVisible()){
                tableSeparatorLines!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Follows the same first-reveal pattern for the bet-per-line row.
     */
    override fun showGameBetPerLine(betPerLine: String?) {
        betPerLineValue!!.setText(betPerLine)
        if (betPerLineRow!!.visibility != View.VISIBLE) {
            val betPerLineKeyStyle = gameInfoConfig.getContentStyle(STYLE_BET_PER_LINE_GAME_INFO_KEY)
            val betPerLineValueStyle = gameInfoConfig.getContentStyle(STYLE_BET_PER_LINE_GAME_INFO_VALUE)
            StyleHelper.applyLabelStyle(betPerLineLabel!!, betPerLineKeyStyle)
            StyleHelper.applyLabelStyle(betPerLineValue!!, betPerLineValueStyle)
            betPerLineLabel!!.text = I18N.get("LOBBY_GAMEINFO_BETPERLINE")
            betPerLineRow!!.visibility = View.VISIBLE

            if(betPerLineKeyStyle != null && betPerLineKeyStyle.isVisible()
                && betPerLineValueStyle != null && betPerLineValueStyle.isVisible()){
                tableSeparatorBetPerLine!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Unavailable games show only the notice and hide the table, the buttons and the icon buttons.
     * Available games do the reverse.
     */
    override fun setGameIsAvailable(isAvailable: Boolean) {
        gameIsUnavailableLabel.visibility = if (isAvailable) View.GONE else View.VISIBLE
        detailsTable?.visibility = if (isAvailable) View.VISIBLE else View.GONE
        buttonsContainer?.visibility = if (isAvailable) View.VISIBLE else View.GONE
        iconButtonLayout?.visibility = if (isAvailable) View.VISIBLE else View.GONE
    }

    /**
     * Views are matched by identity. The presenter is null-checked before each call, so a tap
     * without a presenter does nothing. For the star, the selection is flipped first and the new
     * state is passed on: an unselected star becomes selected and sends
     * onFavoriteClicked(gameInfo, true).
     */
    override fun onClick(view: View) {
        val presenter: GameDetailsContract.Presenter?
        when {
            view === playDemoButton -> {
                presenter = this.presenter
                if (presenter != null) {
                    presenter.onPlayForFunClicked(gameInfo, null)
                }
            }
            view === playRealButton -> {
                presenter = this.presenter
                if (presenter != null) {
                    presenter.onPlayForRealClicked(gameInfo, null)
                }
            }
            view === downloadButton -> {
                presenter = this.presenter
                if (presenter != null) {
                    presenter.downloadGame(gameInfo)
                }
            }
            view === favoriteIcon -> {
                favoriteIcon?.isSelected = !favoriteIcon!!.isSelected
                presenter = this.presenter
                if (presenter != null) {
                    presenter.onFavoriteClicked(gameInfo, favoriteIcon!!.isSelected)
                }
            }
        }
    }

    override fun showDownloadingError() {
        // Uses the application context so the toast does not hold on to this fragment's host.
        Toast.makeText(requireContext().applicationContext, "Downloading error", Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns the url of the named content style, or the given default when the style or its url
     * is null.
     */
    private fun resolveStyleImageUrl(configStyle: Style, elementId: String, defaultImageUrl: String): String {
        val contentStyle = configStyle.getContentStyle(elementId)
        return contentStyle?.url ?: defaultImageUrl
    }

    /**
     * Always returns three Uris in a fixed order. Each slot's default name ("main", "bonus",
     * "big_win") is used when its style gives no url, and each is resolved by the game for the
     * current login state.
     */
    private fun resolveScreenshotList(gameInfoConfig: Style): List<Uri> {
        val screenShot1 = resolveStyleImageUrl(gameInfoConfig, STYLE_SCREENSHOT_1, "main")
        val screenShot2 = resolveStyleImageUrl(gameInfoConfig, STYLE_SCREENSHOT_2, "bonus")
        val screenShot3 = resolveStyleImageUrl(gameInfoConfig, STYLE_SCREENSHOT_3, "big_win")

        val isLoggedIn = middleLayer.userService.userState.isLoggedIn

        val screenshotList = ArrayList<Uri>()
        screenshotList.add(gameInfo.getScreenshot(screenShot1, isLoggedIn))
        screenshotList.add(gameInfo.getScreenshot(screenShot2, isLoggedIn))
        screenshotList.add(gameInfo.getScreenshot(screenShot3, isLoggedIn))

        return screenshotList
    }

    override val configType: String
        get() = STYLE_CONFIG_TYPE

    /**
     * Collects the game plus an optional tour and source. setupArgs writes them under the keys
     * that createPresenter reads, and null values are stored as null.
     */
    class Builder(private val gameInfo: LobbyGameInfo) : HeaderFragment.Builder<GameDetailsFragment>() {

        private var gameTour: GameTourModel? = null

        private var gameSource: String? = null

        fun withGameTour(gameTour: GameTourModel?): Builder {
            this.gameTour = gameTour
            return this
        }

        fun withGameSource(gameSource: String?): Builder {
            this.gameSource = gameSource
            return this
        }

        protected override fun setupArgs(args: Bundle) {
            // The superclass arguments are written first, and the keys below are added to the same
            // Bundle.
            super.setupArgs(args)
            args.putParcelable(KEY_GAME, gameInfo)
            args.putParcelable(GAME_TOUR, gameTour)
            args.putString(GAME_SOURCE, gameSource)
        }

        override fun createFragment(): GameDetailsFragment {
            return GameDetailsFragment()
        }
    }

    companion object {

        /** Style config type. */
        @LobbyCommonStyles.ConfigType
        private var STYLE_CONFIG_TYPE = "screen_game_info:game_info"

        /**
         * Every key is looked up in gameInfoConfig with getContentStyle, and a key that is not
         * configured gives null.
         */
        private const val STYLE_ICON_BACKGROUND = "imageview:icon_background"
        private const val STYLE_PREVIEW = "imageview:header_image"
        private const val STYLE_ICON = "imageview:icon_image"

        private const val STYLE_GAME_TITLE = "label:game_title"
        private const val STYLE_GAME_DESCRIPTION = "label:game_description"
        private const val STYLE_GAME_NOT_AVAILABLE = "label:game_not_available_title"
        private const val STYLE_GAME_DETAILED_TITLE = "label:game_detailed_title"
        private const val STYLE_GAME_INFO_LABEL = "label:game_info_label"

        private const val STYLE_SEPARATOR = "separator:separator_view"

        private const val STYLE_PLAY_NOW_BUTTON = "button:game_button"
        private const val STYLE_PLAY_FOR_FUN_BUTTON = "button:game_demo_button"
        private const val STYLE_DOWNLOAD_BUTTON = "button:download_button"
        private const val STYLE_FAVORITES_BUTTON = "button:favorites_button"

        private const val STYLE_JACKPOT_GAME_INFO_KEY = "label:jackpot_game_info_key"
        private const val STYLE_JACKPOT_GAME_INFO_VALUE = "label:jackpot_game_info_value"
        private const val STYLE_LINES_GAME_INFO_KEY = "label:lines_game_info_key"
        private const val STYLE_LINES_GAME_INFO_VALUE = "label:lines_game_info_value"
        private const val STYLE_BET_PER_LINE_GAME_INFO_KEY = "label:bet_per_line_game_info_key"
        private const val STYLE_BET_PER_LINE_GAME_INFO_VALUE = "label:bet_per_line_game_info_value"
        private const val STYLE_RTP_KEY = "label:rtp_key"
        private const val STYLE_RTP_VALUE = "label:rtp_value"

        /**
         * These two are not private, so other classes can read them.
         */
        const val SCREENSHOTS_SCREENSHOTS_VIEW = "screenshots:screenshots_view"
        private const val STYLE_SCREENSHOTS_DIVIDER = "separator:screenshots_divider"
        const val SCREENSHOTS_CONTAINER = "view:screenshots_container"

        /** Image styles: urls of game images. */
        private const val STYLE_SCREENSHOT_1 = "imageview:screenshot_image_1"
        private const val STYLE_SCREENSHOT_2 = "imageview:screenshot_image_2"
        private const val STYLE_SCREENSHOT_3 = "imageview:screenshot_image_3"

        const val SHARED_VIEW_TRANSITION_NAME = "gameDetailsFragmentGameIcon"

        /** Fragment argument keys. */
        private const val KEY_GAME = "game"
        /**
         * Bundle keys shared by Builder.setupArgs and createPresenter. Both sides must keep the
         * same values.
         */
        private const val GAME_TOUR = "gameTour"
        private const val GAME_SOURCE = "game_source"

        /**
         * The cast is needed because withBack's return type is not this Builder, and
         * withGameSource is only on this Builder. The screen gets a back action and no search.
         */
        fun newInstance(gameInfo: LobbyGameInfo, gameTour: GameTourModel? = null, gameSource: String): GameDetailsFragment {
            return (Builder(gameInfo).withGameTour(gameTour).withBack() as Builder).withGameSource(gameSource).noSearch().build()
        }
    }
}

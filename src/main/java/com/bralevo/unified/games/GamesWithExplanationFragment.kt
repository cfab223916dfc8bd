/*
 * Shows a grid of lobby games or, when there are none, a styled explanation view; subclasses
 * supply the games section, column counts and config type. onViewCreated reads lobby styles,
 * inflates the empty-state layout into the scroll container, and styles its labels and image. It
 * then builds a grid with the games section followed by a footer section. showGames and
 * showNoGamesView swap which view is visible and point the footer coordinator at it. Both rely on
 * lateinit views and the section set in onViewCreated, so that must run first.
 */
package com.bralevo.unified.games

import android.animation.Animator
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.bralevo.middle.model.config.lobby.LobbyCommonStyles
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.footer.FooterBarLayout
import com.bralevo.unified.footer.FooterCoordinatorLayout
import com.bralevo.unified.main.footer.FooterSection
import com.bralevo.unified.main.openedcategory.fixedcolumns.GamesSection
import com.bralevo.unified.recycler.ArraySection
import com.bralevo.unified.recycler.InvisibleItemLayouter
import com.bralevo.unified.recycler.SectionableRecyclerAdapter
import com.bralevo.unified.recycler.SectionableSpanSizeLookup
import com.bralevo.unified.ui.BaseFragment
import com.bralevo.unified.utils.AnimatorListener
import com.bralevo.unified.utils.StyleHelper

abstract class GamesWithExplanationFragment : BaseFragment<GamesWithExplanationContract.Presenter, GamesWithExplanationContract.Navigator>(), GamesWithExplanationContract.View {
    /**
     * Subclasses override this key. It selects the content style inside the shared screen config
     * and is also the config-style key read for footerEnabled.
     */
    @LobbyCommonStyles.ConfigType
    protected open val configType: String = ""
    private lateinit var adapter: SectionableRecyclerAdapter
    private  var explanationImage: ImageView? = null
    private lateinit var footerCoordinatorLayout: FooterCoordinatorLayout
    private lateinit var gamesSection: GamesSection
    private lateinit var gamesList: RecyclerView
    private lateinit var noGamesView: NestedScrollView
    private lateinit var appBarLayout: AppBarLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_games_with_explanation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every subclass reads the same fixed screen config; only configType varies the content
        // style taken from it.
        val style = middle.lobbyRepository.commonStyles
            .requireConfigStyle("screen_my_games_and_favorites:my_games_ready_and_favorite")
            .requireContentStyle(configType)

        noGamesView = view.findViewById(R.id.explanation_container)

        // The layout resource comes from the style's empty-list explanation type. It is inflated
        // without a parent and then added to the scroll container.
        val emptyView = View.inflate(context, getEmptyViewByType(style.getEmptyListExplanationType()), null)
        noGamesView.addView(emptyView)
        // Runs before the list exists. The footer's visibility changes only when the config gives
        // an explicit footerEnabled value.
        checkFooterEnabled()

        val explanationText = emptyView.findViewById<TextView>(R.id.explanation_text)
        val explanationTextTitle = emptyView.findViewById<TextView>(R.id.explanation_text_title)

        val contentStyle = style.getContentStyle(PLACEHOLDER_NO_GAMES_NO_GAMES_PLACEHOLDER)

        // Labels keep their layout styling when the placeholder content style is absent.
        contentStyle?.let {
            StyleHelper.applyLabelStyle(explanationTextTitle, it.getContentStyle(LABEL_EMPTY_PAGE_EXPLANATION_TEXT_TITLE))
            StyleHelper.applyLabelStyle(explanationText, it.getContentStyle(LABEL_EMPTY_PAGE_EXPLANATION_TEXT))
        }

        explanationImage = emptyView.findViewById(R.id.explanation_image)

        // Tablets prefer the dedicated tablet image style when it is configured
        val holderStyle = contentStyle!!.getContentStyle(IMAGEVIEW_NO_GAMES_HOLDER)
        // The tablet key is read from the top-level style, while the phone key is read from inside
        // the placeholder content style.
        val imageViewStyleConfig = when {
            AndroidUtils.isTablet(context) -> style.getContentStyle(IMAGEVIEW_NO_GAMES_HOLDER_TAB) ?: holderStyle
            else -> holderStyle
        }
        imageViewStyleConfig?.let {
            // The bitmap is cleared first so that only the configured style decides what the image
            // shows.
            explanationImage!!.setImageBitmap(null)
            StyleHelper.applyImageStyle(explanationImage!!, it)
        }

        adapter = SectionableRecyclerAdapter(InvisibleItemLayouter(), null)
        gamesList = view.findViewById(R.id.games_list)
        gamesList.let {

            val layoutManager = GridLayoutManager(context, getListColumnCount())
            // The span lookup is built from the adapter, so span sizes follow the sections added
            // below.
            layoutManager.spanSizeLookup = SectionableSpanSizeLookup(adapter, layoutManager)
            it.layoutManager = layoutManager

            val gameTileStyle = style.getGameTileStyle()
            val styles = middle.lobbyRepository.styles
            val gameTileStyleConfig = styles.get(gameTileStyle)

            it.adapter = adapter
            // Subclasses must return a GamesSection here; a null or another ArraySection type
            // makes this cast throw.
            gamesSection = getGamesSection(gameTileStyleConfig!!) as GamesSection
            adapter.addSection(gamesSection)

            // The footer always sits after the games. It is shown when footerEnabled is missing,
            // because a null result counts as true.
            adapter.addSection(FooterSection(context) { isFooterAllowedByConfigs() ?: true })
        }

        val layoutParams: CoordinatorLayout.LayoutParams = CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT)
        // The top margin depends on orientation: landscape uses phone_16dp_h and portrait uses
        // phone_40dp_h.
        layoutParams.setMargins(0, getNoGamesContainerMarginTop(), 0, 0)
        noGamesView.layoutParams = layoutParams

        // The parent fragment's view must contain main_appbar, because setDependency below reads
        // the lateinit field.
        parentFragment?.view?.findViewById<AppBarLayout>(R.id.main_appbar)?.let {
            appBarLayout = it
        }

        footerCoordinatorLayout = requireViewById(R.id.footer_coordinator_layout)
        footerCoordinatorLayout.setDependantChildView(noGamesView)
        footerCoordinatorLayout.setDependency(appBarLayout)
        // The extra bottom padding is added only when the login panel is not sticky.
        if (!middle.repository.licenseeSettings.isStickyLoginPanel) {
            footerCoordinatorLayout.setAdditionBottomPadding(resources.getDimension(R.dimen.phone_48dp_h).toInt())
        }
    }

    private fun checkFooterEnabled() {
        // Returns quietly when the layout has no footer view.
        val footer = findViewById<FooterBarLayout>(R.id.footer) ?: return
        isFooterAllowedByConfigs()?.let { footer.setVisibleOnCurrentScreen(it) }
    }

    /**
     * Yields null when there is no config style for configType or when it leaves footerEnabled
     * unset.
     */
    private fun isFooterAllowedByConfigs() = middle.lobbyRepository.commonStyles.getConfigStyle(configType)?.footerEnabled

    /**
     * A null or empty type and any unknown value give the default layout; only
     * "explanation_image_top" selects the image-top layout.
     */
    private fun getEmptyViewByType(@Style.EmptyExplanationType explanationViewType: String?): Int {
        if (TextUtils.isEmpty(explanationViewType)) {
            return R.layout.games_no_items_explanation_default_view_type
        }

        return when (explanationViewType) {
            "explanation_image_top" -> R.layout.no_items_explanation_image_top_view_type
            else -> R.layout.games_no_items_explanation_default_view_type
        }

    }

    protected abstract fun getGamesSection(style: Style): ArraySection<LobbyGameInfo, GamesSection.GameViewHolder>?

    abstract val title: String

    abstract val source: String

    /**
     * Hides the explanation, shows the list and retargets the footer coordinator to the list
     * before loading data.
     */
    override fun showGames(games: List<LobbyGameInfo>) {
        noGamesView.visibility = View.GONE
        gamesList.visibility = View.VISIBLE
        revalidatePaddings()
        footerCoordinatorLayout.setDependantChildView(gamesList)

        // Captured before setData, so the rise-up animation plays only on the first showing when
        // the list goes from empty to filled.
        val wasEmpty = gamesSection.itemCount == 0
        gamesSection.setData(games)
        if (isFirstShown && wasEmpty) {
            gamesList.layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_rise_up)
            // A full rebind is needed so the layout animation runs over every child before
            // scheduling.
            gamesList.adapter!!.notifyDataSetChanged()
            gamesList.scheduleLayoutAnimation()
        }
    }

    override fun showNoGamesView() {
        gamesList.visibility = View.GONE
        revalidatePaddings()
        footerCoordinatorLayout.setDependantChildView(noGamesView)
        if (isFirstShown) {
            // The container becomes visible only when the slide-from-bottom animation starts, so
            // it doesn't show at its final place first.
            com.bralevo.unified.utils.AnimationUtils.animateViewFromBottom(noGamesView, 0, object : AnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    noGamesView.visibility = View.VISIBLE
                }
            })
        } else {
            noGamesView.visibility = View.VISIBLE
        }
    }

    /**
     * With a sticky login panel, the list and footer paddings are reset to zero; otherwise they
     * keep their current values.
     */
    private fun revalidatePaddings() {
        if (middle.repository.licenseeSettings.isStickyLoginPanel) {
            gamesList.setPadding(0, 0, 0, 0)
            findViewById<View>(R.id.footer_container)?.setPadding(0, 0,0,0)
            findViewById<View>(R.id.footer)?.setPadding(0, 0,0,0)
        }
    }

    /**
     * These are the coordinator params built in onViewCreated, including the orientation-based top
     * margin.
     */
    fun getDependencyLayoutParams(): ViewGroup.LayoutParams = noGamesView.layoutParams

    /**
     * Expands the app bar and scrolls both the list and the explanation to the top, whichever one
     * is visible.
     */
    override fun scrollContentUp() {
        appBarLayout.setExpanded(true, true)
        gamesList.smoothScrollToPosition(0)
        noGamesView.smoothScrollTo(0, 0)
    }

    /**
     * Tablets use the subclass's tablet count, and all other devices use the device count.
     */
    protected fun getListColumnCount(): Int = if (AndroidUtils.isTablet(context)) getTabletListColumnCount() else getDeviceListColumnCount()

    protected abstract fun getTabletListColumnCount(): Int
    protected abstract fun getDeviceListColumnCount(): Int

    private fun getNoGamesContainerMarginTop(): Int {
        val orientation = resources.configuration.orientation
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) getNoGamesContainerMarginLandscapeTop() else getNoGamesContainerMarginPortraitTop()
    }

    private fun getNoGamesContainerMarginPortraitTop(): Int {
        return resources.getDimension(R.dimen.phone_40dp_h).toInt()
    }

    private fun getNoGamesContainerMarginLandscapeTop(): Int {
        return resources.getDimension(R.dimen.phone_16dp_h).toInt()
    }

    /**
     * Does nothing while the presenter is null.
     */
    fun setActive(state: Boolean) {
        presenter?.isActive = state
    }

    /**
     * Style keys looked up in the lobby common styles for the empty-state placeholder, its image
     * and its labels.
     */
    companion object {
        const val PLACEHOLDER_NO_GAMES_NO_GAMES_PLACEHOLDER = "placeholder_no_games:no_games_placeholder"
        const val IMAGEVIEW_NO_GAMES_HOLDER_TAB = "imageview:no_games_holder_tab"
        const val IMAGEVIEW_NO_GAMES_HOLDER = "imageview:no_games_holder"
        const val LABEL_EMPTY_PAGE_EXPLANATION_TEXT_TITLE = "label:empty_page_explanation_text_title"
        const val LABEL_EMPTY_PAGE_EXPLANATION_TEXT = "label:empty_page_explanation_text"
    }
}

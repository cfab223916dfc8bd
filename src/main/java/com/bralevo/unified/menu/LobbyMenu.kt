/*
 * Builds and runs the lobby's side navigation drawer. At construction it merges the shared
 * side-navigation styles into the lobby menu style and inflates one view per non-iOS item. It also
 * assembles an observable of the items that pass the menu filters and the content filter. While
 * the menu is resumed, that observable decides which item views show, but actions hidden by
 * hideItemByAction stay gone until showItemByAction. saveState and restoreState carry the visible
 * ids, the selected action and the hidden actions through a Bundle, and item clicks go to the
 * single listener set by setListener or setItemActionListener.
 */
package com.bralevo.unified.menu

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.content.ContentFilter
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.model.menu.MenuItemOs
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.middle.model.menu.MenuStyle
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.menu.Menu
import com.bralevo.unified.commons.menu.MenuItemActionListener
import com.bralevo.unified.utils.Logger
import com.bralevo.unified.utils.StyleHelper
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * containerId and itemContainerId are looked up inside drawerLayout. hasTopSpaceView adds a spacer
 * the height of the status bar above the items.
 */
class LobbyMenu(
    private val drawerLayout: DrawerLayout,
    containerId: Int,
    itemContainerId: Int,
    private val analytics: Analytics,
    private val repository: Repository,
    contentFilter: ContentFilter,
    private val menuItemBuilder: MenuItemBuilder,
    private val hasTopSpaceView: Boolean,
    menuFilters: MenuFilters
) : Menu {
    /**
     * Set only by setSelectedScreenAction when an item matches an action in
     * ACTIONS_TO_BE_SELECTED. Any item click clears it.
     */
    private var lastSelectedAction: Action? = null

    private var listener: MenuItemListener? = null

    /**
     * Created in onResume and unsubscribed in onPause, so each resume starts a fresh subscription.
     */
    private var menuItemsSubscription: Subscription? = null
    /**
     * Declared var because init builds it in two steps.
     */
    private var visibleItemsObservable: Observable<List<MenuItemWrapperStyle>>
    private val menuStyle: MenuStyle
    /**
     * Item ids last reported as visible, either by the filter pipeline or by restored state.
     * showItemByAction reads this set to decide whether an unhidden item should reappear.
     */
    private val visibleItems = HashSet<String>()
    private val menuItemViewList = ArrayList<MenuItemView>()
    /**
     * Keyed by style id. If two items share an id, the later one replaces the earlier here, while
     * both stay in menuItemViewList.
     */
    private val menuItemViewMap = HashMap<String, MenuItemView>()
    /**
     * Actions hidden on request. They override visibleItems in updateItemsVisibility, and
     * hideItemByAction never adds the same action twice.
     */
    private val hiddenItems = ArrayList<Action>()

    lateinit var allMenuItems: Collection<MenuItemWrapperStyle>

    private val menuContainer: View
    private val itemsContainer: ViewGroup


    init {
        // The !! throws during construction if no lobby menu style is configured.
        menuStyle = repository.menuConfig.lobbyMenuStyle!!
        val commonStyle = repository.commonStyles.requireConfigStyle(ANDROID_SIDE_NAVIGATION_BAR)
        // Runs before the items are read and built, because it changes the item styles in place.
        applyCommonStyle(repository.menuConfig.lobbyMenuStyle!!, commonStyle!!)
        allMenuItems = menuStyle.menuContent.orderedContent
        menuContainer = drawerLayout.findViewById(containerId)
        itemsContainer = drawerLayout.findViewById(itemContainerId)
        // Nothing here runs yet; the filters only execute once onResume subscribes.
        visibleItemsObservable =
            menuFilters.filterMenuItems(allMenuItems)
                .flatMap(MenuContentFilterFunc(contentFilter))
                .observeOn(Schedulers.io())
        // The last observeOn decides where the subscriber runs. It must be the main thread because
        // updateItemsVisibility changes views.
        visibleItemsObservable = visibleItemsObservable.observeOn(AndroidSchedulers.mainThread())
        // Every item gets a view now; which ones stay visible is settled by the first emission or
        // by restoreState.
        buildMenu(ArrayList(allMenuItems))
    }

    fun getSelectedScreenAction(): Action = lastSelectedAction ?: Action.None

    /**
     * Clears the highlight on every view, then highlights each view whose action equals the
     * argument and is in ACTIONS_TO_BE_SELECTED. Passing null, or an action outside that list,
     * leaves nothing selected and lastSelectedAction null.
     */
    fun setSelectedScreenAction(action: Action?) {
        lastSelectedAction = null
        val actionCount: Int = menuItemViewList.size

        for (i in 0 until actionCount) {
            val view = menuItemViewList[i]
            view.isSelected = false
            val menuItemStyle = view.menuItemStyle

            if (menuItemStyle.menuAction == action && ACTIONS_TO_BE_SELECTED.contains(
                    menuItemStyle.menuAction
                )
            ) {
                view.isSelected = true
                lastSelectedAction = action
            }
        }
    }

    /**
     * Copies the shared button and divider styles into the menu style when they are present. The
     * background colour falls back to the menu's own colour when the shared style has none. Each
     * item then takes shared config: the separator image gets the divider style and every other
     * item gets the button style, and the !! throws if the style it needs is absent.
     */
    private fun applyCommonStyle(menuStyle: MenuStyle, commonStyle: Style) {
        val buttonLocalStyle = commonStyle.getContent()[BUTTON_ACTION_SIDE_NAVIGATION_BAR]
        val dividerLocalStyle = commonStyle.getContent()[BACKGROUND_DIVIDER_SIDE_NAVIGATION_BAR]
        if (buttonLocalStyle != null) {
            menuStyle.addContentStyle(BUTTON_ACTION_SIDE_NAVIGATION_BAR, buttonLocalStyle)
        }
        if (dividerLocalStyle != null) {
            menuStyle.addContentStyle(BACKGROUND_DIVIDER_SIDE_NAVIGATION_BAR, dividerLocalStyle)
        }
        val backgroundLocalStyle = commonStyle.getContent()[BACKGROUND_SIDE_NAVIGATION_BAR]
        menuStyle.setBackgroundColor(if (backgroundLocalStyle?.getBackgroundColor() != null) backgroundLocalStyle.getBackgroundColor() else menuStyle.getBackgroundColor())
        for (styleItem in menuStyle.menuContent.values) {
            val commonStyleItem = menuStyle.getContentStyle(BUTTON_ACTION_SIDE_NAVIGATION_BAR)
            val commonDividerStyleItem = menuStyle.getContentStyle(BACKGROUND_DIVIDER_SIDE_NAVIGATION_BAR)

            if (styleItem.id == MENU_APP_ELEMENT_MENU_SEPARATOR_IMAGE) {
                styleItem.applySharedConfigStyle(commonDividerStyleItem!!)
            } else {
                styleItem.applySharedConfigStyle(commonStyleItem!!)
            }
        }
    }

    private fun buildMenu(menuItemStyleList: List<MenuItemWrapperStyle>) {
        menuItemViewList.clear()
        menuItemViewMap.clear()
        StyleHelper.applyBackground(menuContainer, menuStyle)

        val context: Context = itemsContainer.context
        if (hasTopSpaceView) {
            // spacer of status bar height above the menu items
            val topSpaceView = View(context)
            // When the first item has a background colour, the spacer copies that item's styling
            // so the status-bar strip matches the first row. Otherwise it uses the menu
            // background.
            if (menuItemStyleList.isNotEmpty() && menuItemStyleList[0].getBackgroundColor() != null) {
                StyleHelper.applyMenuItemProperties(
                    topSpaceView,
                    null,
                    menuItemStyleList[0],
                    menuStyle
                )
            } else {
                StyleHelper.applyBackground(topSpaceView, menuStyle)
            }
            // A width of -1 is MATCH_PARENT, and the height is the status bar height.
            itemsContainer.addView(topSpaceView, -1, AndroidUtils.getStatusBarHeight(context.resources))
        }

        for (menuItemStyle in menuItemStyleList) {
            // Only iOS-tagged items are skipped; every other os value is built.
            if (menuItemStyle.os == MenuItemOs.ios) {
                continue
            }
            var itemView: MenuItemView? = null
            // A builder exception is logged and only that item is dropped, so the remaining items
            // are still built.
            try {
                itemView = menuItemBuilder.buildItemView(context, itemsContainer, menuItemStyle, menuStyle)
            } catch (e: Exception) {
                Logger.e(e)
            }

            if (itemView != null) {
                itemsContainer.addView(itemView.itemView)
                menuItemViewList.add(itemView)
                // Throws if an item style has a null id.
                menuItemViewMap[itemView.menuItemStyle.id!!] = itemView
                itemView.setMenuItemListener(object : MenuItemListener {
                    override fun onClick(menuItemStyle: MenuItemWrapperStyle) {
                        // Order on click: optionally close the drawer, clear every highlight,
                        // forward the click, then forget the selection. The highlight only comes
                        // back through setSelectedScreenAction.
                        if (menuItemStyle.isHideMenuOnClick) {
                            hide()
                        }

                        for (cell in menuItemViewList) {
                            cell.isSelected = false
                        }

                        listener?.onClick(menuItemStyle)
                        lastSelectedAction = null
                    }

                    override fun onSwitch(menuItemStyle: MenuItemWrapperStyle, isSwitchOn: Boolean) {
                        listener?.onSwitch(menuItemStyle, isSwitchOn)
                    }
                })
            }
        }
    }

    /**
     * Any lock mode other than LOCK_MODE_LOCKED_CLOSED counts as enabled, including a drawer
     * locked open.
     */
    override fun isEnabled(): Boolean {
        return drawerLayout.getDrawerLockMode(GravityCompat.START) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED
    }

    override fun setEnabled(enabled: Boolean) {
        val mode = if (enabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        drawerLayout.setDrawerLockMode(mode, GravityCompat.START)
    }



    override fun onResume() {
        // Subscribing starts the filter chain, and each emitted list rewrites the visibility of
        // every item view.
        menuItemsSubscription = visibleItemsObservable.subscribe(Action1 { menuItemStyleList ->
            updateItemsVisibility(
                menuItemStyleList
            )
        })
    }

    override fun onPause() {
        if (menuItemsSubscription != null && !menuItemsSubscription!!.isUnsubscribed) {
            menuItemsSubscription!!.unsubscribe()
        }
    }

    override fun show() {
        // The analytics event is sent on every call, even if the drawer is already open.
        analytics.sendEvent(Events.just("menu_open_lobby"))
        drawerLayout.openDrawer(GravityCompat.START)
    }

    override fun hide() {
        drawerLayout.closeDrawer(GravityCompat.START)
    }

    override fun isShown(): Boolean {
        return drawerLayout.isDrawerOpen(GravityCompat.START)
    }

    /**
     * Removes the action from hiddenItems and restores the first view whose action matches. That
     * view becomes visible only if its id is in visibleItems, so an item the filters dropped stays
     * gone.
     */
    override fun showItemByAction(action: Action) {
        val iterator = hiddenItems.iterator()
        while (iterator.hasNext()) {
            val hiddenAction = iterator.next()
            if (action == hiddenAction) {
                val cell = findItemByAction(action)
                cell?.let {
                    val isVisible = visibleItems.contains(it.menuItemStyle.id)
                    cell.itemView.visibility = if (isVisible) View.VISIBLE else View.GONE
                    it.onVisibilityChanged(isVisible)
                }
                iterator.remove()
            }
        }
    }

    override fun hideItemByAction(action: Action) {
        for (menuItemView in menuItemViewList) {
            if (action == menuItemView.menuItemStyle.menuAction) {
                // Hiding the currently selected action also clears the selection from every view.
                if (lastSelectedAction != null && lastSelectedAction == action) {
                    setSelectedScreenAction(null)
                }
                menuItemView.itemView.visibility = View.GONE
            }
        }

        if (!hiddenItems.contains(action)) {
            hiddenItems.add(action)
        }
    }

    /**
     * An item shows only if its id is in the latest filter output and its action is not hidden.
     * For example, if the filter emits ids a and b and b's action is in hiddenItems, only a is
     * shown.
     */
    private fun updateItemsVisibility(menuItemStyles: List<MenuItemWrapperStyle>) {
        visibleItems.clear()
        for (style in menuItemStyles) {
            visibleItems.add(style.id!!)
        }

        for (view in menuItemViewList) {
            val localVisible = visibleItems.contains(view.menuItemStyle.id)
            val visible = localVisible && !hiddenItems.contains(view.menuItemStyle.menuAction)
            view.itemView.visibility = if (visible) View.VISIBLE else View.GONE
            view.onVisibilityChanged(visible)
        }
    }

    private fun findItemByAction(action: Action): MenuItemView? {
        for (itemView in menuItemViewList) {
            if (itemView.menuItemStyle.menuAction != null && itemView.menuItemStyle.menuAction == action) {
                return itemView
            }
        }

        return null
    }

    /**
     * Wraps the action listener in an adapter before storing it; null removes the listener.
     */
    override fun setItemActionListener(listener: MenuItemActionListener?) {
        if (listener != null) {
            setListener(SetItemActionListenerWrapper(listener))
        } else {
            setListener(null)
        }
    }

    /**
     * Writes the visible ids, the selected action's name and the hidden action names, with
     * duplicate names removed. Empty collections are not written, so restoreState reads them back
     * as null.
     */
    fun saveState(out: Bundle) {
        // save visible items
        if (!visibleItems.isEmpty()) {
            val items = ArrayList<String>()
            for (visibleItemId in visibleItems) {
                items.add(visibleItemId)
            }
            out.putStringArrayList(MENU_VISIBLE_ITEM_ACTIONS, items)
        }

        // save selected action
        if (lastSelectedAction != null) {
            out.putString(MENU_LAST_SELECTED_ACTION, lastSelectedAction!!.name)
        }

        // save hidden items
        if (!hiddenItems.isEmpty()) {
            val items = ArrayList<String>()
            for (hiddenAction in hiddenItems) {
                val name = hiddenAction.name
                if (!items.contains(name)) {
                    items.add(name)
                }
            }
            out.putStringArrayList(MENU_HIDDEN_ITEM_ACTIONS, items)
        }
    }

    /**
     * A null bundle leaves the state untouched. Otherwise every view is hidden first, and only the
     * saved ids found in menuItemViewMap are shown again. Unknown ids are ignored, and if no
     * visible ids were saved, all views stay hidden.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            visibleItems.clear()
            val items = savedInstanceState.getStringArrayList(MENU_VISIBLE_ITEM_ACTIONS)
            // hide all items
            for (view in menuItemViewList) {
                view.itemView.visibility = View.GONE
            }

            if (items != null && !items.isEmpty()) {
                for (itemId in items) {
                    val view = menuItemViewMap[itemId]
                    if (view != null) {
                        view.itemView.visibility = View.VISIBLE
                        visibleItems.add(view.menuItemStyle.id!!)
                    }
                }
            }

            // restore selected action
            val lastSelectedAction = savedInstanceState.getString(MENU_LAST_SELECTED_ACTION)
            if (lastSelectedAction != null) {
                // Action.valueOf throws IllegalArgumentException if the saved name does not match
                // a constant.
                setSelectedScreenAction(Action.valueOf(lastSelectedAction))
            } else {
                // no saved selection: deselect all items
                for (view in menuItemViewList) {
                    view.isSelected = false
                }
            }

            // Hidden actions are reapplied last so they override the visibility restored above.
            // hideItemByAction also clears the restored selection if it was hidden.
            val hiddenItemActions = savedInstanceState.getStringArrayList(MENU_HIDDEN_ITEM_ACTIONS)
            if (hiddenItemActions != null && !hiddenItemActions.isEmpty()) {
                for (item in hiddenItemActions) {
                    hideItemByAction(Action.valueOf(item))
                }
            }
        }
    }

    fun setListener(listener: MenuItemListener?) {
        this.listener = listener
    }

    companion object {
        const val ANDROID_SIDE_NAVIGATION_BAR = "menu_style:android_side_navigation_bar"
        const val BUTTON_ACTION_SIDE_NAVIGATION_BAR = "button_action:side_navigation_bar"
        const val BACKGROUND_DIVIDER_SIDE_NAVIGATION_BAR = "view:background_divider_side_navigation_bar"
        const val BACKGROUND_SIDE_NAVIGATION_BAR = "view:background_side_navigation_bar"
        private const val MENU_APP_ELEMENT_MENU_SEPARATOR_IMAGE = "menu_app_element:menu_separator_image"
        /**
         * These are the only actions setSelectedScreenAction will highlight.
         */
        private val ACTIONS_TO_BE_SELECTED = listOf(
            Action.Home,
            Action.OpenSportsWrapper,
            Action.OpenMyGames,
            Action.OpenAccount,
            Action.OpenPromotions,
            Action.OpenCashier
        )
        /**
         * Bundle keys shared by saveState and restoreState.
         */
        private var MENU_LAST_SELECTED_ACTION = "menu.lastSelectedAction"
        private var MENU_HIDDEN_ITEM_ACTIONS = "menu.hiddenItemActions"
        private var MENU_VISIBLE_ITEM_ACTIONS = "menu.visibleItemActions"
    }
}

/*
 * Builds the in-game menu's views. onViewCreated creates the presenter over a model of the middle
 * layer and the target fragment's communicator. The presenter then calls back the show, style and
 * appearance methods. Each item is built by MenuItemBuilder and wired to the communicator's action
 * listener through SetItemActionListenerWrapper. onStart and onStop pass straight to the
 * presenter, which uses them to start and stop listening for updates.
 */
package com.bralevo.unified.newgamemenu

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.menu.GameMenuCommunicator
import com.bralevo.unified.menu.MenuItemBuilder
import com.bralevo.unified.menu.SetItemActionListenerWrapper
import com.bralevo.unified.utils.StyleHelper

/**
 * The in-game menu over a game: the config's top and middle items, as the game allows them, and
 * its footer. The game's screen is its target fragment and hears the items' actions.
 */
class GameMenuFragment : Fragment(), GameMenuContract.View {

    /**
     * Read again on each access through requireActivity, so it throws when the fragment is not
     * attached.
     */
    private val middleLayer get() = (requireActivity().application as LobbyApplication).middleLayer
    @Suppress("DEPRECATION")
    private val communicator get() = targetFragment as GameMenuCommunicator
    private lateinit var presenter: GameMenuContract.Presenter
    /**
     * Null until the presenter sets it. Until then, adjustAppearance treats the hand as right and
     * uses END.
     */
    private var itemsStateProvider: GameMenuContract.ItemsStateProvider? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_game_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter's onViewCreated calls the show methods, which use requireView, so it runs
        // only once the view exists.
        presenter = GameMenuPresenter(this, GameMenuModel(middleLayer, communicator))
        presenter.onViewCreated()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun setMenuItemsStateProvider(provider: GameMenuContract.ItemsStateProvider) {
        itemsStateProvider = provider
    }

    override fun showTopMenu(topItems: List<MenuItemWrapperStyle>) = showItems(requireView().findViewById(R.id.game_menu_top), topItems)

    override fun showMiddleMenu(middleItems: List<MenuItemWrapperStyle>) = showItems(requireView().findViewById(R.id.game_menu_middle), middleItems)

    private fun showItems(parent: ViewGroup, items: List<MenuItemWrapperStyle>) {
        // The old item views are cleared so that the repeated calls from menu updates replace the
        // items rather than append to them.
        parent.removeAllViews()
        // The in-game menu style must be present in the config, or this throws.
        val menuStyle = middleLayer.repository.menuConfig.inGameMenuStyle!!
        val builder = MenuItemBuilder(communicator.menuItemValueProvider)
        for (item in items) {
            val itemView = builder.buildItemView(requireContext(), parent, item, menuStyle)
            // Each item gets its own wrapper around the same action listener, which receives the
            // item's action.
            itemView.setMenuItemListener(SetItemActionListenerWrapper(communicator.menuItemActionListener))
            parent.addView(itemView.itemView)
        }
    }

    override fun showFooter(footerStyle: Style) {
        val footer = requireView().findViewById<View>(R.id.game_menu_footer)
        footer.visibility = View.VISIBLE
        StyleHelper.applyViewStyle(footer, footerStyle)
    }

    override fun applyMenuStyle(topMenuStyle: Style, middleMenuStyle: Style, noticeLabelStyle: Style, noticeLabelBackgroundStyle: Style) {
        StyleHelper.applyViewStyle(requireView().findViewById(R.id.game_menu_top), topMenuStyle)
        StyleHelper.applyViewStyle(requireView().findViewById(R.id.game_menu_middle), middleMenuStyle)
    }

    /**
     * The items stand at the side of the player's hand.
     */
    override fun adjustAppearance() {
        // With left-hand mode on, both item rows align to START, and otherwise to END.
        val gravity = if (itemsStateProvider?.isLeftHandMode == true) Gravity.START else Gravity.END
        requireView().findViewById<LinearLayout>(R.id.game_menu_top).gravity = gravity
        requireView().findViewById<LinearLayout>(R.id.game_menu_middle).gravity = gravity
    }

    companion object {
        const val TAG = "gameMenu"
    }
}

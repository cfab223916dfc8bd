/*
 * Hosts the promotion cards below the shared header, and the header is titled when the view is
 * created. The list and the empty-state text share one layout. Each view method hides whichever of
 * them the other method showed, so calling them in any order leaves one state on screen.
 */
package com.bralevo.unified.promotions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bralevo.middle.lobby.model.promotions.PagePromotionInfo
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.header.HeaderFragment

/**
 * The promotions page: a card for each promotion, or a note that there are none.
 */
class PromotionsFragment : HeaderFragment<PromotionsContract.Presenter, PromotionsContract.Navigator>(), PromotionsContract.View {

    override val configType: String
        get() = "screen_promotions:promotions"

    override val screenName: String
        get() = "promotions"

    override val action: Action
        get() = Action.OpenPromotions

    override fun createPresenter(savedInstanceState: Bundle?): PromotionsContract.Presenter =
        PromotionsPresenter(this, navigator, middle)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_promotions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerView.addMode(1)
        headerView.setTitle(I18N["LOBBY_PROMOTIONS_SCREEN_TITLE"])
    }

    override fun showPromotions(promotions: List<PagePromotionInfo>) {
        // The empty note may still be showing from an earlier call.
        requireViewById<View>(R.id.promotion_text).visibility = View.GONE
        val container = requireViewById<LinearLayout>(R.id.promotions_container)
        // Cleared so that each call replaces the cards instead of adding to them.
        container.removeAllViews()
        promotions.forEach { info ->
            container.addView(PromotionView.newInstance(requireContext(), container).apply {
                // The presenter must exist by now. Every card reports its taps to it.
                setCallback(presenter!!)
                update(info)
            })
        }
    }

    override fun showNoPromotionsView() {
        requireViewById<LinearLayout>(R.id.promotions_container).removeAllViews()
        requireViewById<TextView>(R.id.promotion_text).apply {
            text = I18N["LOBBY_PROMOTIONS_NO_PROMOTIONS"]
            visibility = View.VISIBLE
        }
    }

    override fun scrollContentUp() {
        // Scrolls back to the top with animation.
        requireViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(0, 0)
    }

    class Builder : HeaderFragment.Builder<PromotionsFragment>() {
        override fun createFragment() = PromotionsFragment()
    }

    companion object {
        /**
         * The menu is enabled for this page.
         */
        fun newInstance(): PromotionsFragment = Builder().withMenu().build()
    }
}

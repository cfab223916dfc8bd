/*
 * Shows one promotion, whose id the Builder stores in the arguments. createPresenter passes that
 * id to MoreInfoPresenter, and showPromotion draws what it gets. The page reuses the promotions
 * page's layout: one card goes in the container, and the description goes in the text view that
 * page uses for its empty note.
 */
package com.bralevo.unified.promotions.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevo.middle.lobby.model.promotions.PagePromotionInfo
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.promotions.PromotionView

/**
 * One promotion's own page: its card and its full description.
 */
class MoreInfoFragment : HeaderFragment<MoreInfoContract.Presenter, MoreInfoContract.Navigator>(), MoreInfoContract.View {

    override val configType: String
        get() = "screen_promotions:promotions"

    override fun createPresenter(savedInstanceState: Bundle?): MoreInfoContract.Presenter =
        MoreInfoPresenter(this, navigator!!, middle, requireArguments().getString(ARG_PROMOTION_ID)!!)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_promotions, container, false)

    override fun showPromotion(pagePromotionInfo: PagePromotionInfo?) {
        val container = requireViewById<LinearLayout>(R.id.promotions_container)
        container.removeAllViews()
        val text = requireViewById<TextView>(R.id.promotion_text)
        // For a null promotion the page ends up empty, and the header is left unchanged.
        if (pagePromotionInfo == null) {
            text.visibility = View.GONE
            return
        }
        headerView.addMode(1)
        // The promotion's name serves as the I18N key for the title.
        headerView.setTitle(I18N[pagePromotionInfo.promotionItem.name])
        container.addView(PromotionView.newInstance(requireContext(), container).apply { update(pagePromotionInfo) })
        // The description is looked up by I18N key and rendered as HTML.
        text.text = AndroidUtils.fromHtml(I18N[pagePromotionInfo.promotionItem.description])
        text.visibility = View.VISIBLE
    }

    class Builder(private val promotionId: String) : HeaderFragment.Builder<MoreInfoFragment>() {
        override fun setupArgs(args: Bundle) {
            super.setupArgs(args)
            args.putString(ARG_PROMOTION_ID, promotionId)
        }

        override fun createFragment() = MoreInfoFragment()
    }

    companion object {
        private const val ARG_PROMOTION_ID = "promotion_id"

        /**
         * The page gets a back button and no search.
         */
        fun newInstance(promotionId: String): MoreInfoFragment = Builder(promotionId).withBack().noSearch().build()
    }
}

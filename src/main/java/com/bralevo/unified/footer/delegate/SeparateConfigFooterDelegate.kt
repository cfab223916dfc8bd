/*
 * Builds the footer from a nested, ordered map of styled elements. initializeView creates a
 * vertical LinearLayout and hands the top-level content to processFooterItemList, which sends each
 * key to a builder. Container builders recurse with their own parent view and their own
 * layout-params factory. A fresh params object is made for each item because several builders
 * overwrite its width or height. The delegate also serves as the pager listener, so image clicks
 * and pager actions both reach onAction, which opens the action's URL.
 */
package com.bralevo.unified.footer.delegate

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.MarginLayoutParamsCompat

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.ActionData
import com.bralevo.unified.commons.model.OrderedJSONObject
import com.bralevo.unified.footer.pager.FooterPagerAdapter
import com.bralevo.unified.footer.pager.FooterPagerView
import com.bralevo.unified.utils.GlideImageProvider
import com.bralevo.unified.utils.Logger
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.utils.Utils

import rx.functions.Func0

class SeparateConfigFooterDelegate(container: ViewGroup,
                                   val middleLayer: MiddleLayer,
                                   private val footerStyle: Style) : FooterDelegate(container), FooterPagerAdapter.Listener {

    /**
     * When there is no content, nothing is added. Otherwise the whole tree is built before the
     * footer is attached to the container.
     */
    override fun initializeView() {
        if (!isVisible()) {
            return
        }
        val context = context
        val footerContainer = LinearLayout(context)
        footerContainer.orientation = LinearLayout.VERTICAL
        footerContainer.minimumHeight = resources.getDimensionPixelSize(R.dimen.footer_height)
        StyleHelper.applyViewStyle(footerContainer, footerStyle)

        // Top-level items fill the width and wrap their height unless their builder overrides the
        // height.
        val layoutParamsFactory = Func0<ViewGroup.LayoutParams> {
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        processFooterItemList(footerStyle.getFooterContent(), footerContainer, layoutParamsFactory)

        // This addView overload builds default params for the container from the given width and
        // height.
        container.addView(footerContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The footer is visible only when its content exists and has at least one entry.
     */
    override fun isVisible(): Boolean {
        val items = footerStyle.getFooterContent()
        return items != null && !items.isEmpty()
    }

    override fun recycleView() {

    }

    private fun processFooterItemList(itemList: OrderedJSONObject<Style>,
                                      parentContainer: ViewGroup,
                                      layoutParamsFactory: Func0<out ViewGroup.LayoutParams>) {
        // Items are processed in the map's order, so the on-screen order follows the config. Exact
        // keys are tried first, and each branch continues to skip the prefix checks.
        for ((key, footerItem) in itemList) {
            val layoutParams = layoutParamsFactory.call()
            when (key) {
                "footer_element:empty_space" -> {
                    createSpace(footerItem, parentContainer, layoutParams)
                    continue
                }
                "footer_element:simple" -> {
                    createSimpleContainer(footerItem, parentContainer, layoutParams)
                    continue
                }
                "footer_element:flex" -> {
                    createFlexContainer(footerItem, parentContainer, layoutParams)
                    continue
                }
                "footer_element:pager" -> {
                    createPagerContainer(footerItem, parentContainer, layoutParams)
                    continue
                }
                "footer_element:separator_view" -> {
                    createSeparator(footerItem, parentContainer, layoutParams)
                    continue
                }
                "flex_group" -> {
                    createFlexGroup(footerItem, parentContainer, layoutParams)
                    continue
                }
                "label" -> {
                    createLabel(footerItem, parentContainer, layoutParams)
                    continue
                }
                "button" -> {
                    createImage(footerItem, parentContainer, layoutParams)
                    continue
                }
            }
            // Keys may carry a suffix, so fall back to matching by prefix
            when {
                key.startsWith("flex_group") -> createFlexGroup(footerItem, parentContainer, layoutParams)
                key.startsWith("label") -> createLabel(footerItem, parentContainer, layoutParams)
                key.startsWith("button") -> createImage(footerItem, parentContainer, layoutParams)
                else -> Logger.w(LOG_TAG, "Unsupported item type: $key")
            }
        }
    }

    /**
     * With missing or empty content, nothing is added. Otherwise the children are laid out in a
     * centred horizontal row, each with wrap-content params, and built recursively.
     */
    private fun createSimpleContainer(footerItem: Style, container: ViewGroup, layoutParams: ViewGroup.LayoutParams) {
        val footerContent = footerItem.getContent()
        if (footerContent == null || footerContent.isEmpty()) {
            return
        }
        val simpleContainer = LinearLayout(context)
        simpleContainer.orientation = LinearLayout.HORIZONTAL
        simpleContainer.gravity = Gravity.CENTER
        StyleHelper.applyViewStyle(simpleContainer, footerItem)
        val simpleContainerLayoutParamsFactory = Func0<ViewGroup.LayoutParams> {
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        processFooterItemList(footerContent, simpleContainer, simpleContainerLayoutParamsFactory)
        container.addView(simpleContainer, layoutParams)
    }

    /**
     * The flex element gets padding on all sides, while a flex_group builds the same layout
     * without padding.
     */
    private fun createFlexContainer(footerItem: Style, container: ViewGroup, layoutParams: ViewGroup.LayoutParams) {
        createFlexLayout(footerItem, container, layoutParams, true)
    }

    /**
     * The pager's height replaces whatever height the factory gave. This delegate is passed as the
     * adapter listener, so pager item actions go to onAction.
     */
    private fun createPagerContainer(footerItem: Style,
                                     container: ViewGroup,
                                     layoutParams: ViewGroup.LayoutParams) {
        val footerContent = footerItem.getContent()
        if (footerContent == null || footerContent.isEmpty()) {
            return
        }
        val pagerContainer = FooterPagerView.newInstance(context, container, footerItem, this)
        layoutParams.height = resources.getDimensionPixelSize(R.dimen.footer_separate_config_pager_height)
        StyleHelper.applyViewStyle(pagerContainer, footerItem)
        container.addView(pagerContainer, layoutParams)
    }

    private fun createFlexGroup(footerItem: Style, container: ViewGroup, layoutParams: ViewGroup.LayoutParams) {
        createFlexLayout(footerItem, container, layoutParams, false)
    }

    /**
     * The background style goes on the FrameLayout wrapper and the view style on the inner line.
     * With image borders, the line is inset at start and end, so the wrapper's background shows at
     * both ends. A null item gives an unstyled line of the fixed height.
     */
    private fun createSeparator(footerItem: Style?, container: ViewGroup, layoutParams: ViewGroup.LayoutParams) {
        val context = context
        val res = resources
        val separatorContainer = FrameLayout(context)
        val separator = View(context)
        layoutParams.height = res.getDimensionPixelSize(R.dimen.footer_separate_config_separator_height)
        val separatorLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        if (footerItem != null) {
            StyleHelper.applyViewStyle(separator, footerItem)
            StyleHelper.applyBackground(separatorContainer, footerItem)
            when {
                footerItem.hasImageBorders()!! -> {
                    val margin = res.getDimensionPixelSize(R.dimen.footer_separate_config_separator_border_margin)
                    MarginLayoutParamsCompat.setMarginStart(separatorLayoutParams, margin)
                    MarginLayoutParamsCompat.setMarginEnd(separatorLayoutParams, margin)
                }
            }
        }
        separatorContainer.addView(separator, separatorLayoutParams)
        container.addView(separatorContainer, layoutParams)
    }

    /**
     * The gap gets a fixed height from resources, and its width comes from the factory's params.
     */
    private fun createSpace(footerItem: Style?, container: ViewGroup, layoutParams: ViewGroup.LayoutParams) {
        val context = context
        val res = resources
        val space = View(context)
        layoutParams.height = res.getDimensionPixelSize(R.dimen.footer_separate_config_space_height)
        if (footerItem != null) {
            StyleHelper.applyViewStyle(space, footerItem)
        }
        container.addView(space, layoutParams)
    }

    /**
     * The fixed width and height replace the factory's wrap-content values. The image is loaded
     * without transformation and scaled with CENTER_INSIDE.
     */
    private fun createImage(footerItem: Style, container: ViewGroup, layoutParams: ViewGroup.LayoutParams) {
        val context = context
        val res = resources
        layoutParams.width = res.getDimensionPixelSize(R.dimen.footer_separate_config_image_width)
        layoutParams.height = res.getDimensionPixelSize(R.dimen.footer_separate_config_image_height)
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        GlideImageProvider.ImageLoaderBuilder.forView(imageView)
                .path(StyleHelper.resolveImageUrl(imageView.context, footerItem.getButtonImage()))
                .doNotTransform(true)
                .build()
        imageView.setOnClickListener {
            // actionData is read when the view is clicked, and a click does nothing when it is
            // null.
            val actionData = footerItem.actionData
            if (actionData != null) {
                onAction(actionData)
            }
        }
        container.addView(imageView, layoutParams)
    }

    private fun createLabel(footerItem: Style?, container: ViewGroup, layoutParams: ViewGroup.LayoutParams) {
        val footerTextView: AppCompatTextView = AppCompatTextView(container.context)
        if (footerItem != null) {
            StyleHelper.applyLabelStyle(footerTextView, footerItem)
        }
        // The literal key "LOBBY_FOOTER_TEXT" goes through setFooterText so that its year
        // placeholders are filled in. Any other text is treated as a localisation key and rendered
        // as HTML.
        if ("LOBBY_FOOTER_TEXT" == footerItem?.getText()) {
            setFooterText(footerTextView)
        } else {
            footerTextView.text = AndroidUtils.fromHtml(I18N.get(footerItem?.getText()!!))
        }
        container.addView(footerTextView, layoutParams)
    }

    /**
     * Children flow in centred rows that wrap. Each child gets the spacing as a margin on every
     * side, so neighbours end up twice the spacing apart, e.g. 4 px gives 8 px.
     */
    private fun createFlexLayout(footerItem: Style,
                                 container: ViewGroup,
                                 layoutParams: ViewGroup.LayoutParams,
                                 addPadding: Boolean) {
        val footerContent = footerItem.getContent()
        if (footerContent == null || footerContent.isEmpty()) {
            return
        }
        val res = resources
        val context = context
        val flexLayout = FlexboxLayout(context)
        flexLayout.flexWrap = FlexWrap.WRAP
        flexLayout.flexDirection = FlexDirection.ROW
        flexLayout.justifyContent = JustifyContent.CENTER
        if (addPadding) {
            val padding = res.getDimensionPixelSize(R.dimen.footer_separate_config_flex_padding)
            flexLayout.setPadding(padding, padding, padding, padding)
        }
        // Centring applies only when the parent is a LinearLayout, that is the root or a simple
        // container. Inside a flex parent, the params are FlexboxLayout params and this step is
        // skipped.
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        }
        StyleHelper.applyViewStyle(flexLayout, footerItem)
        val spacing = res.getDimensionPixelSize(R.dimen.footer_separate_config_flex_spacing)
        val flexLayoutParamsFactory = Func0<ViewGroup.LayoutParams> {
            FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(spacing, spacing, spacing, spacing)
            }
        }
        processFooterItemList(footerContent, flexLayout, flexLayoutParamsFactory)
        container.addView(flexLayout, layoutParams)
    }

    override fun onAction(actionData: ActionData) {
        // The URL is opened through Utils together with the middle layer's URL set.
        Utils.openUrlWithMode(context, middleLayer.getUrls, actionData.url!!)
    }

    companion object {

        /**
         * Used as the tag for warnings about unsupported item keys.
         */
        private var LOG_TAG = "SeparateConfigFooter"
    }
}

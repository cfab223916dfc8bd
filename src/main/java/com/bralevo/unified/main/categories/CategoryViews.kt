/*
 * createCategoryView builds one category button from view_category_item, and
 * createCategoryRecordView adds a row of game icons under it. The section classes then hand lists
 * of these buttons to createTable, for a grid of equal columns, or to createHorizontalRow, for a
 * strip that scrolls sideways. Each builder uses the parent only for its context and for
 * inflating, and never attaches its result to it; the caller adds the returned view.
 */
package com.bralevo.unified.main.categories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.main.OnCategoryClickListener
import com.bralevo.unified.utils.GlideImageProvider
import com.bralevo.unified.utils.StyleHelper

// The category buttons the category sections lay out: a category's icon and title (the title is
// the translation of the category id), styled by the section's style, and optionally the icons of
// some of its games.

internal const val CATEGORY_TILE_STYLE = "tile_category:category_tile"
private const val CATEGORY_TITLE_STYLE = "label:title"

internal fun createCategoryView(
        parent: ViewGroup,
        category: Category,
        style: Style?,
        listener: OnCategoryClickListener?,
        withIcon: Boolean = true
): View {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.view_category_item, parent, false)
    val icon = view.findViewById<ImageView>(R.id.category_icon)
    val title = view.findViewById<TextView>(R.id.category_title)
    title.text = I18N[category.id]
    // With a null style, or no tile style inside it, null is passed to applyViewStyle.
    StyleHelper.applyViewStyle(view, style?.getContentStyle(CATEGORY_TILE_STYLE))
    // A title style wins. Only without one does the style's text color apply, and with neither the
    // layout's own text look stays.
    style?.getContentStyle(CATEGORY_TITLE_STYLE)?.let { StyleHelper.applyLabelStyle(title, it) }
        ?: style?.getTextColor()?.let { title.setTextColor(StyleHelper.parseColor(it)) }
    // withIcon false or a null category icon sets the icon view to GONE, so it takes no space.
    if (withIcon && category.icon != null) {
        // StyleHelper resolves the icon path against the context before Glide loads it.
        GlideImageProvider.ImageLoaderBuilder.forView(icon)
                .path(StyleHelper.resolveImageUrl(parent.context, category.icon))
                .build()
    } else {
        icon.visibility = View.GONE
    }
    // With a null listener, taps do nothing.
    view.setOnClickListener { listener?.onCategoryClicked(category) }
    return view
}

/**
 * The category with the icons of the given games under its title.
 */
internal fun createCategoryRecordView(
        parent: ViewGroup,
        record: CategoryRecordItem,
        style: Style?,
        listener: OnCategoryClickListener?,
        isLoggedIn: Boolean
): View {
    // Always built with the category icon, since withIcon keeps its default of true here.
    val view = createCategoryView(parent, record.category, style, listener)
    val gamesRow = view.findViewById<LinearLayout>(R.id.category_games)
    // The side of each square game icon, 32 dp converted to pixels by AndroidUtils.
    val size = AndroidUtils.dpToPixels(parent.context, 32)
    // Adds one icon per game in record order; the record alone decides how many there are.
    for (game in record.games) {
        val gameIcon = ImageView(parent.context)
        gamesRow.addView(gameIcon, LinearLayout.LayoutParams(size, size))
        GlideImageProvider.ImageLoaderBuilder.forView(gameIcon)
                .path(game.getImageIcon(LobbyGameInfo.Icons.TYPE_10X10, true, false, isLoggedIn))
                .build()
    }
    // With no games the row is hidden, so the empty row takes no space.
    gamesRow.visibility = if (record.games.isEmpty()) View.GONE else View.VISIBLE
    return view
}

/**
 * What a category with game icons shows.
 */
internal interface CategoryRecordItem {
    val category: Category
    val games: List<LobbyGameInfo>
}

/**
 * Lays the views out in rows of up to columns views of equal width.
 */
internal fun createTable(parent: ViewGroup, views: List<View>, columns: Int): View {
    val table = LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    // columns must be at least 1, or chunked throws. chunked keeps the list order: for example, 5
    // views in 3 columns give rows of 3 and 2. Every row's weightSum is 3, so each of the last
    // row's 2 views still takes a third and the last third stays empty. An empty list gives an
    // empty table.
    views.chunked(columns).forEach { rowViews ->
        val row = LinearLayout(parent.context).apply { orientation = LinearLayout.HORIZONTAL; weightSum = columns.toFloat() }
        // A width of 0 with weight 1 makes each view take exactly one column's share of the row.
        rowViews.forEach { row.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
        table.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    return table
}

/**
 * Lays the views out in one row that scrolls sideways.
 */
internal fun createHorizontalRow(parent: ViewGroup, views: List<View>): View {
    // Views are added in list order without new layout params.
    val row = LinearLayout(parent.context).apply { orientation = LinearLayout.HORIZONTAL }
    views.forEach { row.addView(it) }
    return HorizontalScrollView(parent.context).apply {
        // Only the scroll bar is hidden; the row still scrolls.
        isHorizontalScrollBarEnabled = false
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(row)
    }
}

/*
 * A ViewPager that shows the footer item's content styles, one page per style.
 */
package com.bralevo.unified.footer.pager

import android.content.Context
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.bralevo.middle.model.config.lobby.style.Style

/**
 * A footer row that pages through the footer item's content.
 */
class FooterPagerView(context: Context) : ViewPager(context) {

    companion object {
        /**
         * Pages follow the order of orderedContent, and the adapter passes image taps to the
         * listener.
         */
        fun newInstance(context: Context, container: ViewGroup, footerItem: Style, listener: FooterPagerAdapter.Listener): FooterPagerView =
            FooterPagerView(context).apply {
                adapter = FooterPagerAdapter(footerItem.getContent().orderedContent, listener)
            }
    }
}

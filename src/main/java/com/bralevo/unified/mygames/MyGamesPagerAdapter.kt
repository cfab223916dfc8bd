/*
 * Supplies a fixed list of GamesWithExplanationFragment pages to a ViewPager, titling each page
 * with its fragment's title, and keeps currentPositionOfAdapter for the screen to track which tab
 * is highlighted.
 */
package com.bralevo.unified.mygames

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bralevo.unified.games.GamesWithExplanationFragment

class MyGamesPagerAdapter(
    fragmentManager: FragmentManager,
    val fragments: List<GamesWithExplanationFragment>
) : FragmentPagerAdapter(fragmentManager, 0) {

    override fun getCount() = fragments.size

    var currentPositionOfAdapter = 0

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int) = fragments[position].title
}

/*
 * Shows the about screen: version and build number, a date, and a components-version label that
 * gets hidden. createPresenter takes the middle layer from the application and builds the
 * presenter. onViewCreated reuses that middle layer to fetch this screen's style, sets the header
 * title, styles the three labels and ties the footer layout to the scroll view and app bar.
 * showInfo, the view-contract callback, fills the labels from an AboutInfo.
 */
package com.bralevo.unified.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.google.android.material.appbar.AppBarLayout
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.lobby.model.AboutInfo
import com.bralevo.middle.model.config.lobby.LobbyCommonStyles
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.footer.FooterCoordinatorLayout
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.utils.StyleHelper

class AboutFragment : HeaderFragment<AboutContract.Presenter, AboutContract.Navigator>(), AboutContract.View {
    /**
     * The three lateinit views are assigned only in onViewCreated, so getDependencyLayoutParams
     * called before that throws UninitializedPropertyAccessException.
     */
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var footerCoordinatorLayout: FooterCoordinatorLayout
    private var versionNumberView: TextView? = null
    private var dateView: TextView? = null
    private var componentsVersion: TextView? = null
    private var middleLayer: MiddleLayer? = null

    override val configType: String get() = STYLE_CONFIG_TYPE

    override fun getDependencyLayoutParams(): ViewGroup.LayoutParams = nestedScrollView.layoutParams

    override fun createPresenter(savedInstanceState: Bundle?): AboutContract.Presenter {
        // Keeps this fragment instance across configuration changes, so the presenter and
        // middleLayer set here persist.
        retainInstance = true
        middleLayer = (requireActivity().application as LobbyApplication).middleLayer
        // navigator must already be non-null here, or the !! throws.
        return AboutPresenter(this, navigator!!, middleLayer!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_about, container, false)

    override val screenName get() = "about"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // middleLayer is assigned only in createPresenter, so that must have run before this line
        // or the !! throws.
        val style = middleLayer!!.lobbyRepository.commonStyles.requireConfigStyle(configType)
        with(headerView) {
            addMode(1)
            setTitle(I18N.get("LOBBY_ABOUT_SCREEN_TITLE"))
        }

        // Casting to a nullable type lets a missing view come back as null, but the !! in the
        // styling calls below then throws.
        versionNumberView = findViewById(R.id.version_number) as TextView?
        dateView = findViewById(R.id.date) as TextView?
        componentsVersion = findViewById(R.id.componentsVersion) as TextView?
        val labelStyle = style.getContentStyle(LABEL_ABOUT_TEXT)
        // All three labels share the one "label:about_text" content style.
        StyleHelper.applyLabelStyle(versionNumberView!!, labelStyle)
        StyleHelper.applyLabelStyle(dateView!!, labelStyle)
        StyleHelper.applyLabelStyle(componentsVersion!!, labelStyle)
        appBarLayout = view.findViewById(R.id.main_appbar)
        nestedScrollView = view.findViewById(R.id.scroll_view)
        footerCoordinatorLayout = view.findViewById(R.id.footer_coordinator_layout)
        // Links the scroll view to the app bar through the footer layout, using the views found
        // just above.
        footerCoordinatorLayout.setDependantChildView(nestedScrollView)
        footerCoordinatorLayout.setDependency(appBarLayout)
    }

    override fun showInfo(aboutInfo: AboutInfo) {
        // With versionName "2.3" and buildNumber "45" the text reads "<label>: 2.3.45", with the
        // build joined by a dot.
        versionNumberView!!.text = String.format("%s: %s.%s", I18N.get("ABOUT_SCREEN_VERSION_NUMBER"), aboutInfo.versionName, aboutInfo.buildNumber)
        dateView!!.text = String.format("%s: %s", I18N.get("ABOUT_SCREEN_DATE"), aboutInfo.date)
        // The components-version label is hidden whenever info arrives, whatever aboutInfo holds.
        componentsVersion!!.visibility = View.GONE
    }

    companion object {
        @LobbyCommonStyles.ConfigType
        private val STYLE_CONFIG_TYPE = "screen_about:about"

        /**
         * Content-style key looked up in the screen style for every about label.
         */
        val LABEL_ABOUT_TEXT = "label:about_text"

        /**
         * Builds the fragment through the header builder with a back button and no search.
         */
        fun newInstance(): AboutFragment = Builder()
                .withBack()
                .noSearch()
                .build()
    }

    class Builder : HeaderFragment.Builder<AboutFragment>() {
        /**
         * Supplies the concrete fragment the header builder configures.
         */
        override fun createFragment(): AboutFragment {
            return AboutFragment()
        }
    }
}

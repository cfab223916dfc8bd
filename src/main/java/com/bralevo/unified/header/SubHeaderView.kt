/*
 * A vertical header strip that inflates four header holders at construction, keyed by element id,
 * but adds to itself only those holders named by the sections passed to applyConfig, in section
 * order. initHeader connects it to MiddleLayer: it applies the user state now and on each
 * user-state emission, applies the HideBalanceInLobby setting now and on each change, and runs
 * each holder's setInitialState. onDetachedFromWindow ends both subscriptions. setUserState only
 * visits stored sections, so user-state visibility applies only after applyConfig has run. The
 * listener and show/hide methods reach every holder of the matching type, whether or not it was
 * added.
 */
package com.bralevo.unified.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.Section
import com.bralevo.unified.R
import com.bralevo.unified.commons.model.UserState
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.header.subheader.ChatStateView
import com.bralevo.unified.header.subheader.HeaderViewHolder
import com.bralevo.unified.header.subheader.LoginHeaderViewHolder
import com.bralevo.unified.header.subheader.SearchHeaderViewHolder
import com.bralevo.unified.header.subheader.SearchUserHeaderViewHolder
import com.bralevo.unified.header.subheader.UserStateView
import com.bralevo.unified.main.OnSearchListener
import com.bralevo.unified.utils.SectionHelper
import rx.Subscription

class SubHeaderView : LinearLayout {

    private var settingsChangeSubscription: Subscription? = null
    private var userStateSubscription: Subscription? = null
    private var searchListener: OnSearchListener? = null
    /**
     * Stays empty until applyConfig stores the configured sections.
     */
    private var sections: List<Section> = mutableListOf()
    /**
     * Keys are the companion element ids, which are looked up against Section.elementId.
     */
    private val views: MutableMap<String, HeaderViewHolder> = mutableMapOf()
    private var balanceView: View? = null

    /**
     * The lookup result is cached only when a balance view is found; otherwise this header is
     * returned and the search is repeated on the next call.
     */
    fun getBalanceView(): View {
        val view = balanceView
        if (view != null) {
            return view
        }

        val headerBalanceView = findViewById<View>(R.id.balance)
        balanceView = headerBalanceView

        return headerBalanceView ?: this
    }

    constructor(context: Context?) : super(context) {
        inflate()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        inflate()
    }

    private fun inflate() {
        val inflater = LayoutInflater.from(context)
        orientation = VERTICAL
        // The base layout is attached to this view, while the holder layouts below use
        // attachToRoot false, so they exist unattached until applyConfig adds them.
        inflater.inflate(R.layout.subheader_view_layout, this)
        views[ELEMENT_ID_LOGIN_HEADER_VIEW] = inflateLayout1(inflater)
        views[ELEMENT_ID_SEARCH_HEADER_VIEW] = inflateLayout6(inflater)
        views[ELEMENT_ID_LOGIN_HEADER_VIEW_TYPE_2] = inflateLoginLayoutType2(inflater)
        views[ELEMENT_ID_SEARCH_USER_HEADER_VIEW] = inflateSearchUserLayout(inflater)
    }

    private fun inflateLayout1(inflater: LayoutInflater): HeaderViewHolder {
        val root = inflater.inflate(R.layout.sub_header_layout_1, this, false)

        return LoginHeaderViewHolder(root)
    }

    private fun inflateLoginLayoutType2(inflater: LayoutInflater): HeaderViewHolder {
        val root = inflater.inflate(R.layout.sub_header_layout_login_2, this, false)

        return LoginHeaderViewHolder(root)
    }

    private fun inflateLayout6(inflater: LayoutInflater): HeaderViewHolder {
        val root = inflater.inflate(R.layout.sub_header_layot_6, this, false)
        // searchListener is read when the event fires, so a listener set after inflation still
        // receives searches; with no listener the event is dropped.
        val listener = object : OnSearchListener {
            override fun onSearch(searchText: String?) {
                searchListener?.onSearch(searchText)
            }
        }

        return SearchHeaderViewHolder(root, listener)
    }

    private fun inflateSearchUserLayout(inflater: LayoutInflater): HeaderViewHolder {
        val root = inflater.inflate(R.layout.sub_header_layout_search_user, this, false)
        val listener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                // This button starts a search with null text, unlike the typed search of the
                // search header holder.
                searchListener?.onSearch(null)
            }
        }

        return SearchUserHeaderViewHolder(root, listener)
    }

    fun setSearchListener(searchListener: OnSearchListener?) {
        this.searchListener = searchListener
    }

    fun setLoginButtonListener(listener: View.OnClickListener?) {
        for (holder in views.values) {
            if (holder is UserStateView) {
                // A null listener throws here if any holder implements UserStateView, so callers
                // must pass non-null; the same holds for the other set methods below.
                holder.setLoginButtonListener(listener!!)
            }
        }
    }

    fun setJoinNowButtonListener(listener: View.OnClickListener?) {
        for (holder in views.values) {
            if (holder is UserStateView) {
                holder.setJoinNowButtonListener(listener!!)
            }
        }
    }

    fun setDepositButtonListener(listener: View.OnClickListener?) {
        for (holder in views.values) {
            if (holder is UserStateView) {
                holder.setDepositButtonListener(listener!!)
            }
        }
    }

    fun setShowBalancePopupListener(listener: View.OnClickListener?) {
        for (holder in views.values) {
            if (holder is UserStateView) {
                holder.setShowBalancePopupListener(listener!!)
            }
        }
    }

    fun setChatButtonListener(listener: View.OnClickListener?) {
        for (holder in views.values) {
            if (holder is UserStateView) {
                holder.setChatButtonListener(listener!!)
            }
        }
    }

    fun hideBalancePopupButtons() {
        for (holder in views.values) {
            if (holder is UserStateView) {
                holder.hideBalancePopupButtons()
            }
        }
    }

    fun hideDepositButton() {
        for (holder in views.values) {
            if (holder is UserStateView) {
                holder.hideDepositButton()
            }
        }
    }

    fun showBalancePopupButtons() {
        for (holder in views.values) {
            if (holder is UserStateView) {
                holder.showBalancePopupButtons()
            }
        }
    }

    fun setSearchUserLoggedOutButtonsEnables(isEnabled: Boolean) {
        for (holder in views.values) {
            if (holder is SearchUserHeaderViewHolder) {
                holder.setLoggedOutEnabled(isEnabled)
            }
        }
    }

    /**
     * Only the search icon is hidden, and isSearchButtonShown then returns false.
     */
    fun hideSearchButton() {
        for (holder in views.values) {
            if (holder is SearchUserHeaderViewHolder) {
                holder.searchImageView.visibility = View.GONE
            }
        }
    }

    fun updateUnreadMessagesCount(messagesCount: Int) {
        for (holder in views.values) {
            if (holder is ChatStateView) {
                holder.updateUnreadMessagesCount(messagesCount)
            }
        }
    }

    fun initHeader(middleLayer: MiddleLayer) {
        // If no balance view exists, getBalanceView returns this header, so the licensee setting
        // enables or disables the whole header.
        getBalanceView().isEnabled = middleLayer.repository.licenseeSettings.isExtendedBalanceEnabled
        // The current state is applied once immediately, because the subscription below only
        // reacts to later emissions.
        setUserState(middleLayer)
        userStateSubscription = RxBridge.create(middleLayer.userService.userStateObservable).subscribe {
            setUserState(middleLayer)
        }
        val settings = middleLayer.settings
        // The current setting is applied before subscribing, so the balance state matches it
        // before any change arrives.
        setShowBalance(settings.getCustomBool("HideBalanceInLobby", false))
        settingsChangeSubscription = RxBridge.create(settings.observeChanges("HideBalanceInLobby"))
            .subscribe {
                setShowBalance(settings.getCustomBool(it, true))
            }
        // Every holder is reset, including holders that applyConfig did not add.
        for (holder in views.values) {
            holder.setInitialState()
        }
    }

    /**
     * Children are added in section order, and sections without a matching holder are skipped; for
     * example, sections [search_user_header_view, login_header_view, unknown] add two children in
     * that order. Each matched section needs a non-null sectionStyle.
     */
    fun applyConfig(content: List<Section>) {
        sections = content
        for (section in content) {
            val holder = views[section.elementId]
            if (holder != null) {
                // addHeaderView detaches the view from any earlier parent first, so a repeated
                // applyConfig moves a holder instead of failing in addView.
                addHeaderView(holder.headerView)
                // The style is applied against this header's parent, not the header itself.
                holder.applyStyle(parent, section.sectionStyle!!)
                if (section.isSticky) {
                    SectionHelper.applyStickyBehaviour(this, section)
                }
            }
        }
    }

    /**
     * Checks whether the search button is visible for the current user state
     * */
    fun isSearchButtonShown(): Boolean {
        // All three conditions must hold; a holder that applyConfig never added is not attached to
        // a window, so the result is false. The value is overwritten for each matching holder, so
        // the last one in map order decides.
        var shown = false
        for (holder in views.values) {
            if (holder is SearchUserHeaderViewHolder) {
                shown = ViewCompat.isAttachedToWindow(holder.headerView) &&
                        holder.headerView.visibility == View.VISIBLE &&
                        holder.searchImageView.visibility == View.VISIBLE
            }
        }

        return shown
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Both calls are null-checked, so detaching before initHeader has run does nothing; the
        // header stops tracking user state and settings until initHeader is called again.
        userStateSubscription?.unsubscribe()
        settingsChangeSubscription?.unsubscribe()
    }

    private fun setUserState(middleLayer: MiddleLayer) {
        val userState = middleLayer.userService.userState
        for (section in sections) {
            // Holders are looked up by elementId, the same key applyConfig uses.
            val holder = views[section.elementId]
            if (holder != null) {
                // Without a filter, visibility is left as it is, but the holder still receives the
                // new user state below.
                section.filter?.let {
                    // For example, a filter of loggedInWithDeposit with a logged-in user who has
                    // no deposit sets the holder to GONE.
                    holder.headerView.visibility = if (isVisible(userState, it.allowedUserState)) VISIBLE else GONE
                }

                holder.setUserState(parent, middleLayer)
            }
        }
    }

    private fun setShowBalance(hideBalanceInLobby: Boolean) {
        for (holder in views.values) {
            if (holder is UserStateView) {
                holder.setShowBalance(hideBalanceInLobby)
            }
        }
    }

    private fun addHeaderView(view: View) {
        // Android's addView rejects a child that already has a parent, so the view is removed from
        // its old parent first.
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }

        addView(view)
    }

    private fun isVisible(userState: UserState, allowedState: com.bralevo.unified.commons.model.filter.Visibility?): Boolean {
        // A null or unmatched visibility value leaves the holder visible.
        return when (allowedState) {
            com.bralevo.unified.commons.model.filter.Visibility.loggedOut -> !userState.isLoggedIn
            com.bralevo.unified.commons.model.filter.Visibility.loggedIn -> userState.isLoggedIn
            com.bralevo.unified.commons.model.filter.Visibility.loggedInWithDeposit -> userState.isLoggedIn && userState.withDeposit
            else -> true
        }
    }

    /**
     * These ids must equal the elementId values in the section config, or applyConfig and
     * setUserState skip those sections.
     */
    companion object {
        @JvmStatic
        private val ELEMENT_ID_LOGIN_HEADER_VIEW = "login_header_view"

        @JvmStatic
        private val ELEMENT_ID_SEARCH_HEADER_VIEW = "search_header_view"

        @JvmStatic
        private val ELEMENT_ID_LOGIN_HEADER_VIEW_TYPE_2 = "login_header_view_type_2"

        @JvmStatic
        private val ELEMENT_ID_SEARCH_USER_HEADER_VIEW = "search_user_header_view"
    }
}

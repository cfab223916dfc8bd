package com.bralevo.unified.header

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout
import com.bralevo.unified.R
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.model.UserState
import com.bralevo.unified.ui.BaseFragment
import com.bralevo.unified.utils.StyleHelper
import io.reactivex.disposables.Disposable

/**
 * A screen under the lobby header (menu or back, logo or title, search, deposit) and the
 * config's sub-header (login, balance, search). The header's buttons report to the presenter.
 * Built with [Builder], whose choices travel in the arguments.
 */
abstract class HeaderFragment<P : HeaderContract.Presenter, N : HeaderContract.Navigator> : BaseFragment<P, N>() {

    lateinit var headerView: HeaderView
        private set
    var subHeaderView: SubHeaderView? = null
        private set
    private var userStateDisposable: Disposable? = null

    /**
     * The screen's style in the common styles; its background is the screen's background.
     */
    open val configType: String?
        get() = null

    /**
     * The menu action that leads to this screen, if any.
     */
    open val action: Action?
        get() = null

    /**
     * Whether the screen's style lets the footer show; null when the style doesn't say.
     */
    protected val isFooterAllowedByConfigs: Boolean?
        get() = configType?.let { middle.lobbyRepository.commonStyles.getConfigStyle(it)?.footerEnabled }

    /**
     * Missing arguments read as false, like every header flag here.
     */
    val noHeader: Boolean
        get() = arguments?.getBoolean(ARG_NO_HEADER) ?: false

    private val withBack: Boolean
        get() = arguments?.getBoolean(ARG_WITH_BACK) ?: false

    private val noSearch: Boolean
        get() = arguments?.getBoolean(ARG_NO_SEARCH) ?: false

    private val noDepositButton: Boolean
        get() = arguments?.getBoolean(ARG_NO_DEPOSIT) ?: false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a header of its own the screen uses its host's.
        headerView = view.findViewById(R.id.header_view)
                ?: requireActivity().findViewById(R.id.header_view)
                ?: HeaderView(requireContext())
        // Null when the layout has none; initSubHeader then does nothing.
        subHeaderView = view.findViewById(R.id.sub_header_view)
        applyScreenBackground(view)
        initHeader()
        initSubHeader()
    }

    override fun onResume() {
        super.onResume()
        // The button follows the current user state on every resume, without waiting for the
        // stream to emit.
        showDepositButton(middle.userService.userState)
    }

    override fun onDestroyView() {
        // The user state subscription is made per view in initHeader, so it ends with the view.
        userStateDisposable?.dispose()
        super.onDestroyView()
    }

    /** The deposit button shows while a player is logged in, unless the screen has none. */
    private fun showDepositButton(userState: UserState) {
        // GONE rather than INVISIBLE, so the button takes no space.
        headerView.depositButton.visibility = if (userState.isLoggedIn && !noDepositButton) View.VISIBLE else View.GONE
    }

    private fun initHeader() {
        // Must precede applyStyle, which picks the back or menu icon from the back mode.
        headerView.setBackMode(withBack)
        headerView.applyStyle(middle.lobbyRepository.styles[HeaderView.STYLE_ID])
        if (noSearch) {
            headerView.addMode(HeaderView.MODE_NO_SEARCH)
        }
        headerView.leftButton.setOnClickListener {
            // The same flag decides the button's icon and what a tap does.
            if (withBack) onBackButtonClicked() else presenter?.onMenuButtonClicked()
        }
        headerView.searchButton.setOnClickListener { presenter?.onSearchClicked() }
        headerView.depositButton.setOnClickListener { presenter?.depositButtonClicked() }
        userStateDisposable = middle.userService.userStateObservable.subscribe { showDepositButton(it) }
        headerView.setOnClickListener { presenter?.headerClicked() }
        if (isStickySubHeader()) {
            clearScrollFlags(headerView)
        }
    }

    private fun initSubHeader() {
        val subHeader = subHeaderView ?: return
        // A hidden sub-header gets no config and no listeners.
        if (arguments?.getBoolean(ARG_NO_SUB_HEADER) == true) {
            subHeader.visibility = View.GONE
            return
        }
        subHeader.initHeader(middle)
        subHeader.applyConfig(middle.lobbyRepository.content.header)
        if (noDepositButton) {
            subHeader.hideDepositButton()
        }
        subHeader.setLoginButtonListener(View.OnClickListener { presenter?.loginButtonClicked() })
        subHeader.setJoinNowButtonListener(View.OnClickListener { presenter?.joinNowButtonClicked() })
        subHeader.setDepositButtonListener(View.OnClickListener { presenter?.depositButtonClicked() })
        // The presenter hears of the tap first; the chat opens here either way.
        subHeader.setChatButtonListener(View.OnClickListener {
            presenter?.onChatButtonClicked()
            middle.lobby.openChat(requireActivity())
        })
        subHeader.setSearchListener(object : com.bralevo.unified.main.OnSearchListener {
            override fun onSearch(searchText: String?) {
                presenter?.onSearchQueryEntered(searchText)
            }
        })
        if (isStickySubHeader()) {
            clearScrollFlags(subHeader)
        }
    }

    /**
     * With a sticky login panel the header and sub-header stay in place while the content scrolls.
     */
    fun isStickySubHeader(): Boolean = middle.repository.licenseeSettings.isStickyLoginPanel

    fun clearScrollFlags(view: View) {
        (view.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags = 0
    }

    open fun applyScreenBackground(rootView: View) {
        // Without a config type nothing is applied; a config type missing from the common styles
        // passes null to the style helper.
        configType?.let { StyleHelper.applyViewStyle(rootView, middle.lobbyRepository.commonStyles.getConfigStyle(it)) }
    }

    /**
     * Layout params of the content that scrolls under the header.
     */
    open fun getDependencyLayoutParams(): ViewGroup.LayoutParams? = null

    /**
     * True when the screen handled the back press itself.
     */
    open fun onBackPressed(): Boolean = false

    /**
     * The header's back button; screens may hold it back.
     */
    open fun onBackButtonClicked() {
        // The default asks the presenter, which closes the screen.
        presenter?.backButtonClicked()
    }

    abstract class Builder<F : HeaderFragment<*, *>?> {
        private var withBack = false
        private var withMenu = false
        private var noSearch = false
        private var noHeader = false
        private var noDepositButton = false
        private var noSubHeader = false

        fun withBack(): Builder<F> = apply { withBack = true }

        fun withMenu(): Builder<F> = apply { withMenu = true }

        fun noSearch(): Builder<F> = apply { noSearch = true }

        fun noHeader(): Builder<F> = apply { noHeader = true }

        /**
         * noDepositButton(false) undoes an earlier call.
         */
        fun noDepositButton(noDeposit: Boolean = true): Builder<F> = apply { noDepositButton = noDeposit }

        fun noSubHeader(): Builder<F> = apply { noSubHeader = true }

        protected open fun setupArgs(args: Bundle) {
            // The menu wins: withBack() and withMenu() together give no back button.
            args.putBoolean(ARG_WITH_BACK, withBack && !withMenu)
            args.putBoolean(ARG_NO_SEARCH, noSearch)
            args.putBoolean(ARG_NO_HEADER, noHeader)
            args.putBoolean(ARG_NO_DEPOSIT, noDepositButton)
            args.putBoolean(ARG_NO_SUB_HEADER, noSubHeader)
        }

        protected abstract fun createFragment(): F

        fun build(): F {
            val fragment = createFragment()
            // The arguments are a fresh bundle holding only these flags; a null fragment is
            // returned as it is.
            fragment?.arguments = Bundle().also { setupArgs(it) }
            return fragment
        }
    }

    companion object {
        private const val ARG_WITH_BACK = "header_with_back"
        private const val ARG_NO_SEARCH = "header_no_search"
        private const val ARG_NO_HEADER = "header_no_header"
        private const val ARG_NO_DEPOSIT = "header_no_deposit"
        private const val ARG_NO_SUB_HEADER = "header_no_sub_header"
    }
}

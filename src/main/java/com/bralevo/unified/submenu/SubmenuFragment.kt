/*
 * Shows a header screen holding one vertical list of submenu rows, built from a menu style passed
 * in through fragment arguments. newInstance configures a private Builder that writes the title
 * id, the cashier flag and the style as Gson JSON into the arguments, and the fragment reads them
 * back on demand, turning the style JSON into a MenuItemWrapperStyle. createPresenter hands that
 * style to a SubmenuPresenter, which pushes rows through showItems and redraws them through
 * updateItems. Row clicks and toggles go back to the presenter through the listener.
 */
package com.bralevo.unified.submenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.dialogs.alert.Alert
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.recycler.SectionableRecyclerAdapter
import com.bralevo.unified.utils.StyleHelper

class SubmenuFragment : HeaderFragment<SubmenuContract.Presenter,
        SubmenuContract.Navigator>(), SubmenuContract.View {

    override var action: Action? = null

    // Accessors
    private val isCashier: Boolean
        get() = arguments?.getBoolean(ARGUMENT_IS_CASHIER) ?: false

    private val titleId: String?
        get() = arguments?.getString(ARGUMENT_TITLE_ID)

    /**
     * Parsed from the style argument on first access and cached. If the argument is absent, Gson
     * returns null, so the field stays null and parsing is retried on the next access.
     * createPresenter and onViewCreated require a non-null value.
     */
    private var submenuStyle: MenuItemWrapperStyle? = null
        get() {
            if (field == null) {
                val gson = Gson()
                field = gson.fromJson(arguments?.getString(ARGUMENT_STYLE), MenuItemWrapperStyle::class.java)
            }
            return field
        }

    private lateinit var section: SubmenuSection

    override val configType: String = "shared:shared_"

    // Adapter
    private lateinit var adapter: SectionableRecyclerAdapter

    override fun createPresenter(savedInstanceState: Bundle?): SubmenuContract.Presenter {
        // Set before the presenter is built, so the action is fixed by the cashier argument:
        // OpenCashier when it is true, None otherwise, including when there are no arguments.
        action = if (isCashier) Action.OpenCashier else Action.None
        return SubmenuPresenter(this, navigator!!, middle, submenuStyle!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_submenu, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        headerView.addMode(1)
        // Null and empty title ids both fall back to the "Settings" key. The chosen id is always
        // passed through I18N.
        headerView.setTitle(I18N.get(titleId?.takeIf { it.isNotEmpty() }?: "Settings"))

        // The saved state goes to the adapter, so it can restore its own state after recreation.
        adapter = SectionableRecyclerAdapter(savedInstanceState)
        // The section keeps the listener, so every row event goes to the presenter through it.
        section = SubmenuSection(context, submenuStyle!!, listener)
        adapter.addSection(section)

        // If the layout has no recycler_view, the apply block is skipped and no list is bound.
        val recyclerView = findViewById(R.id.recycler_view) as RecyclerView?

        recyclerView?.apply {
            this.layoutManager = LinearLayoutManager(this@SubmenuFragment.context, LinearLayoutManager.VERTICAL, false)
            this.adapter = this@SubmenuFragment.adapter
        }
    }

    override fun applyScreenBackground(rootView: View) {
        super.applyScreenBackground(rootView)

        val background = rootView.findViewById<View>(com.bralevo.ngm.nativeclient.luckydragon.mistral88.R.id.screen_background)
        // Sets the submenu background color on the cached style object itself, then uses that same
        // object to style the background view.
        val style = submenuStyle?.apply {
            setBackgroundColor(backgroundColorSubmenu)
        }
        StyleHelper.applyBackground(background, style)
    }

    override fun showTitle(title: String?) {
        headerView.addMode(1)
        headerView.setTitle(title)
    }

    override fun showItems(itemList: List<SubmenuItem>) {
        // An empty list sends the user to the main screen, but the section still receives the
        // empty list.
        if (itemList.isEmpty()) {
            navigator?.goToMainScreen()
        }
        section.setData(itemList)
    }

    override fun updateItems() {
        // A full refresh is needed because toggles change isEnabled on the existing SubmenuItem
        // objects, not on a new list.
        adapter.notifyDataSetChanged()
    }

    override fun showFingerprintEnabledDialog() {
        Alert.builder()
            .message(I18N.get("LOBBY_POPUP_FINGERPRINT_ID_ENABLED"))
            .positiveButton(I18N.get("LOBBY_POPUP_OK"))
            .show(childFragmentManager, "fingerprintEnabled")
    }

    /**
     * Uses presenter?. so events that arrive while no presenter is set are dropped.
     */
    private val listener = object : SubmenuSection.OnItemClickListener {
        override fun onItemClick(item: SubmenuItem) {
            presenter?.onItemClick(item)
        }

        override fun onItemChanged(item: SubmenuItem, isChecked: Boolean) {
            presenter?.onItemChanged(item, isChecked)
        }
    }

    companion object {

        private const val ARGUMENT_IS_CASHIER = "is_cashier"
        private const val ARGUMENT_TITLE_ID = "title_id"
        private const val ARGUMENT_STYLE = "style"

        /**
         * By default there is no deposit button and no cashier action. Every instance gets a back
         * button and no search.
         */
        fun newInstance(titleId: String?, submenuStyle: Style,
                        noDeposit: Boolean = true,
                        isCashier: Boolean = false): SubmenuFragment {
            return SubmenuFragment.Builder(titleId, submenuStyle, isCashier)
                    .noDepositButton(noDeposit)
                    .withBack()
                    .noSearch()
                    .build()
        }
    }

    private class Builder(private val titleId: String?, private val submenuStyle: Style, private val isCashier: Boolean)
        : HeaderFragment.Builder<SubmenuFragment>() {

        override fun createFragment(): SubmenuFragment {
            return SubmenuFragment()
        }

        /**
         * The Style is written as JSON and read back as MenuItemWrapperStyle, so only the JSON
         * field names the two types share carry over.
         */
        override fun setupArgs(args: Bundle) {
            super.setupArgs(args)
            args.putString(ARGUMENT_TITLE_ID, titleId)
            val gson = Gson()
            args.putString(ARGUMENT_STYLE, gson.toJson(submenuStyle))
            args.putBoolean(ARGUMENT_IS_CASHIER, isCashier)
        }
    }
}

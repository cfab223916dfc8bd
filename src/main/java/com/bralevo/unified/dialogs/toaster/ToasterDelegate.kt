/*
 * Runs a stack of toaster messages inside a dialog host. It builds a ToasterAdapter from two
 * required styles, fills it with the constructor messages, and puts it in a swipeable RecyclerView
 * that is rebuilt on configuration change. The host must call onCreate before onViewCreated, and
 * onResume before onPause. onResume starts a one-second timer plus user-state and busy-state
 * subscriptions; onPause cancels them and dismisses the dialog. Actions raised by messages come
 * back through doAction, which routes each one to whatever navigation interface the host activity
 * implements, and accept posts dialog input as JSON to the game service.
 */
package com.bralevo.unified.dialogs.toaster

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.bralevo.casino.client.game.proxy.api.platform.IGameService
import com.bralevo.game.GameLayer
import com.bralevo.game.web.Html5HtcmdConfigUrlAdapter
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.features.krise.SuiteHelper
import com.bralevo.middle.features.toastermessage.ToasterMessageManagerImpl
import com.bralevo.middle.features.toastermessage.json.SubmitInfoJson
import com.bralevo.middle.model.config.HtcmdConfig
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.dialogs.MessageLifecycleListener
import com.bralevo.unified.commons.game.GameLauncher
import com.bralevo.unified.commons.model.UserState
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.commons.webkit.DepositNavigator
import com.bralevo.unified.commons.webkit.ExternalPageNavigator
import com.bralevo.unified.commons.webkit.ExternalPageParams
import com.bralevo.unified.multiple.MultipleGamesActivity

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class ToasterDelegate(private val toasterDialog: ToasterDialog, private val messages: List<String>) {
    private lateinit var adapter: ToasterAdapter
    /**
     * Assigned only in onResume, so calling onPause before any onResume throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var timerSubscription: Subscription
    private var busyStateSubscription: Subscription? = null
    private var userStateSubscription: Subscription? = null
    private lateinit var middleLayer: MiddleLayer
    /**
     * Null until onCreate runs, so onMessageRemoved does nothing before then.
     */
    private var toasterManager: ToasterMessageManagerImpl? = null
    private lateinit var toasterStyle: Style
    private lateinit var toasterEngagementStyle: Style

    /**
     * Kept so onConfigurationChanged can rebuild the list in the same container; null until
     * onViewCreated.
     */
    private var containerParent: ViewGroup? = null

    /**
     * Must run before every other method that touches adapter or middleLayer, because both are
     * lateinit. Messages are added in list order.
     */
    fun onCreate() {
        val lobbyApplication = getActivity().application as LobbyApplication
        middleLayer = lobbyApplication.middleLayer
        toasterStyle =
            middleLayer.repository.commonStyles.requireConfigStyle("toaster:toaster_message")
        toasterEngagementStyle =
            middleLayer.repository.commonStyles
                .requireConfigStyle("toaster:toaster_engagement_message")
        // The trailing lambda passes message-dialog requests on to the lobby's common dialogs, so
        // the adapter can open them without holding middleLayer.
        adapter = ToasterAdapter(
            toasterStyle,
            toasterEngagementStyle,
            this
        ) { activity, tag, id, message, bundle, flag ->
            middleLayer.lobby.commonDialogs.showMessageDialog(
                activity, tag, id, message, bundle, flag
            )
        }
        toasterManager = middleLayer.toasterMessagesManager
        for (message in messages) {
            adapter.addToaster(message)
        }
    }

    /**
     * attachToRoot is false, so the host attaches the returned container itself.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(com.bralevo.unified.R.layout.toaster_container, container, false)
    }

    fun onViewCreated(view: View) {
        // A view that is not a ViewGroup throws ClassCastException, and a null view fails at the
        // !! below.
        containerParent = view as ViewGroup?
        inflateView(containerParent!!)
    }

    fun getActivity(): Activity {
        return toasterDialog.getFragmentActivity()
    }

    fun dismiss() {
        toasterDialog.dismiss()
    }

    fun showToaster(message: String) {
        adapter.addToaster(message)
    }

    /**
     * Only MultipleGamesActivity can report itself busy; any other activity always counts as not
     * busy.
     */
    fun isGameNotBusy(): Boolean {
        val activity: Activity = getActivity()
        return if (activity is MultipleGamesActivity) activity.canShowDialog() else true
    }

    /**
     * Despite the name, this only hands the adapter's state to the given bundle, which may be
     * null.
     */
    fun onDestroy(savedInstanceState: Bundle?) {
        adapter.saveState(savedInstanceState)
    }

    /**
     * Each branch acts only when the activity implements the matching interface; otherwise the
     * action is dropped silently. OpenUrl passes false as the second openUrl argument, while shop
     * and map pass true.
     */
    fun doAction(toasterAction: ToasterAction) {
        val fragmentActivity: Activity = getActivity()
        if (toasterAction is OpenDeposit) {
            if (fragmentActivity is DepositNavigator) {
                fragmentActivity.showDeposit()
            }
        } else if (toasterAction is OpenUrl) {
            if (fragmentActivity is ExternalPageNavigator) {
                fragmentActivity.openUrl(
                    ExternalPageParams(
                        toasterAction.url
                    ), false
                )
            }
        } else if (toasterAction is OpenGame) {
            if (fragmentActivity is GameLauncher) {
                fragmentActivity.runGameForReal(
                    (toasterAction as OpenGame).gameCode,
                    GameLayer.Helper.analyticsParams(
                        "toaster"
                    )
                )
            }
        } else if (toasterAction is OpenShop) {
            // The shop and map branches differ only in the page applied to the Krise URL and the
            // event sent. Errors are only printed.
            val action = toasterAction as OpenShop
            // The Krise URL is built asynchronously, with the action's subPage turned into suite
            // parameters. The shop page's placeholders are then applied to it. The subscription is
            // not stored, so onPause does not cancel it.
            RxBridge.create(
                middleLayer.getUrls.getUrl(
                    UrlType.KRISE.id(),
                    emptyMap<String, String>(),
                    SuiteHelper.suiteParamsForLobby(action.subPage)
                )
            )
                .map { url -> SuiteHelper.toShopPage().replacePlaceholders(url) }
                .subscribe({ shopUrl: String ->
                    if (fragmentActivity is ExternalPageNavigator) {
                        (fragmentActivity as ExternalPageNavigator).openUrl(
                            ExternalPageParams(
                                shopUrl
                            ),
                            true
                        )
                    }
                    // Sent on every successful URL, even when the activity cannot open it.
                    middleLayer.analytics.sendEvent(
                        Events.just("shop_opened")
                            .withPlaceholder("{shop_source}", "engagement_msg")
                    )
                }, { throwable: Throwable ->
                    throwable.printStackTrace()
                })
        } else if (toasterAction is OpenMap) {
            // Same flow as the shop branch, but it uses the map page and sends the map_opened
            // event.
            val action = toasterAction as OpenMap
            RxBridge.create(
                middleLayer.getUrls.getUrl(
                    UrlType.KRISE.id(),
                    emptyMap<String, String>(),
                    SuiteHelper.suiteParamsForLobby(action.subPage)
                )
            )
                .map { url -> SuiteHelper.toMapPage().replacePlaceholders(url) }
                .subscribe({ mapUrl: String ->
                    if (fragmentActivity is ExternalPageNavigator) {
                        (fragmentActivity as ExternalPageNavigator).openUrl(
                            ExternalPageParams(
                                mapUrl
                            ),
                            true
                        )
                    }
                    middleLayer.analytics.sendEvent(
                        Events.just("map_opened")
                            .withPlaceholder("{map_source}", "engagement_msg")
                    )
                }, { throwable: Throwable ->
                    throwable.printStackTrace()
                })
        }
    }

    /**
     * First tells the manager that messages are resumed, then starts the three subscriptions that
     * onPause tears down.
     */
    fun onResume() {
        (middleLayer.toasterMessagesManager as MessageLifecycleListener).onMessageResumed()
        // distinctUntilChanged followed by skip(1) drops the first state seen, so only later
        // changes count. For example, the states logged-in, logged-in, logged-out become
        // logged-in, logged-out after de-duplication, and only logged-out is left after the skip,
        // which clears all toasters.
        userStateSubscription = RxBridge.create(middleLayer.userService.userStateObservable)
            .observeOn(AndroidSchedulers.mainThread()).distinctUntilChanged().skip(1)
            .subscribe({ userState: UserState ->
                if (!userState.isLoggedIn) {
                    adapter.clear()
                }
            })
        val activity: Activity = getActivity()
        if (activity is MultipleGamesActivity) {
            // busyObservable may be null, in which case nothing is subscribed. Each busy change
            // rebinds every item.
            busyStateSubscription = activity.busyObservable
                ?.subscribe({ aBoolean: Boolean? -> adapter.notifyDataSetChanged() })
        }
        // Refreshes the displayed times once a second on the main thread. onBackpressureDrop
        // discards ticks that arrive while the main thread is behind, rather than queuing them.
        timerSubscription = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .onBackpressureDrop().subscribe({ aLong: Long? -> adapter.updateTimeToDisplay() },
                { throwable: Throwable ->
                    throwable.printStackTrace()
                })
    }

    /**
     * Pausing also dismisses the dialog, so the toaster does not survive the host going to the
     * background.
     */
    fun onPause() {
        (middleLayer.toasterMessagesManager as MessageLifecycleListener).onMessagePaused()
        if (!timerSubscription.isUnsubscribed) {
            timerSubscription.unsubscribe()
        }
        // Local copies let the nullable var fields be smart-cast.
        val busyStateSubscription = busyStateSubscription
        if (busyStateSubscription != null && !busyStateSubscription.isUnsubscribed) {
            busyStateSubscription.unsubscribe()
        }
        val userStateSubscription = userStateSubscription
        if (userStateSubscription != null && !userStateSubscription.isUnsubscribed) {
            userStateSubscription.unsubscribe()
        }
        dismiss()
    }

    fun onMessageRemoved(position: Int) {
        toasterManager?.onMessageRemoved(position)
    }

    /**
     * Fetches the game service from the network manager. It then wraps dialogId and input in
     * SubmitInfoJson and sends the Gson string. Gson leaves null fields out by default.
     */
    fun accept(dialogId: String?, input: String?) {
        val service = middleLayer.network.networkManager
            .getServiceImplementation(
                IGameService::class.java
            )
        val json = SubmitInfoJson()
        json.dialogId = dialogId
        json.input = input
        val result = Gson().toJson(json).toString()
        service.dialogSubmit(result)
    }

    /**
     * Builds a new adapter on each call from whatever command-mapping config is current.
     */
    internal fun getHtml5HtcmdConfigUrlAdapter(): Html5HtcmdConfigUrlAdapter {
        val config: HtcmdConfig = middleLayer.repository.commandMappingConfig.get()
        return Html5HtcmdConfigUrlAdapter(config)
    }

    /**
     * Reuses the same adapter, so the current toasters survive the rebuild. Before onViewCreated
     * this does nothing.
     */
    fun onConfigurationChanged() {
        val containerParent = containerParent
        if (containerParent != null) {
            inflateView(containerParent)
        }
    }

    /**
     * Clears the container first so each rebuild leaves exactly one RecyclerView in it.
     */
    private fun inflateView(view: ViewGroup) {
        view.removeAllViews()
        val recyclerView = RecyclerView(view.context)
        recyclerView.addOnItemTouchListener(OnToasterTouchListener())
        val swipeToDeleteCallback: SwipeToDeleteCallback = SwipeToDeleteCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(swipeToDeleteCallback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
        // Screen width and the toaster_max_width dimension decide the side padding; see
        // ToasterLinearLayoutManager.
        val screenWidth: Int = AndroidUtils.getScreenWidth()
        val toasterMaxWidth: Int =
            view.context.resources.getDimension(com.bralevo.unified.R.dimen.toaster_max_width)
                .toInt()
        recyclerView.layoutManager = ToasterLinearLayoutManager(view.context, screenWidth, toasterMaxWidth)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        view.addView(recyclerView)
    }

    /**
     * The defaults disable dragging and allow swiping in either horizontal direction, and any
     * swipe deletes the item.
     */
    class SwipeToDeleteCallback(
        val adapter: ToasterAdapter,
        dragDirs: Int = 0,
        swipeDirs: Int = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
    ) : ItemTouchHelper.SimpleCallback(
        dragDirs,
        swipeDirs
    ) {
        /**
         * Returning false refuses every move; with dragDirs 0 no drag starts anyway.
         */
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            //We need only swipe horisontally and we get positions in another method
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // adapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is pending; it
            // is passed on unchanged.
            val position: Int = viewHolder.adapterPosition
            adapter.deleteItem(position)
        }
    }

    class ToasterLinearLayoutManager(
        context: Context,
        screenWidth: Int,
        toasterMaxWidth: Int
    ) :
        LinearLayoutManager(context) {
        private val padding: Int

        /**
         * Centres items by padding both sides equally. With a screen of 1080 and a max width of
         * 600, padding is (1080-600)/2 = 240. With a max of 1200 it is (1080-0.97*1080)/2 = 16.2,
         * truncated to 16, so items fill about 97% of the width. Equal values give 0.
         */
        init {
            padding =
                if (toasterMaxWidth > screenWidth) ((screenWidth.toDouble() - 0.97 * screenWidth) / 2).toInt() else (screenWidth - toasterMaxWidth) / 2
        }

        /**
         * Overriding the padding getters makes the layout inset its children no matter what
         * padding the RecyclerView itself has.
         */
        override fun getPaddingLeft(): Int {
            return padding
        }

        override fun getPaddingRight(): Int {
            return padding
        }

        /**
         * Lets DefaultItemAnimator run predictive animations for swipe removals.
         */
        override fun supportsPredictiveItemAnimations(): Boolean {
            return true
        }
    }

    private inner class OnToasterTouchListener : RecyclerView.OnItemTouchListener {
        /**
         * Silently observe and/or take over touch events sent to the RecyclerView
         * before they are handled by either the RecyclerView itself or its child views.
         *
         *
         * The onInterceptTouchEvent methods of each attached OnItemTouchListener will be run
         * in the order in which each listener was added, before any other touch processing
         * by the RecyclerView itself or child views occurs.
         *
         * @param rv The RecyclerView intercepting the event.
         * @param e  The MotionEvent describing the touch event. All coordinates are in
         * the RecyclerView's coordinate system.
         * @return true if this OnItemTouchListener wishes to begin intercepting touch events, false
         * to continue with the current behavior and continue observing future events in
         * the gesture.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Passes down, up and scroll events straight to the child under the touch point; move
            // events are not passed. Returning false leaves the gesture to the RecyclerView and
            // the ItemTouchHelper, so swiping still works.
            var child: View? = null
            when (e.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_SCROLL -> child =
                    rv.findChildViewUnder(e.x, e.y)
            }
            child?.onTouchEvent(e)
            return false
        }

        /**
         * Process a touch event as part of a gesture that was claimed by returning true from
         * a previous call to [.onInterceptTouchEvent].
         *
         * @param rv The RecyclerView intercepting the event.
         * @param e  The MotionEvent describing the touch event. All coordinates are in
         * the RecyclerView's coordinate system.
         */
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        /**
         * Called when a child of RecyclerView does not want RecyclerView and its ancestors to
         * intercept touch events
         * with [ViewGroup.onInterceptTouchEvent].
         *
         * @param disallowIntercept True if the child does not want the parent to
         * intercept touch events.
         * @see ViewParent.requestDisallowInterceptTouchEvent
         */
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }
}

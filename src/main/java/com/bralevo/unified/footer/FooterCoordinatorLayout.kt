/*
 * A CoordinatorLayout that, just before each draw, adjusts one registered child against an
 * AppBarLayout dependency. setDependantChildView and setDependency store the two views and call
 * reset; setDependency also installs a drag callback that lets the app bar be dragged only while
 * enableScroll is true. A pre-draw listener, added on attach and removed on detach, does the work
 * only once both views are set. For a NestedScrollView it recomputes enableScroll. For a
 * RecyclerView whose first item and footer are both fully visible, it sets the footer's
 * translationY so the footer sits at the bottom.
 */
package com.bralevo.unified.footer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.bralevo.unified.R

@Suppress("DEPRECATION")
class FooterCoordinatorLayout : CoordinatorLayout {
    constructor(context : Context) : super(context)
    constructor(context : Context, attrs : AttributeSet) : super(context, attrs)
    constructor(context : Context, attrs : AttributeSet, defStyleAttr : Int) : super(context, attrs, defStyleAttr)

    /**
     * Only a RecyclerView or a NestedScrollView is handled in the pre-draw pass; any other view
     * type is ignored.
     */
    private var dependantChildView: View?=null
    private var dependency: AppBarLayout?=null
    /**
     * Used as is when the app bar's layout params carry no behavior; otherwise it is replaced by
     * the behavior already set there.
     */
    private var dependencyBehavior: AppBarLayout.Behavior = AppBarLayout.Behavior()
    private var childViewPrepared = false
    /**
     * Read by the drag callback on each drag attempt; reset sets it to true, so dragging is
     * allowed until a pre-draw pass clears it.
     */
    private var enableScroll: Boolean = false
    private var additionBottomPadding: Int = 0
    private var screenHeight: Int = 0

    private val listener = OnPreDrawListener()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        viewTreeObserver.addOnPreDrawListener(listener)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // Captured on each attach and compared with bottom edges in screen coordinates; the
        // deprecated Display API is why the class suppresses deprecation warnings.
        screenHeight = display.height
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnPreDrawListener(listener)
    }

    fun setDependantChildView(dependantChildView: View) {
        this.dependantChildView = dependantChildView
        reset()
    }

    fun setAdditionBottomPadding(additionPadding: Int) {
        this.additionBottomPadding = additionPadding
    }

    fun setDependency(dependency: AppBarLayout) {
        this.dependency = dependency

        // The cast throws unless the app bar carries CoordinatorLayout.LayoutParams, which means
        // it must be a direct child of a CoordinatorLayout.
        val params = (dependency.layoutParams as LayoutParams)
        val behavior = params.behavior as AppBarLayout.Behavior?
        if (behavior != null) {
            dependencyBehavior = behavior
        }

        dependencyBehavior.apply {
            setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return enableScroll
                }
            })
        }
        // Assigned back so that a newly created behavior, with its drag callback, is attached to
        // the app bar.
        params.behavior = dependencyBehavior
        reset()
    }

    private fun reset() {
        childViewPrepared = false
        enableScroll = true
    }

    private fun layoutChildren(child: NestedScrollView, dependency: View) {
        val footer = child.findViewById<View>(R.id.footer)

        if (footer != null) {
            // Scrolling is allowed when the footer's bottom lies below the screen, or when the app
            // bar is fully collapsed; for example, height 200 and top -200. A missing footer
            // leaves the previous value in place.
            enableScroll = getViewBottomPositionY(footer) > screenHeight
                || Math.abs(dependency.top) == dependency.height
        }
    }

    private fun layoutChildren(recycler: RecyclerView) {

        if(isFirstViewVisible(recycler) && isFooterFullVisible(recycler)) {

            // The last attached child is the one expected to be the footer.
            val child = recycler.getChildAt(recycler.childCount - 1)
            if (child is FooterBarLayout) {

                val childPositionY = getViewBottomPositionY(child)
                childViewPrepared = true

                val translation = child.translationY
                val parentBottomPositionY = getViewBottomPositionY(recycler)

                // The footer already reaches past the list's bottom and is not shifted, so nothing
                // is moved.
                if (childPositionY > parentBottomPositionY && translation == 0f) return

                // Negated so that it is the positive distance, in pixels, that the app bar has
                // scrolled up.
                val appBarLayoutOffset = -dependencyBehavior.topAndBottomOffset
                val bottomPosition = childPositionY + additionBottomPadding - translation

                // Example: with screen height 2000, footer bottom 1800, translation 0 and offset
                // 200, the sum is 2000, so the footer shifts down by 200.
                if (childPositionY - translation + appBarLayoutOffset == screenHeight.toFloat()) {
                    child.apply {
                        setTranslationY(appBarLayoutOffset.toFloat())
                    }
                } else {
                    // Example: list bottom 1900, footer bottom 1700, padding 50 and translation 0
                    // give 150; a negative gap is clamped to 0.
                    val newTranslation = parentBottomPositionY - bottomPosition

                    with(child) {
                        setTranslationY(newTranslation.toInt().coerceAtLeast(0).toFloat())
                    }
                }
            }
        }

    }


    private fun getViewBottomPositionY(view: View):Int {
        val viewLocation = IntArray(2)
        // Fills the array with the x and y of the view's top-left corner on screen; the y is then
        // added to the height.
        view.getLocationOnScreen(viewLocation)
        val bottomY = viewLocation[1] + view.height
        return bottomY
    }

    /**
     * Returns false when no item is completely visible or the layout manager is not linear or
     * grid; GridLayoutManager is a LinearLayoutManager, so the first branch handles grids.
     */
    private fun isFooterFullVisible(recyclerView: RecyclerView):Boolean {
        val manager = recyclerView.layoutManager
        var lastChildPosition = -1

        if(GridLayoutManager::class.java.isInstance(recyclerView.layoutManager)) {
            val gridLayoutManager = manager as GridLayoutManager
            lastChildPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition()
        }else if((recyclerView.layoutManager!=null)&&GridLayoutManager::class.java.isInstance(recyclerView.layoutManager)) {
            lastChildPosition = (manager as GridLayoutManager).findLastVisibleItemPosition()
        }else if((recyclerView.layoutManager!=null)&&LinearLayoutManager::class.java.isInstance(recyclerView.layoutManager)) {
            // Default implementation: LinearLayoutManager
            lastChildPosition = (manager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
        }

        // Check if last lastChildPosition is displaying footer
        return if (lastChildPosition == -1) {
            false
        } else {
            FooterBarLayout::class.java.isInstance(recyclerView.getChildAt(lastChildPosition))
        }
    }

    /**
     * True only when adapter position 0 is completely visible; -1, meaning none or an unsupported
     * manager, gives false.
     */
    private fun isFirstViewVisible(recyclerView: RecyclerView):Boolean {
        val manager = recyclerView.layoutManager
        var firstChildPosition = -1

        if(GridLayoutManager::class.java.isInstance(recyclerView.layoutManager)) {
            val gridLayoutManager = manager as GridLayoutManager
            firstChildPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition()
        } else if((recyclerView.layoutManager!=null)&&GridLayoutManager::class.java.isInstance(recyclerView.layoutManager)) {
            firstChildPosition = (manager as GridLayoutManager).findFirstVisibleItemPosition()
        } else if((recyclerView.layoutManager!=null)&&LinearLayoutManager::class.java.isInstance(recyclerView.layoutManager)) {
            // Default implementation: LinearLayoutManager
            firstChildPosition = (manager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        }

        // Check if the first item is completely visible
        return if (firstChildPosition == -1) {
            false
        } else {
            firstChildPosition == 0
        }
    }

    private inner class OnPreDrawListener : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            dependantChildView?.apply {
                dependency?.let { appBarLayout ->
                    when (this) {
                        is RecyclerView-> {
                            layoutChildren(this)
                        }
                        is NestedScrollView -> {
                            layoutChildren(this, appBarLayout)
                        }
                    }

                }
            }
            // Returning true lets the current frame draw after the adjustments.
            return true
        }
    }
}

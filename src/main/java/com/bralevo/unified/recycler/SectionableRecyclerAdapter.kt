/*
 * Joins an ordered list of sections into one RecyclerView list, and the index of each section in
 * that list serves as its view type. A section's items take a run of absolute positions, whose
 * start offsets are rebuilt by recalculateItemCount after every change to the sections or their
 * data. After that rebuild the adapter is notified. Holder state is kept once per view type in a
 * SparseArray: it is restored on bind, saved on recycle and detach, and carried across recreation
 * in the Bundle from saveInstanceState.
 */
package com.bralevo.unified.recycler

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.unified.recycler.sticky.StickyAdapter
import com.bralevo.unified.recycler.stickyheaders.exposed.StickyHeaderHandler
import com.bralevo.unified.utils.Logger
import kotlin.reflect.KClass

class SectionableRecyclerAdapter(
    private val itemLayouter: ItemLayouter<*>?,
    savedInstanceState: Parcelable?
) : StickyAdapter<BaseViewHolder>(), StickyHeaderHandler, RecyclerView.OnChildAttachStateChangeListener {
    constructor(savedInstanceState: Parcelable?) : this(null, savedInstanceState)

    /**
     * The order here fixes both absolute positions and view types, so inserting anywhere but the
     * end renumbers the view types of later sections.
     */
    private val sections: MutableList<Section<out BaseViewHolder>> = mutableListOf()
    private val stickySections: MutableSet<Section<out BaseViewHolder>> = HashSet()
    /**
     * One observer is shared by every section, so a change in any section rebuilds all offsets and
     * refreshes the whole list.
     */
    private val viewTypesObserver: Section.Observer = object : Section.Observer {
        override fun onDataSetChanged() {
            recalculateItemCount()
            notifyDataSetChanged()
        }
    }
    /**
     * Prefix sums of the section item counts: counts 3, 0, 2 give starts 0, 3, 3 and an itemCount
     * of 5.
     */
    private var sectionsBegins: IntArray = IntArray(1) { 0 }
    private var itemCount: Int = 0

    /**
     * One saved state per view type, not per item. It is always non-null after init.
     */
    private var sectionStates: SparseArray<Parcelable>? = null

    init {
        // Only a Bundle made by saveInstanceState carries states; null or any other Parcelable
        // starts with an empty array.
        if (savedInstanceState is Bundle) {
            sectionStates = savedInstanceState.getSparseParcelableArray(KEY_SECTIONS_STATE)
        }
        if (sectionStates == null) {
            sectionStates = SparseArray()
        }
    }

    @JvmOverloads
    fun addSection(section: Section<out BaseViewHolder>, isSticky: Boolean = false) {
        // The old total is where the new items begin, because the section is appended at the end.
        val positionStart = itemCount
        sections.add(section)
        section.isSticky = isSticky
        if (isSticky) {
            stickySections.add(section)
        }
        section.registerObserver(viewTypesObserver)
        recalculateItemCount()
        notifyItemRangeInserted(positionStart, section.itemCount)
    }

    fun addTopSection(section: Section<out BaseViewHolder>, isSticky: Boolean = false) {
        // A front insert shifts every position and view type, so the whole set is refreshed rather
        // than a range.
        sections.add(0, section)
        section.isSticky = isSticky
        if (isSticky) {
            stickySections.add(section)
        }
        section.registerObserver(viewTypesObserver)
        recalculateItemCount()
        notifyDataSetChanged()
    }


    fun removeSection(kClass: KClass<out Section<*>>) {
        // Iterates a copy so removal doesn't disturb the loop. It drops every section whose exact
        // runtime class matches, but not subclasses.
        sections.toList().forEach {
            if (it::class == kClass) {
                sections.remove(it)
                stickySections.remove(it)
                it.unRegisterObserver(viewTypesObserver)
            }
        }
        recalculateItemCount()
        notifyDataSetChanged()
    }

    fun clearSections() {
        for (section in sections) {
            section.unRegisterObserver(viewTypesObserver)
        }
        sections.clear()
        stickySections.clear()
        recalculateItemCount()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewTypeIndex: Int): BaseViewHolder {
        Logger.d("onCreateViewHolder $viewTypeIndex")
        // The view type is the section's index in sections.
        return sections[viewTypeIndex].createViewHolder(parent)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val viewTypeIndex = holder.itemViewType
        val section = sections[viewTypeIndex] as Section<BaseViewHolder>
        // The local index is the absolute position minus the section's start: with starts 0, 3, 3,
        // position 4 in view type 2 gives 1.
        val itemPositionInDataSource = convertAbsolutePositionToDataSource(viewTypeIndex, holder.adapterPosition)
        section.bindViewHolder(holder, itemPositionInDataSource)

        // State is restored after binding, so it applies on top of the freshly bound data.
        if(sectionStates!![viewTypeIndex] != null) {
            holder.onRestoreInstanceState(sectionStates!![viewTypeIndex])
        }
        itemLayouter?.let {
            it.layoutItem(section, holder.itemView, position, itemPositionInDataSource)
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // Saved under the view type so the next holder of this section picks it up on bind.
        sectionStates!!.put(holder.itemViewType, holder.onSaveInstanceState())
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        holder.onViewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        holder.onViewDetachedFromWindow()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        // Captures the state of every holder still attached. Holders of the same view type
        // overwrite one another, so the last one scanned wins.
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)

            val childViewHolder = recyclerView.getChildViewHolder(child)
            (childViewHolder as BaseViewHolder).run {
                sectionStates!!.put(itemViewType, onSaveInstanceState()) // todo optimize save states
            }
        }

    }


    override fun getItemCount(): Int {
        return itemCount
    }

    override fun getItemViewType(position: Int): Int {
        // Linear scan for the first non-empty section whose range holds the position. An empty
        // section is skipped because its start equals the next one's. With starts 0, 3, 3 and
        // counts 3, 0, 2, position 3 passes sections 0 and 1 and returns 2. The last section is
        // returned without a check.
        var left = 0
        while (left < sectionsBegins.lastIndex) {
            val right = left + 1
            if (position < sectionsBegins[right] && sections[left].itemCount > 0) {
                break
            }
            left++
        }
        return left
    }

    override fun getSectionState(sectionViewType: Int): Parcelable {
        return sectionStates!![sectionViewType]
    }

    override fun putSectionState(sectionViewType: Int, sectionState: Parcelable?) {
        sectionStates!!.put(sectionViewType, sectionState)
    }

    fun saveInstanceState(): Parcelable? {
        return Bundle().apply {
            // Stored under the same key that init reads.
            putSparseParcelableArray(KEY_SECTIONS_STATE, sectionStates)
        }
    }

    fun getViewType(position: Int): Section<*> {
        return sections[getItemViewType(position)]
    }

    fun getSectionCount(): Int {
        return sections.size
    }

    fun getSectionPosition(section: Section<out BaseViewHolder>): Int {
        val index = sections.indexOf(section)
        // Returns the section's first absolute position, or -1 if the section isn't present.
        return if (index >= 0) sectionsBegins[index] else index
    }

    private fun recalculateItemCount() {
        itemCount = 0
        // Must run before any notify call, since getItemViewType and position conversion read
        // these offsets.
        sectionsBegins = IntArray(sections.size)
        for (i in sections.indices) {
            sectionsBegins[i] = itemCount
            val section = sections[i]
            itemCount += section.itemCount
        }
    }

    private fun convertAbsolutePositionToDataSource(viewTypeIndex: Int, position: Int): Int {
        return position - sectionsBegins[viewTypeIndex]
    }

    fun addNewLine(context: Context?) {
        // Appends a non-sticky NewLineSection; context must not be null.
        addSection(NewLineSection(context!!), false)
    }

    fun isSectionBegin(position: Int): Boolean {
        val viewTypeIndex = getItemViewType(position)
        // True only for the first item of a section.
        return convertAbsolutePositionToDataSource(viewTypeIndex, position) == 0
    }

    override fun isStickyItem(position: Int): Boolean {
        val viewType = getViewType(position)
        // Stickiness is decided by membership in stickySections, not by the section's own isSticky
        // flag.
        return stickySections.contains(viewType)
    }

    override fun getAdapterData(): List<Section<out BaseViewHolder>> {
        // Returns the backing list itself, so callers see later changes to it.
        return sections
    }

    companion object {
        const val LOG_TAG = "SectionableRecyclerAda"

        private const val KEY_SECTIONS_STATE = "sections_state"
    }

    override fun onChildViewAttachedToWindow(view: View) {
        Logger.d("tag", "onChildViewAttachedToWindow + $view")
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        Logger.d("tag", "onChildViewDetachedFromWindow + $view")
    }

    fun getRecyclerViewStateForViewType(recyclerView: RecyclerView, itemViewType: Int): Parcelable {
        // Refreshes the stored states from all attached holders before returning the one for the
        // requested view type.
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)

            val childViewHolder = recyclerView.getChildViewHolder(child)
            (childViewHolder as BaseViewHolder).run {
                sectionStates!!.put(this.itemViewType, onSaveInstanceState()) // todo optimize save states
            }
        }
        return sectionStates!![itemViewType]
    }

    fun getViewHolderForStickyView(recyclerView: RecyclerView, itemViewType: Int): NestedRecyclerViewHolder? {
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as BaseViewHolder
            // Returns the first attached holder of this view type that is a
            // NestedRecyclerViewHolder, or null if there is none.
            if (holder.itemViewType == itemViewType && holder is NestedRecyclerViewHolder) {
                return holder
            }
        }
        return null
    }

    fun getRecyclerViewStateForPosition(headerPositionToShow: Int): Parcelable? {
        return null
    }
}

/*
 * Shows up to three toaster messages in a RecyclerView, each parsed from JSON into a DialogInfo,
 * while later messages wait as raw JSON in a queue until a slot frees. dialogInfoList and
 * messagesOnScreenList are kept index-aligned, so every removal takes the same index out of both
 * and reports it through notifyItemRemoved and the delegate. Binding a timed message records its
 * remaining seconds in timeLeftMap, and each updateTimeToDisplay call counts those down by one and
 * removes the messages that reach zero. Every removal path refills from the queue and dismisses
 * the toaster through the delegate once nothing is left. Whether a message reacts to clicks or
 * counts down depends on isToasterEnable.
 */
package com.bralevo.unified.dialogs.toaster

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.method.MovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.bralevo.middle.features.toastermessage.json.DialogInfo
import com.bralevo.middle.features.toastermessage.json.TimeToDisplay
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.webkit.HtcmdUrlAdapter
import com.bralevo.unified.dialogs.CustomMovementMethod
import com.bralevo.unified.utils.Logger
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.view.ToasterTextView
import java.util.concurrent.TimeUnit

/**
 * The two styles pick the look of normal and engagement messages, and readMoreListener receives
 * the full message text when "read more" is tapped.
 */
class ToasterAdapter(
    private val toasterStyle: Style,
    private val toasterEngagementStyle: Style,
    private val toasterDelegate: ToasterDelegate,
    private val readMoreListener: (activity: Activity, tag: String, requestCode: Int, info: String, data: Bundle?, isSticky: Boolean) -> Unit
) : RecyclerView.Adapter<ToasterAdapter.ViewHolder>() {

    /**
     * Parsed messages on screen; an entry's index is its adapter position.
     */
    private val dialogInfoList = ArrayList<DialogInfo>()
    /**
     * Raw JSON of each shown message at the same index as dialogInfoList, kept so saveState can
     * store strings rather than parsed objects.
     */
    private val messagesOnScreenList = ArrayList<String>()
    /**
     * FIFO of unparsed JSON, filled only while three messages are shown and drained from the front
     * by processQueuedMessages.
     */
    private val messageQueue = ArrayList<String>()
    /**
     * Seconds left per shown timed message, keyed by the DialogInfo object; the entry is rewritten
     * on every bind, so rebinding a message restarts its countdown at the full time.
     */
    private val timeLeftMap = mutableMapOf<DialogInfo, Long>()

    companion object {
        private const val STYLE_CONTAINER_VIEW = "view:container"
        private const val STYLE_TOASTER_LABEL = "label:toaster_message"
        private const val STYLE_TOASTER_READ_MORE = "label:toaster_read_more"
        private const val MAX_NUMBER_OF_TOASTER = 3
        private const val CLOSE_BUTTON = "button:close_button"
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(toasterDelegate.getActivity()).inflate(R.layout.toaster_message, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dialogInfoList[position]
        val dialogData = item.dialogData
        val toasterStyle = if (item.isEngagement) toasterEngagementStyle else this.toasterStyle
        // The container style is looked up only in the parent style, not in the toaster style
        // itself.
        val styleContainerView: Style? = toasterStyle.getParentStyle()?.getContentStyle(STYLE_CONTAINER_VIEW)
        val closeButton = holder.itemView.findViewById<Button>(R.id.close_button)
        val imageView = holder.itemView.findViewById<ToasterImageView>(R.id.toaster_image)
        val dialogMessage = holder.itemView.findViewById<TextView>(R.id.toaster_text)
        val readMoreTextView = holder.itemView.findViewById<TextView>(R.id.readMoreTextView)
        val containerView = holder.itemView.findViewById<RelativeLayout>(R.id.toaster_holder)

        // A null or empty closeButtonInput hides the button, and its listener is cleared so a
        // recycled view cannot act on a previous item.
        if (dialogData?.closeButtonInput?.isNotEmpty() == true) {
            closeButton.visibility = View.VISIBLE
            closeButton.setOnClickListener(OnCloseListener(item))
            StyleHelper.applyButtonStyle(closeButton, getImageStyle(toasterStyle))
        } else {
            closeButton.visibility = View.GONE
            closeButton.setOnClickListener(null)
        }

        item.message?.let { dialogMessage.text = Html.fromHtml(it) }
        dialogMessage.viewTreeObserver.addOnGlobalLayoutListener(
            ToasterGlobalLayoutListener(
                dialogMessage,
                readMoreTextView
            )
        )

        if (dialogData?.imageUrl?.isNotEmpty() == true) {
            imageView.visibility = View.VISIBLE
            // The style's corner radius is read as dp and converted to pixels; with no container
            // style the radius is 0.
            imageView.setRadius(
                AndroidUtils.dpToPixels(
                    imageView.context,
                    styleContainerView?.getCornerRadius() ?: 0
                )
            )
            Glide.with(holder.itemView.context).asBitmap()
                .load(dialogData.imageUrl)
                .into(ToasterImageTarget(imageView, dialogMessage))
        } else {
            imageView.visibility = View.GONE
            // Without an image only the left padding is replaced, by the phone_5dp_w dimension;
            // the other three paddings are kept.
            dialogMessage.setPadding(
                dialogMessage.context.resources.getDimension(R.dimen.phone_5dp_w).toInt(),
                dialogMessage.paddingTop,
                dialogMessage.paddingRight,
                dialogMessage.paddingBottom
            )
        }

        readMoreTextView.text = I18N.get("LOBBY_TOASTER_READ_MORE")
        readMoreTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes a fixed tag, request code 56, no bundle and a non-sticky flag; the !!
                // holds because addToaster never keeps a message whose text is null or empty.
                readMoreListener.invoke(
                    holder.itemView.context as Activity,
                    "toasterMessageDialogTag",
                    56,
                    item.message!!,
                    null,
                    false
                )
                // The tapped message is removed as if it had expired, which also lets a queued
                // message take its slot.
                removeExpiredMessages(listOf(item))
            }
        })
        StyleHelper.applyLabelStyle(readMoreTextView, getReadMoreStyle(toasterStyle))

        val movementMethod: MovementMethod = CustomMovementMethod.Builder()
            .withHtcmdUrlAdapter(toasterDelegate.getHtml5HtcmdConfigUrlAdapter() as HtcmdUrlAdapter)
            .withUrlClickListener {
                // Links inside the message open only while the toaster is enabled.
                if (isToasterEnable(item)) {
                    toasterDelegate.doAction(OpenUrl(it))
                }
            }.build()

        dialogMessage.movementMethod = movementMethod
        // Disabled toasters are drawn at half opacity.
        containerView.alpha = if (isToasterEnable(item)) 1.0f else 0.5f

        dialogMessage.setOnClickListener(OnDialogClickListener(item))
        StyleHelper.applyViewStyle(containerView, styleContainerView)
        StyleHelper.applyLabelStyle(dialogMessage, getLabelStyle(toasterStyle))

        // Example: value 2 with unit "MINUTES" stores 120; a display time of 0 was already turned
        // into Int.MAX_VALUE by addToaster, so it stores 2147483647 seconds.
        item.dialogData?.timeToDisplay?.let { time -> timeLeftMap.put(item, convertToSeconds(time)) }
    }

    /**
     * Prefers the label style on the given style and falls back to its parent's; the result is
     * null when neither has one. The two getters below follow the same pattern.
     */
    private fun getLabelStyle(style: Style) =
        if (style.getContentStyle(STYLE_TOASTER_LABEL) != null) {
            style.getContentStyle(STYLE_TOASTER_LABEL)
        } else {
            style.getParentStyle()?.getContentStyle(STYLE_TOASTER_LABEL)
        }

    private fun getImageStyle(style: Style) =
        if (style.getContentStyle(CLOSE_BUTTON) != null) {
            style.getContentStyle(CLOSE_BUTTON)
        } else {
            style.getParentStyle()?.getContentStyle(CLOSE_BUTTON)
        }

    private fun getReadMoreStyle(style: Style) =
        if (style.getContentStyle(STYLE_TOASTER_READ_MORE) != null) {
            style.getContentStyle(STYLE_TOASTER_READ_MORE)
        } else {
            style.getParentStyle()?.getContentStyle(STYLE_TOASTER_READ_MORE)
        }

    private fun convertToSeconds(timeToDisplay: TimeToDisplay): Long {
        // TimeUnit.valueOf needs an exact enum name such as "SECONDS" and throws
        // IllegalArgumentException for anything else; a null value or unit throws at the !!.
        return TimeUnit.SECONDS.convert(
            timeToDisplay.value!!.toLong(),
            TimeUnit.valueOf(timeToDisplay.timeUnit!!)
        )
    }


    /**
     * A stored value of 3 becomes 2, then 1, and the third call removes the message; disabled
     * toasters keep their value. Removals are collected first so timeLeftMap is not changed while
     * it is being iterated.
     */
    fun updateTimeToDisplay() {
        if (timeLeftMap.isNotEmpty()) {
            val removedItems = ArrayList<DialogInfo>()
            timeLeftMap.forEach { (toaster, value) ->
                if (isToasterEnable(toaster)) {
                    if (value - 1 <= 0) {
                        removedItems.add(toaster)
                    } else {
                        timeLeftMap[toaster] = value - 1
                    }
                }
            }
            removeExpiredMessages(removedItems)
        }
    }

    /**
     * The index is looked up per item because earlier removals shift later positions; items no
     * longer listed are skipped, and the queue refill and empty check run once at the end.
     */
    private fun removeExpiredMessages(removedItems: List<DialogInfo>) {
        if (removedItems.isNotEmpty()) {
            for (item in removedItems) {
                timeLeftMap.remove(item)
                val index = dialogInfoList.indexOf(item)
                if (index >= 0) {
                    dialogInfoList.removeAt(index)
                    messagesOnScreenList.removeAt(index)
                    notifyItemRemoved(index)
                    toasterDelegate.onMessageRemoved(index)
                }
            }
            dismissDialogIfEmpty()
        }
    }

    /**
     * Free slots are measured once before the loop: with one message shown and four queued, two
     * are moved onto the screen.
     */
    private fun processQueuedMessages() {
        val queueSize = dialogInfoList.size
        var deletedItem = 0
        while (deletedItem < MAX_NUMBER_OF_TOASTER - queueSize) {
            if (messageQueue.isNotEmpty()) {
                deletedItem++
                val message = messageQueue.removeAt(0)
                addToaster(message)
            } else {
                break
            }
        }
    }

    override fun getItemCount(): Int = dialogInfoList.size

    /**
     * Drops shown and queued messages and timers, redraws the whole list and dismisses the
     * toaster.
     */
    fun clear() {
        messageQueue.clear()
        dialogInfoList.clear()
        messagesOnScreenList.clear()
        timeLeftMap.clear()
        notifyDataSetChanged()
        toasterDelegate.dismiss()
    }

    /**
     * At exactly three shown messages the JSON is queued unparsed; otherwise it is parsed and, if
     * its text is null or empty, dropped without being shown or queued.
     */
    fun addToaster(message: String) {
        if (dialogInfoList.size == MAX_NUMBER_OF_TOASTER) {
            messageQueue.add(message)
            Logger.d("TOASTER_DELEGATE", "queue:$message")
        } else {
            val toasterItem = Gson().fromJson(message, DialogInfo::class.java)
            if (toasterItem.message.isNullOrEmpty()) {
                return
            }
            // A display time of zero keeps the toaster on screen practically indefinitely
            (if (toasterItem?.dialogData?.timeToDisplay?.value == 0) {
                toasterItem?.dialogData?.timeToDisplay?.value = Int.MAX_VALUE
            } else {
                toasterItem?.dialogData?.timeToDisplay?.value
            })
            // Both lists gain their entry at the same index so later removals stay aligned.
            dialogInfoList.add(toasterItem)
            messagesOnScreenList.add(message)
            notifyItemInserted(dialogInfoList.size - 1)
            Logger.d("TOASTER_DELEGATE", "add :" + dialogInfoList[dialogInfoList.size - 1])
        }
    }

    /**
     * Saves shown messages ahead of queued ones under "DIALOG_INFO_JSON"; the queue itself is left
     * as is and the adapter is not notified.
     */
    fun saveState(args: Bundle?) {
        val dialogInfoList = ArrayList<String>()

        dialogInfoList.addAll(messagesOnScreenList)
        dialogInfoList.addAll(messageQueue)

        this.dialogInfoList.clear()
        this.messagesOnScreenList.clear()
        this.timeLeftMap.clear()
        args?.putStringArrayList("DIALOG_INFO_JSON", dialogInfoList)
    }

    /**
     * Uses the non-short-circuit or, so isGameNotBusy is always called; a message flagged
     * showImmediately stays active while the game is busy, and null dialogData throws.
     */
    private fun isToasterEnable(dialogInfo: DialogInfo) =
        toasterDelegate.isGameNotBusy() or dialogInfo.dialogData!!.showImmediately

    /**
     * Queued messages are pulled in first, so dismiss happens only when both the screen and the
     * queue are empty.
     */
    private fun dismissDialogIfEmpty() {
        processQueuedMessages()
        if (dialogInfoList.size == 0) {
            toasterDelegate.dismiss()
        }
    }

    /**
     * Removes by adapter position only while the message is enabled, then reports its
     * closeButtonInput to the delegate through accept.
     */
    fun deleteItem(adapterPosition: Int) {
        val dialogInfo = dialogInfoList[adapterPosition]
        if (isToasterEnable(dialogInfo)) {
            val index = dialogInfoList.indexOf(dialogInfo)
            notifyItemRemoved(index)
            timeLeftMap.remove(dialogInfo)
            dialogInfoList.removeAt(index)
            messagesOnScreenList.removeAt(index)
            dismissDialogIfEmpty()

            toasterDelegate.onMessageRemoved(index)
            toasterDelegate.accept(dialogInfo.dialogId, dialogInfo.dialogData!!.closeButtonInput)
        }
    }

    /**
     * Same removal as deleteItem but looked up by object, so a message already gone returns
     * without any call to the delegate.
     */
    fun removeItem(dialogInfo: DialogInfo) {
        if (isToasterEnable(dialogInfo)) {
            // If the item is already gone, indexOf gives -1 and nothing is removed.
            val index = dialogInfoList.indexOf(dialogInfo)
            if (index < 0) return
            notifyItemRemoved(index)
            timeLeftMap.remove(dialogInfo)
            dialogInfoList.removeAt(index)
            messagesOnScreenList.removeAt(index)
            dismissDialogIfEmpty()
            toasterDelegate.accept(dialogInfo.dialogId, dialogInfo.dialogData!!.closeButtonInput)
            toasterDelegate.onMessageRemoved(index)
        }
    }

    /**
     * Runs the shared removal path, then the refill and empty check once more.
     */
    private inner class OnCloseListener(private val dialogInfo: DialogInfo) :
        View.OnClickListener {
        override fun onClick(v: View) {
            removeItem(dialogInfo)
            dismissDialogIfEmpty()
        }

    }

    private inner class OnDialogClickListener(private val dialogInfo: DialogInfo) :
        View.OnClickListener {

        override fun onClick(v: View) {

            // A ToasterTextView can flag one click to ignore; the flag is reset so only that
            // single click is swallowed.
            if (v is ToasterTextView) {
                if (v.skipClick) {
                    v.skipClick = false
                    return
                }
            }

            // The message is removed before its action runs; a null or empty action type removes
            // it without any action.
            if (isToasterEnable(dialogInfo)) {
                removeItem(dialogInfo)
                dialogInfo.dialogData?.dialogAsButtonAction?.let { mDialogData ->
                    if (mDialogData.type?.isEmpty() == false) {
                        toasterDelegate.doAction(
                            when (mDialogData.type) {
                                "com.pt.casino.platform.playermessage.DialogButtonActionOpenGame" -> {
                                    OpenGame(dialogInfo.dialogData?.dialogAsButtonAction?.gameCode!!)
                                }
                                "com.pt.casino.platform.playermessage.DialogButtonActionOpenCashier" -> {
                                    OpenDeposit()
                                }
                                "com.pt.casino.platform.playermessage.DialogButtonActionOpenGameSuiteMap" -> {
                                    OpenMap(mDialogData.gameSuiteCode)
                                }
                                "com.pt.casino.platform.playermessage.DialogButtonActionOpenGameFeatureShop" -> {
                                    OpenShop(mDialogData.gameSuiteCode)
                                }

                                "com.pt.casino.platform.playermessage.DialogButtonActionOpenUrl" -> {
                                    // A missing URL is passed on as an empty string, and any type
                                    // not listed maps to EmptyAction.
                                    OpenUrl(dialogInfo.dialogData?.dialogAsButtonAction?.url ?: "")
                                }
                                else -> {
                                    EmptyAction()
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

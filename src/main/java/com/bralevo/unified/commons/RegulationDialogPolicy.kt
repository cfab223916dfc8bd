package com.bralevo.unified.commons

/**
 * What a regulation decides about window session dialogs: whether they may show now, and what to
 * do before one shows.
 */
interface RegulationDialogPolicy {
    fun canShowWindowSessionDialogs(): Boolean

    fun doBeforeShowingWindowSessionDialog(dialogType: String)
}

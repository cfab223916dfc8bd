package com.bralevo.unified.commons.dialogs.realitycheck

import android.os.Bundle

import com.bralevo.unified.commons.dialogs.AlertDialogConstants

/**
 * The answer the server expects for the reality check dialog's button: the positive and negative
 * buttons carry theirs in the dialog's extras.
 */
fun realityCheckAnswer(buttonType: Int, extras: Bundle?): String =
    extras?.getString(
        if (buttonType == AlertDialogConstants.BUTTON_NEGATIVE_ID) RealityCheckDialogs.NEGATIVE_BUTTON_STRING_ID
        else RealityCheckDialogs.POSITIVE_BUTTON_STRING_ID
    ).orEmpty()

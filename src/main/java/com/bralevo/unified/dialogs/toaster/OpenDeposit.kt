package com.bralevo.unified.dialogs.toaster

/**
 * Opens the cashier.
 */
class OpenDeposit : ToasterAction()

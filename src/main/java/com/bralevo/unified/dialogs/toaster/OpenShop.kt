package com.bralevo.unified.dialogs.toaster

/**
 * Opens the Krise shop page.
 *
 * @param subPage Krise suite sub page to navigate to
 */
class OpenShop(val subPage: String?) : ToasterAction()

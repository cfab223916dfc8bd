package com.bralevo.unified.dialogs.toaster

/**
 * Opens the Krise map page.
 *
 * @param subPage Krise suite sub page to navigate to
 */
class OpenMap(val subPage: String?) : ToasterAction()

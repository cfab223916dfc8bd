package com.bralevo.unified.dialogs.toaster

/**
 * Opens the url as an external page.
 */
class OpenUrl(val url: String) : ToasterAction()

package com.bralevo.unified.dialogs.toaster

/**
 * An action type the app doesn't know: nothing is opened.
 */
class EmptyAction : ToasterAction()

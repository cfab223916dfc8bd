package com.bralevo.unified.dialogs.toaster

/**
 * What a tap on a toaster or on one of its links asks for.
 */
abstract class ToasterAction

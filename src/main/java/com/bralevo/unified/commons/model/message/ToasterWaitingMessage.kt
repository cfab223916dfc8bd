package com.bralevo.unified.commons.model.message

/**
 * The toaster messages waiting for the player, each as its toaster JSON.
 */
class ToasterWaitingMessage(val toasterWaitingMessages: ArrayList<String>) : Message

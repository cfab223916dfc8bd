package com.bralevo.middle.chat

/**
 * The lobby's chat with support, of the type the licensee's chat config names.
 */
interface Chat

package com.bralevo.unified.commons.dialogs.spain

/**
 * The dialogs of the Spanish regulation.
 */
interface SpainDialogs

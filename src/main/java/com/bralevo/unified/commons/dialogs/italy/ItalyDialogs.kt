package com.bralevo.unified.commons.dialogs.italy

/**
 * The dialogs of the Italian regulation.
 */
interface ItalyDialogs

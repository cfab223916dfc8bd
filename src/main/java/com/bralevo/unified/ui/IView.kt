package com.bralevo.unified.ui

/**
 * A screen a presenter drives.
 */
interface IView

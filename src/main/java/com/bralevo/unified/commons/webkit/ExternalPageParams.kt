/*
 * Immutable settings for showing an external web page; only url is required, and every other field
 * has a default.
 */
package com.bralevo.unified.commons.webkit

import android.os.Bundle

/**
 * JvmOverloads lets Java callers leave out trailing arguments that have defaults.
 */
data class ExternalPageParams @JvmOverloads constructor(
  val url: String,
  val title: String? = null,
  val hideHeader: Boolean = false,
  val hideSubHeader: Boolean = false,
  val hideTimeStatusBar: Boolean = false,
  val openNewWindowUrlsInExternalBrowser: Boolean = false,
  val showBonusMessages: Boolean = true,
  val isBonusGame: Boolean = false,
  val urlParams: Bundle? = null,
  val isUsePostMessageWrapper: Boolean? = false,
  val closeButtonEnabled: Boolean = false
)

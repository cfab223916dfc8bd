/*
 * Contract for opening a page described by ExternalPageParams, with a separate header flag.
 */
package com.bralevo.unified.commons.webkit

interface ExternalPageNavigator {
  fun openUrl(pageParams: ExternalPageParams, noHeader: Boolean)
}

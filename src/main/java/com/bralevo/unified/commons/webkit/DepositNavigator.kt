/*
 * Contract for opening the deposit screen; it takes no arguments.
 */
package com.bralevo.unified.commons.webkit

interface DepositNavigator {
  fun showDeposit()
}
